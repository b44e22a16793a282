/*
 * Places calls through ACTION_CALL with an integer simnum extra, which is the only difference
 * between the two network paths: 1 for CDMA and 2 for GSM.
 */
package com.iflytek.viafly.call.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.call.interfaces.CallHelper;

import unnamed.AppLogger;

/**
 * I909手机使用的拨打电话的接口
 *
 */
public class CallHelperI909 extends CallHelper
{
    private static final String TAG = "ViaFly_CallActionI909";
    
    @Override
    public void callByCDMA(Context context, String number)
    {
        AppLogger.logDebug(TAG, "call number =" + number);
        // Does nothing when context or number is null; startActivity exceptions are not caught
        // here and reach the caller, such as the catch in CallHelperFactory.callByNumber.
        if (null != context && null != number)
        {
            Intent intent = new Intent(
                    Intent.ACTION_CALL,
                    Uri.fromParts("tel", number, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The extra is stored as an int, not a string, so a receiver has to read it with the
            // integer getter.
            intent.putExtra("simnum", 1);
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
            intent.putExtra("simnum", 2);
            context.startActivity(intent);        
        }
    }

}
