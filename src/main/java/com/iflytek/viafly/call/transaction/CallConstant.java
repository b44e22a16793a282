package com.iflytek.viafly.call.transaction;

/**
 * 电话模块常量定义
 */
public class CallConstant
{
    /** 简单模式 */
    public static final int CALL_MODE_NEW = 0;
    
    /** 完整模式 */
    public static final int CALL_MODE_ORIGINAL = 1;
    
    /** 电话状态改变广播Action */
    public static final String CALL_RECEIVE = "com.iflytek.viafly.CALL_RECEIVE";
    
    /** 来电状态 */
    public static final String CALL_STATE = "com.iflytek.viafly.CALL_STATE";
    
    /** 来电状态为空闲，无人拨打电话 */
    public static final String CALL_STATE_IDLE = "IDLE";
    
    /** 来电状态为接电话，正在通话中 */
    public static final String CALL_STATE_OFFHOOK = "OFFHOOK";
    
    /** 来电状态为有电话未接听 */
    public static final String CALL_STATE_RINGING = "RINGING";
    
    /** 来电号码 */
    public static final String INCOMING_NUMBER = "com.iflytek.viafly.INCOMING_CALL_NUMBER";
    
    /** 匹配或拨打电话intent的名称 */
    public static final String AUTO_DIAL_NAME = "com.iflytek.viafly.AUTO_DIAL_NAME";
    
    /** 匹配或拨打电话intent的号码 */
    public static final String AUTO_DIAL_NUMBER = "com.iflytek.viafly.AUTO_DIAL_NUMBER";
    
    /** 接听或拒接电话 */
    public static final int INCOMING_CALL_START = 1;
    
    /** 未接电话 */
    public static final int INCOMING_CALL_END = 2;
    
    /** android框架的广播 */
    public static final String PHONE_STATE = "android.intent.action.PHONE_STATE";

    //双卡广播
    public static final String PHONE_STATE2 = "android.intent.action.PHONE_STATE2";

    //双卡广播
    public static final String PHONE_STATE_2 = "android.intent.action.PHONE_STATE_2";
    
    //双卡广播
    public static final String PHONE_DUAL_STATE = "android.intent.action.DUAL_PHONE_STATE";
}
