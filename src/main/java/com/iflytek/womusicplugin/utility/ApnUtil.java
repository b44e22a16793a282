package com.iflytek.womusicplugin.utility;

import android.content.Context;

public class ApnUtil {
	
	/**
	 * get the apn default network 
	 * @param c
	 * @return
	 */
	public static final String getApn(Context c) {
		ConnectionMgr conMgr = ConnectionMgr.getInstance(c);
		// Mobile networks with no default APN, or an APN without a name, also report "Wifi".
		String apn = "Wifi";
		// network type 1 is wifi
		if (conMgr.getCurrentNetworkType() == 1) {
			apn = "Wifi";
		} else {
			APNMgr.APNEntity defaultApn = APNMgr.getInstance(c)
					.getDefaultAPN();
			if (defaultApn != null && defaultApn.getApn() != null) {
				apn = defaultApn.getApn();
			}
		}
		return apn;
	}

}
