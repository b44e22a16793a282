/*
 * Exposes only the mode column name and its CDMA and GSM values, "2" and "1". insertMessage,
 * extractContentValues and getSimModeValue all return null, so this helper never parses or stores
 * a message itself.
 */
package com.iflytek.viafly.sms.helper.impl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.sms.interfaces.SmsHelper;

public class SmsHelperXT882 extends SmsHelper {

    @Override
    public Uri insertMessage(Context contenxt, Intent intent) {
        return null;
    }

    @Override
    protected ContentValues extractContentValues(Object msg) {
        return null;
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

    @Override
    public String getSimModeValue(String from) {
        return null;
    }
}
