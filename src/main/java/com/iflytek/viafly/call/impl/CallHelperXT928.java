/*
 * Places calls with ACTION_CALL; CDMA calls send the plain intent and GSM calls add a phone extra
 * with the value GSM, the same behaviour as CallHelperMOTO.
 */
package com.iflytek.viafly.call.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.call.interfaces.CallHelper;

import unnamed.AppLogger;

/**
 * XT928手机使用的拨打电话的接口
 *
 */
public class CallHelperXT928 extends CallHelper
{
    private static final String TAG = "ViaFly_CallActionXT928";

    @Override
    public void callByCDMA(Context context, String number)
    {
        AppLogger.logDebug(TAG, "call number =" + number);
        // A null context or number skips the call; no exception is caught, so failures surface in
        // the caller.
        if (null != context && null != number)
        {
            Intent intent = new Intent(
                    Intent.ACTION_CALL,
                    Uri.fromParts("tel", number, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);        
        }

    }

    @Override
    public void callByGSM(Context context, String number)
    {
        AppLogger.logDebug(TAG, "call number =" + number);
        if (null != context && null != number)
        {
            Intent intent = new Intent(
                    Intent.ACTION_CALL,
                    Uri.fromParts("tel", number, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Only this extra distinguishes the GSM intent; without it both paths would send the
            // same intent.
            intent.putExtra("phone", "GSM");
            context.startActivity(intent);          
        }
    }
}
