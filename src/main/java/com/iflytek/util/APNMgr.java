package com.iflytek.util;

import android.content.Context;

import com.iflytek.yd.util.system.ApnAccessorType;
import com.iflytek.yd.util.system.ConnectionManager;

/**
 * The older name of the current-access-point reader; see ConnectionManager.
 */
public class APNMgr extends ConnectionManager {

	public APNMgr(Context context) {
		super(context);
	}

	public ApnAccessorType getAPNType() {
		return getApnType();
	}
}
