package com.iflytek.viafly.util.telephony.impl;

import android.content.Context;

/**
 * Telephony manager of the dual-SIM model(s) that IflyTelMgrFactory maps to it.
 */
public class MOTOTelephonyManager extends DualSimTelephonyManager {

	public MOTOTelephonyManager(Context context) {
		super(context);
	}
}
