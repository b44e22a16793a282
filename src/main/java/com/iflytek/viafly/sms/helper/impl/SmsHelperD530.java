/*
 * Stores an incoming SMS in the same way as the other helpers: it parses the broadcast in mode 1,
 * then passes the messages and the errorCode extra to the inherited insertMessage overload. Its
 * rows differ only by a private_mode column fixed at 1. The SIM column getters all return null, so
 * no network column is named.
 */
package com.iflytek.viafly.sms.helper.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.util.mms.SmsCreater;
import com.iflytek.util.mms.SmsMessageExtend;
import com.iflytek.viafly.sms.interfaces.SmsHelper;

import unnamed.AppLogger;

public class SmsHelperD530 extends SmsHelper {

	private static final String TAG = "ViaFly_SmsUtilD530";
	public SmsHelperD530() {

	}

	/**
	 * Expects an SmsMessageExtend, otherwise the cast throws; the subject is written only for a
	 * non-empty pseudo subject.
	 */
	@Override
	protected ContentValues extractContentValues(Object msg) {
		ContentValues values = new ContentValues();
		values.put("date", new Long(System.currentTimeMillis()));
		values.put("read", 0);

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
		// Every row built here carries private_mode = 1, whatever the message.
		values.put("private_mode", 1);

		return values;
	}

	@Override
	public String getCdmaColumnValue() {
		return null;
	}

	@Override
	public String getGsmColumnValue() {
		return null;
	}

	@Override
	public String getSimModeColumnName() {
		return null;
	}

	@Override
	public String getSimModeValue(String from) {
		return null;
	}
	
	/**
	 * If parsing throws, the exception is logged and null is handed to the overload; errorCode is
	 * 0 when the extra is absent.
	 */
	@Override
	public Uri insertMessage(Context contenxt, Intent intent) {
		int errorCode = intent.getIntExtra("errorCode", 0);
		AppLogger.d(TAG, "insertMessage errorCode " + errorCode);
		SmsMessageExtend[] msgs = null;
		try {
			msgs = SmsCreater.getMessagesFromIntent(intent, 1);
		} catch (Exception e) {
			AppLogger.e(TAG, "getMessagesFromIntent error.", e);
		}
		Uri messageUri = insertMessage(contenxt, msgs, errorCode);
		AppLogger.e(TAG, "insertMessage messageUri." + messageUri);
		return messageUri;
	}
}
