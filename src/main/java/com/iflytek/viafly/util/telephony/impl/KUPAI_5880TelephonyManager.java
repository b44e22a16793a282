package com.iflytek.viafly.util.telephony.impl;

import android.content.Context;

/**
 * Telephony manager of the dual-SIM model(s) that IflyTelMgrFactory maps to it.
 */
public class KUPAI_5880TelephonyManager extends DualSimTelephonyManager {

	public KUPAI_5880TelephonyManager(Context context) {
		super(context);
	}
}
