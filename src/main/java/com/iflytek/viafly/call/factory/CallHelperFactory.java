/*
 * Picks one CallHelper, caches it for the whole process, and sends every number dialed through
 * callByNumber to it. getCallInstance builds the helper lazily from the phone model reported by
 * IflyTelMgrFactory. createCallHelper looks that model up in the per-model properties from
 * ConfigFileManager and creates the class named under CALL_HELPER by reflection. It falls back to
 * CallHelperNormal when there is no entry or reflection fails. callByNumber then strips the number
 * and chooses dial, CDMA, GSM or a plain call.
 */
package com.iflytek.viafly.call.factory;

import android.content.Context;

import com.iflytek.viafly.call.impl.CallHelperNormal;
import com.iflytek.viafly.call.interfaces.CallHelper;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import java.util.Map;
import java.util.Properties;

import unnamed.AppLogger;
import unnamed.ConfigFileManager;
import unnamed.StringUtils;

/**
 * 创建呼叫动作的工厂类
 */
public class CallHelperFactory
{
    
    private static final String TAG = "ViaFly_CallHelperFactory";
    
    /**
     * 呼叫动作
     */
    private static CallHelper mCallAction = null;
    
    /**
     * 呼叫组件对应的标签
     */
    private static final String CALL_HELPER_LABEL = "CALL_HELPER";
    
    /**
     * 根据输入的类型生成相应类的对象
     * @param type
     * @return CallAction
     */
    private static CallHelper createCallHelper(String type)
    {
        if (null == type)
        {
            AppLogger.logDebug(TAG, "get class filter is null");
            mCallAction = new CallHelperNormal();
            return mCallAction;
        }
        String className = null;
        Map<String, Properties> mobileTypeProp = ConfigFileManager.getInstance()
                .getMobileTypeProperties();
        // Without a config map, or when the model has no entry or no CALL_HELPER key, className
        // stays null and the block below installs CallHelperNormal.
        if (null == mobileTypeProp)
        {
            mCallAction = new CallHelperNormal();
        }
        else
        {
            if (mobileTypeProp.containsKey(type))
            {
                Properties navProp = mobileTypeProp.get(type);
                className = navProp.getProperty(CALL_HELPER_LABEL);
            }
        }
        if (null == className)
        {
            mCallAction = new CallHelperNormal();
            AppLogger.logDebug(TAG, "get class is null");
            return mCallAction;
        }
        
        try
        {
            // The named class needs an accessible no-argument constructor; an instantiation error,
            // an access error or an unknown class name each fall back to CallHelperNormal.
            mCallAction = (CallHelper) Class.forName(className).newInstance();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
            mCallAction = new CallHelperNormal();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
            mCallAction = new CallHelperNormal();
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            mCallAction = new CallHelperNormal();
        }
        AppLogger.logDebug(TAG,
                "call action name = " + mCallAction.getClass().getName());
        return mCallAction;
    }
    
    /**
     * 根据号码和通话网络进行呼叫
     * @param context
     * @param number
     * @param type
     */
    public static void callByNumber(Context context,String number, String type)
    {
        // Null or empty numbers are dropped silently, before any helper is created.
        if (null == number || number.equals(""))
        {
            return;
        }
        number = StringUtils.stripCarrierPrefix(number);
        try 
        {
            //特殊处理：SAMSUNGW899和MOTOXT882型号的手机，直接弹出拨打电话窗口，并写入电话号码，需要手动点击拨打电话
            if (IflyTelMgrFactory.getPhoneModel().equals(IflyTelMgrConstant.SAMSUNGW899)
                    || IflyTelMgrFactory.getPhoneModel().equals(IflyTelMgrConstant.MOTOXT882))
            {
                getCallInstance().dial(context,number);
                return;                    
            }
            
            // The network type is compared case-sensitively with lowercase cdma and gsm; any other
            // value, including null, uses the helper's plain call.
            if("cdma".equals(type))
            {
                getCallInstance().callByCDMA(context,number);
            }
            else if("gsm".equals(type))
            {   
                getCallInstance().callByGSM(context,number);
            }
            else
            {
                getCallInstance().call(context, number);
            }
        } 
        catch (Exception e) 
        {
            // Errors thrown by the helper, including those from startActivity inside it, are only
            // printed, so the caller gets no signal that the call failed.
            e.printStackTrace();
        }
    }

    
    /**
     * 得到呼叫实例
     * @return
     */
    public static CallHelper getCallInstance()
    {
        if (null == mCallAction)
        {
            mCallAction = createCallHelper(IflyTelMgrFactory.getPhoneModel());
        }
        return mCallAction;
     }
}
