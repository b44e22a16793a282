/*
 * Stores incoming SMS for a setup that tells networks apart by the broadcast action. The
 * constructor turns the action string into mMode. mMode picks both the parse mode for
 * getMessagesFromIntent and the band value written into each row. getSimModeColumnName and the
 * CDMA/GSM getters expose that same band column and its values "0" and "1".
 */
package com.iflytek.viafly.sms.helper.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.util.mms.SmsCreater;
import com.iflytek.util.mms.SmsMessageExtend;
import com.iflytek.viafly.sms.interfaces.SmsHelper;

public class SmsHelperI909 extends SmsHelper {

	/**
	 * 1 for the SMS_RECEIVED action and 2 for GSM_SMS_RECEIVED; it is 0 from the no-argument
	 * constructor or from any other action string, including null.
	 */
	int mMode;

	public SmsHelperI909() {
		mMode = 0;
	}

	public SmsHelperI909(String from) {
		if ("android.provider.Telephony.SMS_RECEIVED".equals(from)) {
			// CDMA
			mMode = 1;
		} else if ("android.provider.Telephony.GSM_SMS_RECEIVED".equals(from)) {
			// GSM
			mMode = 2;
		}
	}

	@Override
	protected ContentValues extractContentValues(Object msg) {
		ContentValues values = new ContentValues();
		values.put("date", new Long(System.currentTimeMillis()));
		values.put("read" , 0);
		// band is 0 only for mode 1; modes 0 and 2 both give 1, which matches getGsmColumnValue.
		if (mMode == 1) {
			values.put("band", 0);
		} else {
			values.put("band", 1);
		}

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
		return Integer.toString(0);
	}

	@Override
	public String getGsmColumnValue() {
		return Integer.toString(1);
	}

	@Override
	public String getSimModeColumnName() {
		return "band";
	}

	@Override
	public String getSimModeValue(String from) {
		return null;
	}
	
	/**
	 * There is no try/catch here, so a parse exception propagates to the caller; the error code
	 * passed on is always 0.
	 */
	@Override
	public Uri insertMessage(Context contenxt, Intent intent) {
		return insertMessage(contenxt, SmsCreater.getMessagesFromIntent(intent, mMode), 0);
	}
}
