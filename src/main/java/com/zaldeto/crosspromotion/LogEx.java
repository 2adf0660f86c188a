package com.zaldeto.crosspromotion;

import android.util.Log;

/** Logging of the cross-promotion library: silent unless debug is on. */
public class LogEx {
	private static boolean isDebug = false;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug)
			Log.e(tag, msg, tr);
	}
}
