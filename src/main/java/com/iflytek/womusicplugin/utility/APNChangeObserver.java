/*
 * On each change notification, has the shared proxy manager recheck the APN type and reset the
 * HTTP proxy.
 */
package com.iflytek.womusicplugin.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * observes apn changes and updates the network proxy
 */
public class APNChangeObserver extends ContentObserver {

	private APNMgr _apnMgr;

	public APNChangeObserver(Context context, Handler handler) {
		super(handler);
		this._apnMgr = APNMgr.getInstance(context);
	}

	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	public void onChange(boolean selfChange) {
		HttpProxyManager manager = HttpProxyManager.getInstance();
		// The no-argument getInstance returns null until getInstance(Context) or init has created
		// the instance, so early notifications are skipped.
		if (manager != null) {
			manager.setNetworkProxy();
		}
		super.onChange(selfChange);

	}

}
