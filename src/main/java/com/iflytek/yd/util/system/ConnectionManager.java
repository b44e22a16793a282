/*
 * Reads the active network from the platform's ConnectivityManager and classifies it: whether it
 * is connected, its type number, and for mobile links the access point name, matched by prefix to
 * an ApnAccessorType. Each call reads the state afresh; only the service handle is kept.
 */
package com.iflytek.yd.util.system;

import java.util.Locale;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current connection, read from ConnectivityManager.
 */
public class ConnectionManager {

	private final ConnectivityManager mConnectivity;

	public ConnectionManager(Context context) {
		mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private NetworkInfo getActiveInfo() {
		// A missing service is treated like having no active network.
		return mConnectivity == null ? null : mConnectivity.getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = getActiveInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The ConnectivityManager.TYPE_* of the connection in use (1 is Wi-Fi), or -1 for none.
	 */
	public int getCurrentNetworkType() {
		NetworkInfo info = getActiveInfo();
		return (info != null && info.isConnected()) ? info.getType() : -1;
	}

	/**
	 * The name of the mobile access point in use, lower case, or null.
	 */
	private String getApnName() {
		NetworkInfo info = getActiveInfo();
		// Only mobile networks give an access point name here; Wi-Fi and other types give null.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
			return null;
		}
		// The English locale keeps lower-casing independent of the device language, so "CMWAP"
		// reliably becomes "cmwap".
		return info.getExtraInfo().toLowerCase(Locale.ENGLISH);
	}

	public ApnAccessorType getApnType() {
		NetworkInfo info = getActiveInfo();
		if (info == null || !info.isConnected()) {
			return ApnAccessorType.UNKNOWN;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return ApnAccessorType.WIFI;
		}
		String apn = getApnName();
		if (apn == null) {
			// A mobile link without a name, or a connected link that is neither Wi-Fi nor mobile,
			// counts as NET.
			return ApnAccessorType.NET;
		}
		// Matching by prefix classifies names with suffixes too, e.g. "3gnet.mnc001" gives _3GNET;
		// unmatched names fall through to NET.
		if (apn.startsWith("cmwap")) {
			return ApnAccessorType.CMWAP;
		} else if (apn.startsWith("cmnet")) {
			return ApnAccessorType.CMNET;
		} else if (apn.startsWith("uniwap")) {
			return ApnAccessorType.UNIWAP;
		} else if (apn.startsWith("uninet")) {
			return ApnAccessorType.UNINET;
		} else if (apn.startsWith("3gwap")) {
			return ApnAccessorType._3GWAP;
		} else if (apn.startsWith("3gnet")) {
			return ApnAccessorType._3GNET;
		} else if (apn.startsWith("ctwap")) {
			return ApnAccessorType.CTWAP;
		} else if (apn.startsWith("ctnet")) {
			return ApnAccessorType.CTNET;
		}
		return ApnAccessorType.NET;
	}
}
