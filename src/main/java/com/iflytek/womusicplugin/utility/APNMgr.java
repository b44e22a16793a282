package com.iflytek.womusicplugin.utility;

import android.content.Context;

import unnamed.ApnInfo;
import unnamed.ApnManager;

/**
 * The plugin's view of the current access point, read through the application's ApnManager.
 */
public class APNMgr {

	public enum NetworkType {
		NET, WAP, _3GWAP, WIFI
	}

	/** Proxy, port and login of an access point. */
	public static class APNEntity {
		private final ApnInfo mInfo;

		APNEntity(ApnInfo info) {
			mInfo = info;
		}

		public String getApn() {
			return mInfo.getApn();
		}

		public String getProxy() {
			return mInfo.getProxy();
		}

		public String getPort() {
			return mInfo.getPort();
		}

		public String getUser() {
			return mInfo.getUser();
		}

		public String getPassword() {
			return mInfo.getPassword();
		}
	}

	private static APNMgr sInstance;
	private final ApnManager mApnManager;

	private APNMgr(Context context) {
		mApnManager = ApnManager.getInstance(context);
	}

	public static synchronized APNMgr getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new APNMgr(context);
		}
		return sInstance;
	}

	public NetworkType getAPNType() {
		return NetworkType.valueOf(mApnManager.getNetworkType().name());
	}

	/** The access point in use, or null when none can be read. */
	public APNEntity getDefaultAPN() {
		ApnInfo info = mApnManager.getCurrentApn();
		return info == null ? null : new APNEntity(info);
	}
}
