/*
 * Default helper that stores an incoming SMS with no network column. insertMessage first parses
 * the broadcast in mode 2. If the inherited insertMessage overload returns null, it may re-parse
 * in mode 1, depending on the SIM type reported by IflyTelMgrFactory, and then calls the overload
 * again. extractContentValues provides the per-message columns, and the SIM column getters all
 * return null.
 */
package com.iflytek.viafly.sms.helper.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.util.mms.SmsCreater;
import com.iflytek.util.mms.SmsMessageExtend;
import com.iflytek.viafly.sms.interfaces.SmsHelper;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.yd.util.system.SimType;

import unnamed.AppLogger;

public class SmsHelperNormal extends SmsHelper {
	
	private static final String TAG = "Via_SmsUtilNormal";
	
    public SmsHelperNormal() {
        
    }

    /**
     * errorCode defaults to 0. A failure in the first parse is logged and leaves msgs null, and
     * that null is still passed to the first insert attempt.
     */
    @Override
    public Uri insertMessage(Context contenxt, Intent intent) {
        int errorCode = intent.getIntExtra("errorCode", 0);
        AppLogger.d(TAG, "insertMessage errorCode " + errorCode);
        SmsMessageExtend[] msgs = null;
        try {
            msgs = SmsCreater.getMessagesFromIntent(intent, 2);
        } catch (Exception e) {
            AppLogger.e(TAG, "getMessagesFromIntent error.", e);
        }
		Uri messageUri = insertMessage(contenxt, msgs, errorCode);
		// A null URI from the first attempt triggers the second pass.
		if (messageUri == null) {
			// retry with mode 1 unless the SIM is China Mobile
			if (IflyTelMgrFactory.getTelephonyManager().getSimType() != SimType.China_Mobile ) {
				try {
					msgs = SmsCreater.getMessagesFromIntent(intent, 1);
				} catch (Exception e) {
				}
			}
			messageUri = insertMessage(contenxt, msgs, errorCode);
		}
        AppLogger.e(TAG, "insertMessage messageUri." + messageUri);
        return messageUri;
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
	 * Casts to SmsMessageExtend and adds subject only for a non-empty pseudo subject. date is
	 * stamped with the current time rather than a time read from the message.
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
		values.put("reply_path_present",
				sms.isReplyPathPresent() ? 1
						: 0);
		values.put("service_center", sms.getServiceCenterAddress());
		values.put("body", sms.getMessageBody());
		return values;
	}
}
