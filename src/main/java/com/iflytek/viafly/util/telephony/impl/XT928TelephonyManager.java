package com.iflytek.viafly.util.telephony.impl;

import android.content.Context;

/**
 * Telephony manager of the dual-SIM model(s) that IflyTelMgrFactory maps to it.
 */
public class XT928TelephonyManager extends DualSimTelephonyManager {

	public XT928TelephonyManager(Context context) {
		super(context);
	}
}
