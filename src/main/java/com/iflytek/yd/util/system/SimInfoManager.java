package com.iflytek.yd.util.system;

import android.content.Context;

/**
 * What the app reads from the SIM card(s); the telephony manager of the device type fills it in.
 */
public abstract class SimInfoManager {

	public SimInfoManager() {
	}

	public SimInfoManager(Context context) {
	}

	/** Device id (IMEI or the like). */
	public abstract String getDeviceId();

	/** Subscriber id (IMSI). */
	public abstract String getIMSINumber();

	/** Mobile country code, for example 460. */
	public abstract String getMCCNumber();

	/** Mobile network code, for example 01. */
	public abstract String getMNCNumber();

	public abstract SimType getSimType();
}
