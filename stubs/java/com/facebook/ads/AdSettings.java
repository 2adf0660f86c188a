/* Stand-in for Facebook's Audience Network SDK (it cannot run here): only test ads load, once a test device is added. */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
	private static final Set<String> testDevices = new HashSet<String>();

	public static void addTestDevice(String deviceIdHash) {
		testDevices.add(deviceIdHash);
	}

	static boolean hasTestDevice() {
		return !testDevices.isEmpty();
	}
}
