package com.iflytek.viafly.util.telephony.impl;

import android.content.Context;

/**
 * Telephony manager of the dual-SIM model(s) that IflyTelMgrFactory maps to it.
 */
public class I909TelephonyManager extends DualSimTelephonyManager {

	public I909TelephonyManager(Context context) {
		super(context);
	}
}
