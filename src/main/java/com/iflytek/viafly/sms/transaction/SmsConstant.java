/*
 * Holds the shared string identifiers of the SMS feature and two SIM mode codes, with no behaviour
 * of its own. Every string is a dotted name under the same application prefix, so keys from
 * different groups cannot collide as long as each value stays distinct. Being static final
 * compile-time constants, the values are copied into any class that reads them, so changing one
 * means rebuilding those classes too.
 */
package com.iflytek.viafly.sms.transaction;

public class SmsConstant {

	/**
	 * Unlike most keys here, this one, MSG_STOP_SMS_REPLY and STOP_READ leave out the sms segment
	 * of the prefix.
	 */
	public static final String ACTION_SPEECH_SERVICE = "com.iflytek.viafly.SPEECH_SERVICE";

	/**
	 * In the EXTRA_ group a writer and a reader must use the same value, so change a value only
	 * together with both sides.
	 */
	public static final String EXTRA_SMS_FLAG = "com.iflytek.viafly.sms.EXTRA_SMS_FLAG";
	public static final String EXTRA_SMS_NEW_FLAG = "com.iflytek.viafly.sms.EXTRA_SMS_NEW_FLAG";
	public static final String EXTRA_SMS_READ_STATUS = "com.iflytek.viafly.sms.EXTRA_SMS_READ_STATUS";

	public static final String EXTRA_SMS_SPEECH_REPLY = "com.iflytek.viafly.sms.EXTRA_SMS_SPEECH_REPLY";
	public static final String EXTRA_SMS_CONTACTITEM = "com.iflytek.viafly.sms.EXTRA_SMS_CONTACTITEM";
	public static final String EXTRA_SMS_MODE = "com.iflytek.viafly.sms.EXTRA_SMS_MODE";
	public static final String EXTRA_SMS_GALLERY = "com.iflytek.viafly.sms.EXTRA_SMS_GALLERY";
	public static final String EXTRA_SMS_ITEMS = "com.iflytek.viafly.sms.EXTRA_SMS_ITEMS";
	public static final String EXTRA_SMS_CONTENT = "com.iflytek.viafly.sms.EXTRA_SMS_CONTENT";
	public static final String EXTRA_SMS_NUMBERS = "com.iflytek.viafly.sms.EXTRA_SMS_NUMBERS";
	
	public static final String SMS_RECEIVE = "com.iflytek.viafly.sms.SMS_RECEIVE";
	public static final String MSG_STOP_SMS_REPLY = "com.iflytek.viafly.MSG_STOP_SMS_REPLY";

	public static final String START_READ_RECEIVE_SMS = "com.iflytek.viafly.sms.START_READ_RECEIVE_SMS";
	public static final String END_READ_RECEIVE_SMS = "com.iflytek.viafly.sms.END_READ_RECEIVE_SMS";
	public static final String UPDATE_SMS_LIST = "com.iflytek.viafly.sms.UPDATE_SMS_LIST";
	
	/**
	 * Paired message and thread identifier keys; the failed group below adds a count.
	 */
	public static final String SMS_SEND_MSG_ID = "com.iflytek.viafly.sms.SMS_SEND_MSG_ID";
	public static final String SMS_SEND_THREAD_ID = "com.iflytek.viafly.sms.SMS_SEND_THREAD_ID";
	
	public static final String SMS_SEND_FAILED_MSG_ID = "com.iflytek.viafly.sms.SMS_SEND_FAILED_MSG_ID";
	public static final String SMS_SEND_FAILED_THREAD_ID = "com.iflytek.viafly.sms.SMS_SEND_FAILED_THREAD_ID";
	public static final String SMS_SEND_FAILED_COUNT = "com.iflytek.viafly.sms.SMS_SEND_FAILED_COUNT";

	public static final String SMS_NOTIFICATION = "com.iflytek.viafly.sms.SMS_NOTIFICATION";
	public static final String CANCEL_SHOW_NOTIFICATION = "com.iflytek.viafly.sms.CANCEL_SHOW_NOTIFICATION";
	
	public static final String SMS_RECEIVE_CARD_CONT = "com.iflytek.viafly.sms.SMS_RECEIVE_CARD_CONT";
	public static final String SMS_SEND_FAILED_NOTIFICATION = "com.iflytek.viafly.sms.SMS_SEND_FAILED_NOTIFICATION";
	
	public static final String STOP_READ = "com.iflytek.viafly.STOP_READ";

	/**
	 * Distinct small codes, and zero matches neither mode.
	 */
	public static final int SIM_MODE_CDMA = 1;
	public static final int SIM_MODE_GSM = 2;

	public static final String ACTION_SMS_OBSERVER_CHANGED = "com.iflytek.viafly.sms.ACTION_SMS_OBSERVER_CHANGED";
	
	public static final String SMS_OBSERVER_ITEM = "com.iflytek.viafly.sms.SMS_OBSERVER_ITEM";
	public static final String EXTRA_MESSAGE_ITEM = "com.iflytek.viafly.sms.EXTRA_MESSAGE_ITEM";

}
