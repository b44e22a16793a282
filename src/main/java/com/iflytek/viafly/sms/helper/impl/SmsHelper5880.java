/*
 * Turns an incoming SMS broadcast into a stored message, where the receiving network is given to
 * the constructor as an int. That int is written into each row's network_type column by
 * extractContentValues. When the int is 1 or 2, it is also the parse mode that insertMessage
 * passes to SmsCreater.getMessagesFromIntent. insertMessage then hands the parsed messages and the
 * intent's error code to the inherited three-argument insertMessage.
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

public class SmsHelper5880 extends SmsHelper {

    private static final String TAG = "ViaFly_SmsUtil5880";
    /**
     * Parse mode for getMessagesFromIntent; it stays 0 unless the constructor received 1 or 2.
     */
    private int mMode;
    /**
     * Raw value given to the constructor, written unchanged into the network_type column; the
     * no-argument constructor leaves it 0.
     */
    private int mNetWorkType;

    public SmsHelper5880() {
    }

    /**
     * Example: new SmsHelper5880(2) sets both fields to 2, while new SmsHelper5880(3) sets
     * mNetWorkType to 3 but leaves mMode at 0.
     */
    public SmsHelper5880(int mode) {
        mNetWorkType = mode;
        if (1 == mNetWorkType) {
            mMode = 1;
        } else if (2 == mNetWorkType) {
            mMode = 2;
        }
    }

    /**
     * Builds the row for one parsed message; msg must be an SmsMessageExtend or the cast throws
     * ClassCastException. date is the local time at insertion, read starts at 0, and subject is
     * added only when the pseudo subject is non-empty.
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
        // network type of the receiving card
        values.put("network_type", mNetWorkType);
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
        return null;
    }

    @Override
    public String getSimModeValue(String from) {
        return "network_type";
    }

    /**
     * Reads the errorCode extra (0 if absent), parses the intent's messages with mMode, and stores
     * them through the inherited overload. If parsing throws, the exception is logged and msgs
     * stays null, and that null is still passed to the overload.
     */
    @Override
    public Uri insertMessage(Context contenxt, Intent intent) {
        //获取短信接收结果
        int errorCode = intent.getIntExtra("errorCode", 0);
        AppLogger.d(TAG, "insertMessage errorCode " + errorCode);
        SmsMessageExtend[] msgs = null;
        try {
            msgs = SmsCreater.getMessagesFromIntent(intent, mMode);
        } catch (Exception e) {
            AppLogger.e(TAG, "getMessagesFromIntent error.", e);
        }
        Uri messageUri = insertMessage(contenxt, msgs, errorCode);
        AppLogger.e(TAG, "insertMessage messageUri." + messageUri);
        return messageUri;
    }
}
