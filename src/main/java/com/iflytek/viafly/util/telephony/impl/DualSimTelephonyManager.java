package com.iflytek.viafly.util.telephony.impl;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.iflytek.yd.util.system.SimState;

/**
 * Telephony manager of a dual-SIM phone: the main channel is the platform telephony manager, as
 * for NormalTelephonyManager; the second channel is the SIM in the second slot, read through the
 * telephony manager of that slot's subscription. With no SIM in the second slot, the second
 * channel's state is ABSENT and its other getters return null (network type 0).
 */
public abstract class DualSimTelephonyManager extends NormalTelephonyManager {

	private static final int SECOND_SLOT = 1;

	public DualSimTelephonyManager(Context context) {
		super(context);
	}

	/**
	 * The telephony manager of the second slot's SIM, or null when that slot holds none.
	 */
	protected TelephonyManager getSecondTelephonyManager() {
		try {
			SubscriptionManager subscriptionManager = (SubscriptionManager) mContext
					.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			if (subscriptionManager == null) {
				return null;
			}
			SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(SECOND_SLOT);
			if (info == null) {
				return null;
			}
			return mTelephonyManager.createForSubscriptionId(info.getSubscriptionId());
		} catch (SecurityException e) {
			// without the phone state permission the second SIM can't be read
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getSecondDeviceId() {
		TelephonyManager second = getSecondTelephonyManager();
		return second == null ? null : second.getDeviceId();
	}

	@Override
	public int getSecondNetWorkType() {
		TelephonyManager second = getSecondTelephonyManager();
		return second == null ? 0 : second.getNetworkType();
	}

	@Override
	public String getSecondNetworkOperatorName() {
		TelephonyManager second = getSecondTelephonyManager();
		return second == null ? null : second.getNetworkOperatorName();
	}

	@Override
	public String getSecondSimOperator() {
		TelephonyManager second = getSecondTelephonyManager();
		return second == null ? null : second.getSimOperator();
	}

	@Override
	public String getSecondSimOperatorName() {
		TelephonyManager second = getSecondTelephonyManager();
		return second == null ? null : second.getSimOperatorName();
	}

	@Override
	public SimState getSecondSimState() {
		TelephonyManager second = getSecondTelephonyManager();
		return second == null ? SimState.ABSENT : getSimState(second.getSimState());
	}

	@Override
	public String getSecondSubscriberId() {
		TelephonyManager second = getSecondTelephonyManager();
		return second == null ? null : second.getSubscriberId();
	}
}
