package com.chinaMobile;

import android.content.Context;

/**
 * Stand-in for the operator's analytics library (com.chinaMobile.MobileAgent), which can't be had.
 * It keeps only the two calls the app makes and sends nothing anywhere: init records the key and
 * channel, listenUser records the last user event, both in memory.
 */
public class MobileAgent {
	private static String appKey;
	private static String channel;
	private static String lastEvent;

	private MobileAgent() {
	}

	public static void init(Context context, String key, String channelId) {
		appKey = key;
		channel = channelId;
	}

	public static void listenUser(Context context, String userId, String action) {
		lastEvent = userId + ":" + action;
	}
}
