package com.iflytek.yd.util.log;

import android.util.Log;

/**
 * Logcat front end of the app. Debug, verbose and info records are written only while debug
 * logging is on; warnings and errors are always written.
 */
public class Logging {

	private static boolean sDebugLogging = true;

	public static boolean isDebugLogging() {
		return sDebugLogging;
	}

	public static void setDebugLogging(boolean debug) {
		sDebugLogging = debug;
	}

	public static void v(String tag, String msg) {
		if (sDebugLogging) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (sDebugLogging) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sDebugLogging) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void i(String tag, String msg) {
		if (sDebugLogging) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
