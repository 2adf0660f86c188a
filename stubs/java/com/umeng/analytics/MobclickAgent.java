/*
 * Stand-in for Umeng's analytics SDK (not served here). The online parameters come from the Java
 * system properties umeng.<key>; an unset one is null.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng." + key);
	}
}
