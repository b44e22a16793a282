/*
 * Single-channel telephony manager: each Main getter forwards to the inherited mTelephonyManager
 * field, while each Second getter reports that there is no second channel by returning null, or 0
 * for the network type.
 */
package com.iflytek.viafly.util.telephony.impl;

import android.content.Context;

import com.iflytek.viafly.util.telephony.interfaces.IflyTelephonyManager;
import com.iflytek.yd.util.system.SimState;

/**
 * 
 * 普通电话管理类，直接继承IflyTelephonyManager。
 *
 */
public class NormalTelephonyManager extends IflyTelephonyManager {
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public NormalTelephonyManager(Context context) {
		super(context);
	}

	/**
	 * There is no second channel here, so callers must handle a null second device id.
	 */
	@Override
	public String getSecondDeviceId() {
		return null;
	}

	/**
	 * 获取主通道imei号
	 * @return String imei号
	 */
	@Override
	public String getMainDeviceId() {
		return mTelephonyManager.getDeviceId();
	}
	
	/**
	 * 获取主通道网络类型
	 * @return int 网络类型。如3G、2G
	 */
    @Override
    public int getMainNetWorkType() {
    	return mTelephonyManager.getNetworkType();
    }
	
    /**
     * 获取主通道网络服务商
     * @return String 网络服务商
     */
	@Override
    public String getMainNetworkOperatorName() {
        return mTelephonyManager.getNetworkOperatorName();
    }
	
	/**
	 * 获取主通道sim卡运营商
	 * @return String 运营商代码
	 */
	@Override
    public String getMainSimOperator() {
        return mTelephonyManager.getSimOperator();
    }
	
	/**
	 * 获取主通道sim卡运营商名称
	 * @return String 运营商名称
	 */
	@Override
    public String getMainSimOperatorName() {
        return mTelephonyManager.getSimOperatorName();
    }
	
	/**
	 * 获取主通道sim卡状态
	 * @return SimState sim卡状态
	 */
	@Override
    public SimState getMainSimState() {
    	// The raw integer SIM state is turned into a SimState through the inherited getSimState
    	// helper instead of being returned directly.
    	return getSimState(mTelephonyManager.getSimState());
    }
	
	/**
	 * 获取主通道注册用户imsi号
	 * @return String imsi号
	 */
	@Override
    public String getMainSubscriberId() {
    	return mTelephonyManager.getSubscriberId();
    }

    /**
     * A primitive int cannot be null, so 0 is returned for the missing second channel; on the
     * platform 0 is also the unknown network type code.
     */
    @Override
    public int getSecondNetWorkType() {
        return 0;
    }

	@Override
	public String getSecondNetworkOperatorName() {
		return null;
	}

	@Override
	public String getSecondSimOperator() {
		return null;
	}

	@Override
	public String getSecondSimOperatorName() {
		return null;
	}

	/**
	 * Unlike getMainSimState, this gives null and not a SimState, so callers must check for null
	 * before using it.
	 */
	@Override
	public SimState getSecondSimState() {
		return null;
	}

	@Override
	public String getSecondSubscriberId() {
		return null;
	}

}
