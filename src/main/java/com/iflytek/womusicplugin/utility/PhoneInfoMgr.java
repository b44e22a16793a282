/*
 * Wraps the TelephonyManager of the first Context passed to getInstance and derives the operator
 * and card type from SIM and network codes. MCC and MNC are sliced from getSimOperator(),
 * getSimType matches them against fixed codes, and getNetworkType groups the numeric network type.
 * IMEI and IMSI are cached once read; the other getters query on each call.
 */
package com.iflytek.womusicplugin.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoMgr
{
	public enum SimType
	{
		China_Mobile, 
		China_Unicom, 
		China_Telecom,
		Unknown
	}
	
	public enum SimCardType
	{
		UNKNOWN,
		SIM,
		UIM,
		USIM
	}

	private static PhoneInfoMgr mInstance = null;
	private TelephonyManager mTelMgr;
	
	private String mIMEI = null;
	private String mIMSI = null;

	private PhoneInfoMgr(Context context)
	{		
		mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The first call's context creates the single instance; contexts passed later are ignored.
	 */
	public static PhoneInfoMgr getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new PhoneInfoMgr(context);
		}
		return mInstance;
	}

	public String getIMSINumber()
	{
		// Unlike getIMSI(), this queries on every call and neither reads nor fills the cache.
		return mTelMgr.getSubscriberId();
	}

	public String getNetworkOperatorName()
	{
		return mTelMgr.getNetworkOperatorName();
	}

	public int getSimState()
	{
		return mTelMgr.getSimState();
	}

	public String getSimOperatorName()
	{
		return mTelMgr.getSimOperatorName();
	}
	
	public String getSimOperator()
	{
		return mTelMgr.getSimOperator();
	}

	/**
	 * 返回移动信号网号码,这个就是MCC
	 */
	public String getMCCNumber()
	{
		String simOp = getSimOperator();
		// Needs at least five characters: "12345" gives MCC "123"; a shorter or null code gives
		// null.
		if(simOp != null && simOp.length()>=5){
        	return simOp.substring(0, 3);
        } else return null;
	}

	/**
	 * 返回移动信号网号码,这个就是MNC
	 */
	public String getMNCNumber()
	{
		String simOp = getSimOperator();
        if(simOp != null && simOp.length()>=5){
        	// Takes only characters four and five, so "12345" and "123456" both give "45".
        	return simOp.substring(3, 5);
        } else return null;
	}
	
	/**
	 * 返回运营商信息
	 */
	public SimType getSimType() {
        String mcc = getMCCNumber();
        String mnc = getMNCNumber();
        // Only MCC "460" is matched. Each listed MNC picks one operator constant; any other pair,
        // or a missing operator code, yields Unknown.
        if("460".equals(mcc) && mnc != null){
        	if(mnc.equals("00") || mnc.equals("02") || mnc.equals("07"))
        	{
                return SimType.China_Mobile;
            } else if(mnc.equals("01") || mnc.equals("06"))
            {
                return SimType.China_Unicom;
             } else if(mnc.equals("03") || mnc.equals("05") || mnc.equals("11"))
             {
                return SimType.China_Telecom;
             }
        }
        
        return SimType.Unknown;
    }
	
	/**
	 * 根据当前网络类型返回卡类型
	 */
	public SimCardType getNetworkType() {
        // The codes come from TelephonyManager.getNetworkType() and are grouped into three card
        // types; any unlisted code, including 0, gives UNKNOWN.
        if(mTelMgr == null) return SimCardType.UNKNOWN;
        switch(mTelMgr.getNetworkType()){
	        case 1:
	        case 2:
	        case 16:{
	            return SimCardType.SIM;
	        }
	            
	        case 3:
	        case 8:
	        case 9:
	        case 10:
	        case 13:
	        case 15:
	        case 17: {
	            return SimCardType.USIM;
	        }
	        
	        case 4:
	        case 5:
	        case 6:
	        case 7:
	        case 12:
	        case 14:
	        	return SimCardType.UIM;
	        
	        default:
	        	return SimCardType.UNKNOWN;
        }
    }
	
	public String getIMEI(){
		// Cached only once a read returns non-null; a null result is queried again on the next
		// call.
		if(mIMEI == null){
			mIMEI = mTelMgr.getDeviceId();
		}
		return mIMEI;
	}
	
	public String getIMSI(){
		if(mIMSI == null){
			mIMSI = mTelMgr.getSubscriberId();
		}
		return mIMSI;
	}
}
