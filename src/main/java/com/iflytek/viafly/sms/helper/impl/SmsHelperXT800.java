/*
 * Stores incoming SMS where the network is given as a string such as "CDMA". That string is mapped
 * two ways: getModeValue gives the int parse mode for SmsCreater.getMessagesFromIntent, and
 * getSimModeValue gives the text that extractContentValues writes to the mode column. In this
 * helper both mappings give 1 for CDMA and 2 for everything else.
 */
package com.iflytek.viafly.sms.helper.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.util.mms.SmsCreater;
import com.iflytek.util.mms.SmsMessageExtend;
import com.iflytek.viafly.sms.interfaces.SmsHelper;

public class SmsHelperXT800 extends SmsHelper {

	/**
	 * Null when the no-argument constructor is used, and both mappings treat null as GSM.
	 */
	private String mFrom;

	public SmsHelperXT800() {
	}

	public SmsHelperXT800(String from) {
		mFrom = from;
	}

	/**
	 * Matching is case-insensitive: "cdma" gives 1, while null, "GSM" or any other text gives 2.
	 */
	private int getModeValue(String from) {
		int mode;
		if ("CDMA".equalsIgnoreCase(from)) {
			// CDMA
			mode = 1;
		} else {
			// GSM
			mode = 2;
		}
		return mode;
	}

	@Override
	protected ContentValues extractContentValues(Object msg) {
		ContentValues values = new ContentValues();
		values.put("date", new Long(System.currentTimeMillis()));
		values.put("read", 0);
		// The column name and value come from the getters, so changing either getter changes what
		// gets stored.
		values.put(getSimModeColumnName(), getSimModeValue(mFrom));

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
		// This agrees with getSimModeValue: CDMA is "1" and GSM is "2" in the mode column.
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
		if ("CDMA".equalsIgnoreCase(from)) {
			return Integer.toString(1);
		} else {
			return Integer.toString(2);
		}
	}
	
	/**
	 * Parses with the int mode derived from mFrom and passes an error code of 0; parse exceptions
	 * propagate.
	 */
	@Override
	public Uri insertMessage(Context contenxt, Intent intent) {
		return insertMessage(contenxt, SmsCreater.getMessagesFromIntent(intent, getModeValue(mFrom)), 0);
	}
}
