package com.zaldeto.crosspromotion;

/**
 * Addresses of the cross-promotion server. The base URL is the system property
 * crosspromotion.baseUrl, by default a server on this machine.
 */
public class AdConfig {
	private static String getBaseUrl() {
		return System.getProperty("crosspromotion.baseUrl", "http://localhost:8080");
	}

	public static String getExitCPDataUrl(String packageName) {
		return getBaseUrl() + "/exit/" + packageName + ".json";
	}

	public static String getPopWindowUrl(String packageName) {
		return getBaseUrl() + "/popwindow/" + packageName + ".json";
	}

	public static String getMorePageDataURL(String packageName) {
		return getBaseUrl() + "/more/" + packageName + ".html";
	}

	public static String getPostClickUrl() {
		return getBaseUrl() + "/click";
	}
}
