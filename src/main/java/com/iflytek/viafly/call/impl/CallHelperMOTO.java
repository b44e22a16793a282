/*
 * Calls a number with ACTION_CALL; the CDMA path sends a bare call intent, while the GSM path adds
 * a phone extra whose value is GSM.
 */
package com.iflytek.viafly.call.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.call.interfaces.CallHelper;

import unnamed.AppLogger;

/**
 * 摩托罗拉手机使用的拨打电话的接口
 *
 */
public class CallHelperMOTO extends CallHelper
{
    
    private static final String TAG = "ViaFly_CallActionMOTO";
    
    @Override
    public void callByCDMA(Context context, String number)
    {
        AppLogger.logDebug(TAG, "call number = " + number);
        // A null context or number is ignored; with no try block here, a startActivity failure is
        // thrown on to the caller.
        if (null != context && null != number)
        {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.fromParts("tel", number, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
        
    }
    
    @Override
    public void callByGSM(Context context, String number)
    {
        AppLogger.logDebug(TAG, "call number = " + number);
        if (null != context && null != number)
        {
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.fromParts("tel", number, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // This extra is the only thing that separates a GSM call from the CDMA one above.
            intent.putExtra("phone", "GSM");
            context.startActivity(intent);
        }
        
    }
    
}
