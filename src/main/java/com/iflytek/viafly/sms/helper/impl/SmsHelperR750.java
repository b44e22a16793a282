/*
 * Stores incoming SMS for a setup keyed by an integer mode column. The mode given to the
 * constructor is used twice: as the parse mode for SmsCreater.getMessagesFromIntent, and as the
 * value of the mode column in every row, which getSimModeColumnName also names.
 */
package com.iflytek.viafly.sms.helper.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.util.mms.SmsCreater;
import com.iflytek.util.mms.SmsMessageExtend;
import com.iflytek.viafly.sms.interfaces.SmsHelper;

public class SmsHelperR750 extends SmsHelper {
	/**
	 * Defaults to 0 when the no-argument constructor is used; the int constructor accepts any
	 * value unchecked.
	 */
	private int mMode = 0;

	public SmsHelperR750() {

	}

	public SmsHelperR750(int mode) {
		mMode = mode;
	}

	/**
	 * Requires an SmsMessageExtend. With new SmsHelperR750(2), each row gets mode = 2, matching
	 * the "2" from getGsmColumnValue.
	 */
	@Override
	protected ContentValues extractContentValues(Object msg) {
		ContentValues values = new ContentValues();
		values.put("date", new Long(System.currentTimeMillis()));
		values.put("read", 0);
		values.put("mode", mMode);

		SmsMessageExtend sms = (SmsMessageExtend) msg;
		values.put("address", sms.getDisplayOriginatingAddress());
		values.put("protocol", sms.getProtocolIdentifier());
		if (sms.getPseudoSubject() != null && sms.getPseudoSubject().length() > 0) {
			values.put("subject", sms.getPseudoSubject());
		}
		values.put("reply_path_present", sms.isReplyPathPresent() ? 
				1 : 0);
		values.put("service_center",
				sms.getServiceCenterAddress());
		values.put("body", sms.getMessageBody());

		return values;
	}

	@Override
	public String getCdmaColumnValue() {
		return Integer.toString(1);
	}

	@Override
	public String getGsmColumnValue() {
		return Integer.toString(2);
	}

	@Override
	public String getSimModeColumnName() {
		return "mode";
	}

	@Override
	public String getSimModeValue(String from) {
		return null;
	}

	/**
	 * Parse exceptions are not caught here, and the error code passed on is 0.
	 */
	@Override
	public Uri insertMessage(Context contenxt, Intent intent) {
		return insertMessage(contenxt, SmsCreater.getMessagesFromIntent(intent, mMode), 0);
	}
}
