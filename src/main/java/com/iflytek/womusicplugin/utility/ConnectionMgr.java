/*
 * Reports the active network's ConnectivityManager type, or -1 when no network is connected,
 * through one lazily created instance per process.
 */
package com.iflytek.womusicplugin.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current connection type, as ConnectivityManager numbers it (1 is wifi); -1 without a network.
 */
public class ConnectionMgr {

	private static ConnectionMgr sInstance;
	private Context mContext;

	private ConnectionMgr(Context context) {
		// Keeps the application context when there is one, so the long-lived instance doesn't hold
		// on to an activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ConnectionMgr getInstance(Context context) {
		if (sInstance == null) {
			// Only the first caller's context is used; later calls get this instance.
			sInstance = new ConnectionMgr(context);
		}
		return sInstance;
	}

	public int getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but isn't connected counts as none.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
