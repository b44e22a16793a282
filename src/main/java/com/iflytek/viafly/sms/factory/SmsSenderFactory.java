/*
 * Supplies one cached SmsSender for the app. On the first call, getSmsSender reads the phone model
 * and looks it up in the mobile-type properties from ConfigFileManager. It then builds the class
 * named under SMS_SENDER through that class's Context constructor. A missing model, a missing map,
 * a missing entry or any caught reflection failure yields SmsSenderNormal instead. Later calls
 * return the same instance and ignore the context they pass. isNeadParseSms separately reports
 * whether the phone model is outside a fixed list of five.
 */
package com.iflytek.viafly.sms.factory;

import android.content.Context;

import com.iflytek.viafly.sms.interfaces.SmsSender;
import com.iflytek.viafly.sms.send.impl.SmsSenderNormal;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;

import unnamed.AppLogger;
import unnamed.ConfigFileManager;

// 短信发送类工厂类
public class SmsSenderFactory {

    private static final String TAG = "ViaFly_SmsSenderFactory";

    // smssender label in the mobile type properties
    private static final String SMS_SENDER_LABEL = "SMS_SENDER";

    /**
     * Written only by createSmsSender. getSmsSender reads it to create the sender lazily, once.
     */
    private static SmsSender mSmsSender = null;

    // create smssender from the phone model
    private static SmsSender createSmsSender(Context context, String model) {
        // sender stays null unless the map has an entry for the model and that entry sets
        // SMS_SENDER.
        String sender = null;

        if (null == model) {
            AppLogger.logDebug(TAG, "get class filter is null");
            mSmsSender = new SmsSenderNormal(context);
            return mSmsSender;
        } 
        
        Map<String, Properties> prop = null;
        Properties pro = null;
        prop = ConfigFileManager.getInstance().getMobileTypeProperties();

        // A null map leaves sender null, so the null-sender branch below also runs and assigns a
        // fresh SmsSenderNormal.
        if (null == prop) {
            mSmsSender = new SmsSenderNormal(context);
        } else if (true == prop.containsKey(model)) {
            pro = prop.get(model);
            // Unlike the helper factory, no default class name is given here, so a missing key
            // falls through to SmsSenderNormal.
            sender = pro.getProperty(SMS_SENDER_LABEL);            
        }

        if (null == sender) {
            mSmsSender = new SmsSenderNormal(context);
            AppLogger.logDebug(TAG, "get class is null");
            return mSmsSender;
        } else {          
            try {               
                // The named class must expose a public constructor taking a Context. Each caught
                // reflection failure falls back to SmsSenderNormal built with the same context.
                mSmsSender = (SmsSender) Class.forName(sender).getConstructor(Context.class).newInstance(context);
            } catch (InstantiationException e) {
                e.printStackTrace();
                mSmsSender = new SmsSenderNormal(context);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                mSmsSender = new SmsSenderNormal(context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                mSmsSender = new SmsSenderNormal(context);
            } catch (SecurityException e) {
                e.printStackTrace();
                mSmsSender = new SmsSenderNormal(context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                mSmsSender = new SmsSenderNormal(context);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mSmsSender = new SmsSenderNormal(context);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                mSmsSender = new SmsSenderNormal(context);
            } 
            return mSmsSender;
        }
    }

    public static SmsSender getSmsSender(Context context) {
        // Only the context passed on the first call is used to build the sender. Contexts passed
        // on later calls are ignored.
        if (mSmsSender == null) {
            String model = IflyTelMgrFactory.getPhoneModel();
            mSmsSender = createSmsSender(context, model);
        }
        return mSmsSender;
    }

    /**
     * 获取手机是否需要解析收到的短信服务
     */
    public static boolean isNeadParseSms() {
        String sPhoneModel = IflyTelMgrFactory.getPhoneModel();
        // Returns true for any model that is not one of the five listed constants. For example, a
        // GALAXY_NEXUS model gives false, and any other model string gives true.
        if (!sPhoneModel.equals(IflyTelMgrConstant.MOTOXT882)&&!sPhoneModel.equals(IflyTelMgrConstant.MOTOMB855)
                &&!sPhoneModel.equals(IflyTelMgrConstant.KUPAI_9930)
                &&!sPhoneModel.equals(IflyTelMgrConstant.KUPAI_N930)
                &&!sPhoneModel.equals(IflyTelMgrConstant.GALAXY_NEXUS)) {            
            return true;
        }
        return false;
    }
}
