/*
 * Holds the string constants the SMS feature uses as broadcast intent actions and as intent extra
 * keys, plus two integer codes for the SIM card mode. There is no behaviour here: every member is
 * a static final compile-time constant, so code that references one gets the literal value built
 * in.
 */
package com.iflytek.viafly.sms.entities;

public class SmsConstant {
    public static final String ACTION_SPEECH_SERVICE = "com.iflytek.viafly.SPEECH_SERVICE";

    /**
     * Action used to ask for the SMS list to be refreshed; compare against this constant rather
     * than retyping the literal.
     */
    public static final String UPDATE_SMS_LIST = "com.iflytek.viaflyUPDATE_SMS_LIST";
    
    public static final String STOP_READ = "com.iflytek.viafly.STOP_READ";
    /**
     * 开始朗读短信的广播
     */
    public static final String START_READ_RECEIVE_SMS = "com.iflytek.viafly.START_READ_RECEIVE_SMS";

    /**
     * 结束朗读短信的广播
     */
    public static final String END_READ_RECEIVE_SMS = "com.iflytek.viafly.END_READ_RECEIVE_SMS";

    /**
     * 接收到新短信广播
     */
    public final static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Two more received-message action names in the android.provider.Telephony namespace, kept
     * next to SMS_RECEIVED so a receiver can register for each of them.
     */
    public final static String SMS_RECEIVED2 = "android.provider.Telephony.SMS_RECEIVED2";

    public final static String GSM_SMS_RECEIVED = "android.provider.Telephony.GSM_SMS_RECEIVED";

    /**
     * *接收但没有朗读的消息广播
     */
    public final static String SMS_RECEIVE = "com.iflytek.viafly.SMS_RECEIVE";

    /**
     * 显示接收到的短信
     */
    public final static String SMS_RECEIVE_CARD_CONT = "com.iflytek.viafly.SMS_RECEIVE_CARD_CONT";

    /**
     * Actions for the two outcomes of sending a message. The extra keys below carry the message
     * and thread ids, and the failure count, for those broadcasts.
     */
    public final static String SMS_SEND_SUCCESS = "com.iflytek.viafly.SMS_SEND_SUCCESS";

    public final static String SMS_SEND_FAILURE = "com.iflytek.viafly.SMS_SEND_FAILURE";

    public final static String SMS_SEND_MSG_ID = "com.iflytek.viafly.SMS_SEND_MSG_ID";

    public final static String SMS_SEND_THREAD_ID = "com.iflytek.viafly.SMS_SEND_THREAD_ID";

    public final static String SMS_SEND_FAILED_COUNT = "com.iflytek.viafly.SMS_SEND_FAILED_COUNT";

    public final static String SMS_SEND_FAILED_MSG_ID = "com.iflytek.viafly.SMS_SEND_FAILED_MSG_ID";

    public final static String SMS_SEND_FAILED_THREAD_ID = "com.iflytek.viafly.SMS_SEND_FAILED_THREAD_ID";

    public final static String SMS_SEND_FAILED_NOTIFICATION = "com.iflytek.viafly.SMS_SEND_FAILED_NOTIFICATION";

    public final static String SMS_NOTIFICATION = "com.iflytek.viafly.SMS_NOTIFICATION";

    public final static String CANCEL_SHOW_NOTIFICATION = "com.iflytek.viafly.CANCEL_SHOW_NOTIFICATION";

    /**
     * sms observer change
     */
    public final static String ACTION_SMS_OBSERVER_CHANGED = "com.iflytek.viafly.ACTION_SMS_OBSERVER_CHANGED";

    /**
     * Extra keys are fully qualified with the app prefix, so they cannot collide with keys that
     * other components put on the same intent.
     */
    public final static String EXTRA_SMS_CONTACTITEM = "com.iflytek.viafly.EXTRA_SMS_CONTACTITEM";

    public final static String EXTRA_SMS_FLAG = "com.iflytek.viafly.EXTRA_SMS_FLAG";

    public final static String EXTRA_SMS_READ_STATUS = "com.iflytek.viafly.EXTRA_SMS_READ_STATUS";

    public final static String EXTRA_SMS_ITEMS = "com.iflytek.viafly.EXTRA_SMS_ITEMS";

    public final static String EXTRA_SMS_NEW_FLAG = "com.iflytek.viafly.EXTRA_SMS_NEW_FLAG";

    public final static String EXTRA_SMS_SPEECH_REPLY = "com.iflytek.viafly.EXTRA_SMS_SPEECH_REPLY";

    public final static String EXTRA_SMS_CONTENT = "com.iflytek.viafly.EXTRA_SMS_CONTENT";

    public final static String EXTRA_SMS_NUMBERS = "com.iflytek.viafly.EXTRA_SMS_NUMBERS";

    public static final String ACTION_SPEECH_REPLY = "com.iflytek.viafly.ACTION_SPEECH_REPLY";

    /**
     * Despite the MSG_ prefix, this is a string in the same action and key format as the others,
     * not a handler message code.
     */
    public final static String MSG_STOP_SMS_REPLY = "com.iflytek.viafly.MSG_STOP_SMS_REPLY";

    public final static String SMS_OBSERVER_ITEM = "com.iflytek.viafly.SMS_OBSERVER_ITEM";

    public final static String EXTRA_MESSAGE_ITEM = "com.iflytek.viafly.EXTRA_MESSAGE_ITEM";

    // sms sim card mode
    public final static String EXTRA_SMS_MODE = "com.iflytek.viafly.EXTRA_SMS_MODE";

    /**
     * The two SIM modes are 1 and 2, so neither equals 0, which getIntExtra returns when asked
     * with a default of 0 and the extra is absent.
     */
    public static final int SIM_MODE_CDMA = 1;
    public static final int SIM_MODE_GSM = 2;

    /**
     * Key for the gallery extra, in the same prefixed form as the other extra keys.
     */
    public final static String EXTRA_SMS_GALLERY = "com.iflytek.viafly.EXTRA_SMS_GALLERY";

}
