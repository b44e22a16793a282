/*
 * Stores SMS for a setup that distinguishes two broadcast actions. The constructor turns the
 * action into mMode, which is used directly as the parse mode for getMessagesFromIntent.
 * extractContentValues converts the same mode to text and passes it through getSimModeValue to get
 * the mode column value. Rows here also carry type = 1 and a second timestamp, date2.
 */
package com.iflytek.viafly.sms.helper.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.util.mms.SmsCreater;
import com.iflytek.util.mms.SmsMessageExtend;
import com.iflytek.viafly.sms.interfaces.SmsHelper;

public class SmsHelperXT928 extends SmsHelper {

	/**
	 * 1 for SMS_RECEIVED and 2 for SMS_RECEIVED2; it is 0 for any other action or from the
	 * no-argument constructor.
	 */
	private int mMode = 0;

	public SmsHelperXT928() {
	}

	public SmsHelperXT928(String from) {
		if ("android.provider.Telephony.SMS_RECEIVED".equals(from)) {
			mMode = 1;
		} else if ("android.provider.Telephony.SMS_RECEIVED2".equals(from)) {
			mMode = 2;
		}
	}

	@Override
	protected ContentValues extractContentValues(Object msg) {
		ContentValues values = new ContentValues();
		values.put("date", new Long(System.currentTimeMillis()));
		values.put("read", 0);
		// Example: mMode 1 becomes "1" and stores mode = "0", while mMode 2 or 0 stores "1".
		values.put("mode", getSimModeValue(Integer.toString(mMode)));
		SmsMessageExtend sms = (SmsMessageExtend) msg;
		values.put("address", sms.getDisplayOriginatingAddress());
		values.put("protocol", sms.getProtocolIdentifier());
		values.put("type", 1);
		// date2 reads the clock separately, so it can differ from date by a few milliseconds.
		values.put("date2", new Long(System.currentTimeMillis()));
		if (sms.getPseudoSubject() != null && sms.getPseudoSubject().length() > 0) {
			values.put("subject", sms.getPseudoSubject());
		}
		values.put("reply_path_present", sms.isReplyPathPresent() ? 
				1 : 0);
		values.put("service_center", sms.getServiceCenterAddress());
		values.put("body", sms.getMessageBody());

		return values;
	}


	@Override
	public String getCdmaColumnValue() {
		return Integer.toString(2);
	}

	@Override
	public String getGsmColumnValue() {
		return Integer.toString(1);
	}

	@Override
	public String getSimModeColumnName() {
		return "mode";
	}

	/**
	 * Only the exact string "1" maps to "0"; null and every other string map to "1".
	 */
	@Override
	public String getSimModeValue(String from) {
		if (Integer.toString(1).equals(from)) {
			return Integer.toString(0);
		} else {
			return Integer.toString(1);
		}
	}

	/**
	 * An error code of 0 is passed on, and parse exceptions are not caught.
	 */
	@Override
	public Uri insertMessage(Context contenxt, Intent intent) {
		return insertMessage(contenxt, SmsCreater.getMessagesFromIntent(intent, mMode), 0);
	}
}
