/*
 * Stores an incoming SMS broadcast as a message row without any network or SIM column.
 * insertMessage reads the intent's errorCode extra and parses the messages with the fixed mode 1
 * through SmsCreater.getMessagesFromIntent. It passes the messages and that code to the inherited
 * three-argument insertMessage, while extractContentValues supplies the column values for one
 * parsed message. All four column-name and column-value getters return null here.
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

public class SmsHelperA390 extends SmsHelper {
    private static final String TAG = "ViaFly_SmsHelperA390";

    public SmsHelperA390() {
    }

    /**
     * Casts msg to SmsMessageExtend, so any other type throws ClassCastException. The row gets the
     * current wall-clock time as date, read set to 0, and a subject only when the pseudo subject
     * is non-null and non-empty.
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
                sms.isReplyPathPresent() ? 1 : 0);
        values.put("service_center",
                sms.getServiceCenterAddress());
        values.put("body", sms.getMessageBody());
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
     * errorCode falls back to 0 when the intent has no such extra.
     */
    @Override
    public Uri insertMessage(Context contenxt, Intent intent) {
        int errorCode = intent.getIntExtra("errorCode", 0);
        AppLogger.d(TAG, "insertMessage errorCode " + errorCode);
        SmsMessageExtend[] msgs = null;
        // A parse failure is only logged; msgs then stays null and is still passed on below.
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
