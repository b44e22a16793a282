/*
 * Abstract base that merges two SIM/telephony channels into single answers. Subclasses supply
 * per-channel device ID, subscriber ID, operator code, network type and SIM state. The concrete
 * methods here prefer the main channel and fall back to the second when the main one gives null,
 * and for device ID and MNC also when it gives an empty string. MCC and MNC are cut from the
 * operator string, and getSimType maps that pair to a carrier. getIMSINumber also keeps the last
 * seen IMSI and a changed flag in AppSettings, which isIMSIChanged reads right after calling it.
 */
package com.iflytek.viafly.util.telephony.interfaces;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.yd.util.system.SimInfoManager;
import com.iflytek.yd.util.system.SimState;
import com.iflytek.yd.util.system.SimType;

import unnamed.AppSettings;

/**
 * 自定义TelephonyManger
 */
public abstract class IflyTelephonyManager extends SimInfoManager {
	protected static final String TAG = "ViaFly_TelephonyManagerImpl";

	protected Context mContext;
	/** The platform telephony manager: the main (first) channel. */
	protected TelephonyManager mTelephonyManager;
	protected Object mSecondTelephonyObject;
	protected Class mSecondClass;
	private boolean mKuPaiMainCardFlag = false;
	private boolean mIsTtsTogetherWithRing = false;

    /**
     * Leaves mContext and mTelephonyManager null, so getPackageName depends on the Context
     * constructor having been used.
     */
    public IflyTelephonyManager() {
    	super();
    }
    
	public IflyTelephonyManager(Context context) {
		super(context);
		mContext = context;
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	abstract public String getMainDeviceId();

	abstract public String getMainSubscriberId();

	abstract public String getMainSimOperator();

	abstract public String getMainSimOperatorName();

	abstract public String getMainNetworkOperatorName();

	abstract public int getMainNetWorkType();

	abstract public String getSecondDeviceId();

	abstract public String getSecondSubscriberId();

	abstract public String getSecondSimOperator();

	abstract public String getSecondSimOperatorName();

	abstract public String getSecondNetworkOperatorName();

	abstract public int getSecondNetWorkType();

	abstract public SimState getMainSimState();

	abstract public SimState getSecondSimState();

	/**
	 * 获取设备号（IMEI等），若不存在则返回从卡的设备号
	 */
	@Override
	public String getDeviceId() {
		String ret = getMainDeviceId();
		// An empty string is treated like null here, so a blank main ID also falls back to the
		// second channel.
		if (ret == null || ret.equals("")) {
			// 当IMEI不存在时，尝试获取从卡的IMEI
			ret = getSecondDeviceId();
		}
		return ret;
	}

	/**
	 * 获取IMSI等 优先获取主卡的IMSI，若为null则会尝试获取从卡的IMSI
	 */
	@Override
	public String getIMSINumber() {
		// The stored IMSI follows each card that answers, so the flag is true on the call that
		// first sees a new card (and while no card answers) and false again after that.
		String oldImsi = AppSettings.getInstance().getString("com.iflytek.viaflyIFLY_LAST_IMSI");
		String ret = getMainSubscriberId();
		// Only null triggers the fallback here, so an empty main IMSI is kept and compared as is.
		if (ret == null) {
			ret = getSecondSubscriberId();
		}
		// A null result never overwrites the stored IMSI, so the next call still compares against
		// the last real value.
		if (ret != null && !ret.equals(oldImsi)) {
			AppSettings.getInstance().putString("com.iflytek.viaflyIFLY_LAST_IMSI", ret);
		}
		// With nothing stored yet, the first reading counts as unchanged. A null result against a
		// stored IMSI counts as changed.
		if (oldImsi == null || (oldImsi != null && oldImsi.equals(ret))) {
			// 无IMSI变化
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IMSI_CHANGED", false);
		} else {
			// 有IMSI变化
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IMSI_CHANGED", true);
		}
		return ret;
	}

	/**
	 * 获取MCC移动国家码，如:460
	 */
	@Override
	public String getMCCNumber() {
		String ret = getMainSimOperator();
		if (ret == null) {
			ret = getSecondSimOperator();
		}
		// The operator string is the 3-digit MCC followed by the MNC; "46001" gives "460". A
		// string shorter than 5 characters gives null.
		if (ret != null && ret.length() >= 5) {
			return ret.substring(0, 3);
		}
		return null;
	}

	/**
	 * 获取MNC 如联通卡: 01
	 */
	@Override
	public String getMNCNumber() {
		String ret = getMainSimOperator();
		// Unlike getMCCNumber, an empty string also falls back here. So MCC and MNC can come from
		// different channels, and MCC can be null while MNC is not.
		if (ret == null || ret.equals("")) {
			ret = getSecondSimOperator();
		}
		if (ret != null && ret.length() >= 5) {
			// Only characters 3 and 4 are taken: "46001" and "460011" both give "01".
			return ret.substring(3, 5);
		}
		return null;
	}

	/**
	 * 获取sim卡类型
	 * 
	 * @return SimType
	 */
	@Override
	public SimType getSimType() {
		String mcc = getMCCNumber();
		String mnc = getMNCNumber();
		// A null MNC, a known country code other than China's (460) or any code not listed yields
		// Unknown.
		if (mnc != null && (mcc == null || "460".equals(mcc))) {
			// Example: operator "46003" gives MCC "460" and MNC "03", which returns China_Telecom.
			if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07")) {
				return SimType.China_Mobile;
			} else if (mnc.equals("01") || mnc.equals("06")) {
				return SimType.China_Unicom;
			} else if (mnc.equals("03") || mnc.equals("05") || mnc.equals("11")) {
				return SimType.China_Telecom;
			}
		}
		return SimType.Unknown;
	}

	/**
	 * 判断IMSI是否发生变化
	 * 
	 * @return Imsi发生变化返回true
	 */
	public boolean isIMSIChanged() {
		getIMSINumber(); // 调用该函数以设置标记
		return AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_IMSI_CHANGED");
	}

	public boolean getKuPaiMainCardFlag() {
		return mKuPaiMainCardFlag;
	}

	public void setKuPaiMainCardFlag(boolean flag) {
		mKuPaiMainCardFlag = flag;
	}
	
	public boolean getTtsTogetherWithRingFlag() {
		return mIsTtsTogetherWithRing;
	}

	/**
	 * Maps the platform SIM_STATE constants. Every state other than READY and ABSENT, such as PIN
	 * required, becomes UNKNOWN.
	 */
	protected SimState getSimState(int simState) {
		if (simState == TelephonyManager.SIM_STATE_READY) {
			
			return SimState.READY;
		} else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
			
			return SimState.ABSENT;
		} else {
			
			return SimState.UNKNOWN;
		}
	}
	
	/**
	 * 获取packageName
	 */
	public String getPackageName(){
		return mContext.getApplicationInfo().packageName;
	}

}
