/*
 * Chooses the SmsHelper implementation for the current phone and keeps the last one chosen in the
 * static field mSmsHelper. The intent overload decides from the phone model and the intent's
 * "from", "mode" and "phoneIdKey" extras, and always replaces the cached helper. The string
 * overload returns the cached helper whenever one exists. Otherwise it looks the string up in the
 * mobile-type properties from ConfigFileManager and creates the class named there by reflection,
 * falling back to SmsHelperNormal. So after any call to the intent overload, the string overload
 * returns that same helper.
 */
package com.iflytek.viafly.sms.factory;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.sms.helper.impl.SmsHelper5880;
import com.iflytek.viafly.sms.helper.impl.SmsHelperA390;
import com.iflytek.viafly.sms.helper.impl.SmsHelperD530;
import com.iflytek.viafly.sms.helper.impl.SmsHelperI909;
import com.iflytek.viafly.sms.helper.impl.SmsHelperNormal;
import com.iflytek.viafly.sms.helper.impl.SmsHelperR750;
import com.iflytek.viafly.sms.helper.impl.SmsHelperXT800;
import com.iflytek.viafly.sms.helper.impl.SmsHelperXT800_Plus;
import com.iflytek.viafly.sms.helper.impl.SmsHelperXT806;
import com.iflytek.viafly.sms.helper.impl.SmsHelperXT928;
import com.iflytek.viafly.sms.interfaces.SmsHelper;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import java.util.Map;
import java.util.Properties;

import unnamed.ConfigFileManager;

/**
 * 短信助手工厂类
 * 
 */
public class SmsHelperFactory {
    /**
     * Key inside a model's Properties entry whose value is the fully qualified SmsHelper class
     * name.
     */
    private static final String SMS_HELPER_LABEL = "SMS_HELPER";

    /**
     * Shared by both overloads and never cleared, so the first non-null assignment caches a helper
     * for every later call to createSmsHelper(String).
     */
    private static SmsHelper mSmsHelper = null;

    /**
     * The order of the checks decides the result. The I909 model wins over any extras. Next, a
     * positive mode selects R750 on any model. Next, a non-empty "from" chooses among XT800,
     * XT800_PLUS, XT806 or Normal. Only when neither mode nor from is set do the remaining model
     * checks run. For example, a KUPAI_D530 phone receiving from="abc" gets SmsHelperNormal, not
     * SmsHelperD530.
     */
    public static SmsHelper createSmsHelper(Context ctx, Intent intent) {
        String from = null;
        int mode = 0;
        int slot = 0;

        // Absent extras leave from null, mode 0 and slot 0, which sends control past the mode and
        // from branches.
        from = intent.getStringExtra("from");
        mode = intent.getIntExtra("mode", 0);
        slot = intent.getIntExtra("phoneIdKey", 0);
        
        if (IflyTelMgrConstant.SAMSUNGI909.equals(IflyTelMgrFactory.getPhoneModel())) {
            mSmsHelper = new SmsHelperI909(intent.getAction());
        } else if (mode > 0) {
            mSmsHelper = new SmsHelperR750(mode);
        } else if (from != null && from.length() > 0) {
            if (IflyTelMgrConstant.MOTOXT800.equals(IflyTelMgrFactory.getPhoneModel())) {
                mSmsHelper = new SmsHelperXT800(from);
            } else if (IflyTelMgrConstant.MOTOXT800PLUS.equals(IflyTelMgrFactory.getPhoneModel())) {
                mSmsHelper = new SmsHelperXT800_Plus(from);
            } else if (IflyTelMgrConstant.MOTOXT806.equals(IflyTelMgrFactory.getPhoneModel())) {
                mSmsHelper = new SmsHelperXT806(from);
            } else {
                // A non-empty from on any model other than the three listed still gets the plain
                // helper.
                mSmsHelper = new SmsHelperNormal();
            }
        } else if (IflyTelMgrConstant.KUPAI_D530.equals(IflyTelMgrFactory.getPhoneModel())) {
            // 酷派D530需要特别处理
            mSmsHelper = new SmsHelperD530();
        } else if (IflyTelMgrConstant.A390E.equals(IflyTelMgrFactory.getPhoneModel())) {
            mSmsHelper = new SmsHelperA390(); 
        } else if (IflyTelMgrConstant.MOTOXT928.equals(IflyTelMgrFactory.getPhoneModel())) {           
            mSmsHelper = new SmsHelperXT928(intent.getAction());
        } else if (IflyTelMgrConstant.KUPAI_CP5880.equals(IflyTelMgrFactory.getPhoneModel()) 
                || IflyTelMgrConstant.KUPAI_5832.equals(IflyTelMgrFactory.getPhoneModel()) 
                || IflyTelMgrConstant.KUPAI_CP5832.equals(IflyTelMgrFactory.getPhoneModel())) {
            // Three model constants share the same helper class as A390E.
            mSmsHelper = new SmsHelperA390();
        }else if (IflyTelMgrConstant.KUPAI_5880.equals(IflyTelMgrFactory.getPhoneModel())) {
            // slot comes from the "phoneIdKey" extra and is 0 when that extra is absent.
            mSmsHelper = new SmsHelper5880(slot);
        }else {
            mSmsHelper = new SmsHelperNormal();
        }
        return mSmsHelper;
    }

    public static SmsHelper createSmsHelper(String inputParam) {
        String str = null;
        str = inputParam;

        // Once any helper is cached, inputParam is ignored entirely.
        if (mSmsHelper != null) {
            return mSmsHelper;
        } else {
            if (null == str) {
                mSmsHelper = new SmsHelperNormal();
            } else {
                Map<String, Properties> prop = null;
                Properties pro = null;
                // The map is keyed by model string, and each Properties value may name a helper
                // class under SMS_HELPER.
                prop = ConfigFileManager.getInstance().getMobileTypeProperties();
                if (null == prop) {
                    mSmsHelper = new SmsHelperNormal();
                } else if (true == prop.containsKey(str)) {
                    pro = prop.get(str);
                    // If the model entry has no SMS_HELPER key, the default is SmsHelperNormal's
                    // own class name, so reflection then builds a plain helper.
                    String className = pro.getProperty(SMS_HELPER_LABEL, SmsHelperNormal.class.getName());
                    try {
                        // newInstance needs an accessible no-argument constructor. The listed
                        // exceptions are printed, and the finally block then supplies the default.
                        mSmsHelper = (SmsHelper) Class.forName(className).newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } finally {
                        // fall back to the default helper whenever reflection did not produce one
                        if (null == mSmsHelper) {
                            mSmsHelper = new SmsHelperNormal();
                        }
                    }

                } else {
                    // A model string that is not in the map gets the plain helper.
                    mSmsHelper = new SmsHelperNormal();
                }
            }
            return mSmsHelper;
        }
    }

}
