package com.iflytek.yd.util.log;

import android.os.SystemClock;

/**
 * Logging with the milliseconds passed since the last resetTime() put before each message, to
 * time the steps of one recognition or playback.
 */
public class LoggingTime {

	private static long sStartTime = SystemClock.elapsedRealtime();

	public static void resetTime() {
		sStartTime = SystemClock.elapsedRealtime();
	}

	private static String stamp(String msg) {
		return "[" + (SystemClock.elapsedRealtime() - sStartTime) + "ms] " + msg;
	}

	public static void d(String tag, String msg) {
		Logging.d(tag, stamp(msg));
	}

	public static void i(String tag, String msg) {
		Logging.i(tag, stamp(msg));
	}

	public static void w(String tag, String msg) {
		Logging.w(tag, stamp(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Logging.w(tag, stamp(msg), tr);
	}

	public static void e(String tag, String msg) {
		Logging.e(tag, stamp(msg));
	}
}
