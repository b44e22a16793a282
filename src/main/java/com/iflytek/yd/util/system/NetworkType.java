/*
 * Classifies a TelephonyManager network type code as fast or slow: the switch in isFastNetwork
 * returns true only for the 3G, LTE and NR codes it lists.
 */
package com.iflytek.yd.util.system;

import android.telephony.TelephonyManager;

public class NetworkType {

	/**
	 * Whether the mobile network type (a TelephonyManager.NETWORK_TYPE_* value) is 3G or faster.
	 */
	public static boolean isFastNetwork(int type) {
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return true;
		// Every other code, 2G ones such as GPRS or EDGE and unknown values, counts as slow.
		default:
			return false;
		}
	}
}
