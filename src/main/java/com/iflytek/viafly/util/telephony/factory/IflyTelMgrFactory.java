/*
 * Builds the phone-management object for a device model and keeps the most recent one in a static
 * field. A static map, filled once when the class loads, ties model keys to implementation class
 * names. createTelephonyManager looks the model up, builds the mapped class by reflection through
 * its Context constructor, and uses NormalTelephonyManager instead when the model is null or
 * unmapped or the reflective build fails. getTelephonyManager returns whatever the last create
 * call stored, so a create call has to come first. isNormalMode checks the current device model on
 * its own, without looking at that stored object.
 */
package com.iflytek.viafly.util.telephony.factory;

import android.content.Context;
import android.os.Build;

import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.impl.I909TelephonyManager;
import com.iflytek.viafly.util.telephony.impl.KUPAI_5880TelephonyManager;
import com.iflytek.viafly.util.telephony.impl.MOTOTelephonyManager;
import com.iflytek.viafly.util.telephony.impl.NormalTelephonyManager;
import com.iflytek.viafly.util.telephony.impl.XT928TelephonyManager;
import com.iflytek.viafly.util.telephony.impl.ZTETelephonyManager;
import com.iflytek.viafly.util.telephony.interfaces.IflyTelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import unnamed.AppLogger;

/**
 * 
 * IflyTelMgrFactory
 * 
 * 建立电话管理类的工厂
 *
 */
public class IflyTelMgrFactory {

    /**
     * Written by createTelephonyManager and read by getTelephonyManager; it stays null until the
     * first create call.
     */
    private static IflyTelephonyManager mTelephonyManager;
    
    //用于创建的电话管理类的hashmap
    private static HashMap mTelHashMap = new HashMap();
    //log标签
    private static final String TAG = "IflyTelMgrFactory";
    private static final String TELEPHONE_MANAGER_LABEL = "TELEPHONE_MANAGER";
                    
    //静态初始化可以创建的电话对象
    static {
        // The values are fully qualified class names, not classes, so createTelephonyManager can
        // load them by name; the first three keys share one implementation class.
        mTelHashMap.put(IflyTelMgrConstant.MOTOXT800,MOTOTelephonyManager.class.getName());
        mTelHashMap.put(IflyTelMgrConstant.MOTOXT800PLUS,MOTOTelephonyManager.class.getName());
        mTelHashMap.put(IflyTelMgrConstant.MOTOXT806,MOTOTelephonyManager.class.getName());
        mTelHashMap.put(IflyTelMgrConstant.ZTE_R750,ZTETelephonyManager.class.getName());
        mTelHashMap.put(IflyTelMgrConstant.SAMSUNGI909, I909TelephonyManager.class.getName());
        mTelHashMap.put(IflyTelMgrConstant.MOTOXT928, XT928TelephonyManager.class.getName());
        mTelHashMap.put(IflyTelMgrConstant.KUPAI_5880, KUPAI_5880TelephonyManager.class.getName());
    }
     /**
      * 
      * 创建电话管理类
      * @param context 上下文
      * @param phoneModel 手机类型
      * @return 电话管理类
      */
    public static IflyTelephonyManager createTelephonyManager(Context context,String phoneModel){
        //如果phoneModel为空，则createNormalTelephonyManager
    	if(phoneModel == null){
    		// A null model skips the map lookup entirely, and the plain manager is stored and
    		// returned.
    		mTelephonyManager = new NormalTelephonyManager(context);
    		return mTelephonyManager;
    	}
    	/**
    	 * 核实此手机类型是否有对应的电话管理类存在。
    	 * 如果为false，则直接使用系统提供的电话管理类
    	 */
    	String className = null;	
    	if(mTelHashMap == null){
    		mTelephonyManager = new NormalTelephonyManager(context);
    	}else if(mTelHashMap.containsKey(phoneModel)){
    	    className = (String)mTelHashMap.get(phoneModel);
    	}	
    	
    	if(className == null){
    		mTelephonyManager = new NormalTelephonyManager(context);
    		AppLogger.d(TAG, "get class is null");
    	}else{
    		try {
    			// Each mapped class needs a public constructor that takes only a Context;
    			// otherwise getConstructor throws NoSuchMethodException, which is caught below.
    			Constructor<?> phoneConstructor = Class.forName(className).getConstructor(Context.class);
        		mTelephonyManager = (IflyTelephonyManager)phoneConstructor.newInstance(context);
    		} catch (InstantiationException e) {
    			e.printStackTrace();
            } catch (IllegalAccessException e) {
            	e.printStackTrace();
            } catch (ClassNotFoundException e) {
            	e.printStackTrace();
            } catch (SecurityException e) {
            	e.printStackTrace();
            } catch (NoSuchMethodException e) {
            	e.printStackTrace();
            } catch (IllegalArgumentException e) {
            	e.printStackTrace();
            } catch (InvocationTargetException e) {
            	e.printStackTrace();
            }finally{
            	// A caught failure leaves the field unassigned by this attempt; if it is still
            	// null here, the plain manager is used, so the method returns a non-null object in
            	// these cases.
            	if(mTelephonyManager == null){
            		mTelephonyManager = new NormalTelephonyManager(context);
            	}
            }
    	}
    	return mTelephonyManager;
    }
    /**
     * 获取手机型号接口
     * @return String 手机型号。
     */
    public static String getPhoneModel(){
        // This is the platform-reported device model string, the same value isNormalMode compares
        // against the model constants.
        return Build.MODEL;
    }
    
    /**
     * 获取TelephonyManager对象
     * @return iflyTelephonyManager 电话管理类
     */
    public static IflyTelephonyManager getTelephonyManager(){
        return mTelephonyManager;
    }
    
    /**
     * 是否是普通模式
     * @return boolean true 普通模式
     */
    public static boolean isNormalMode(){
        // True only when the device model matches none of eight model constants; the model is read
        // again for each comparison instead of once.
        if (!IflyTelMgrConstant.MOTOXT800.equals(IflyTelMgrFactory.getPhoneModel()) &&
            !IflyTelMgrConstant.MOTOXT800PLUS.equals(IflyTelMgrFactory.getPhoneModel()) && 
            !IflyTelMgrConstant.MOTOXT806.equals(IflyTelMgrFactory.getPhoneModel()) &&
            !IflyTelMgrConstant.ZTE_R750.equals(IflyTelMgrFactory.getPhoneModel()) && 
            !IflyTelMgrConstant.SAMSUNGI909.equals(IflyTelMgrFactory.getPhoneModel()) && 
            !IflyTelMgrConstant.MOTOXT882.equals(IflyTelMgrFactory.getPhoneModel()) && 
            !IflyTelMgrConstant.MOTOXT928.equals(IflyTelMgrFactory.getPhoneModel()) && 
            !IflyTelMgrConstant.KUPAI_5880.equals(IflyTelMgrFactory.getPhoneModel())) {
            return true;
        }
        return false;
    }
    
}
