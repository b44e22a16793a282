/*
 * Places calls with ACTION_CALL for whichever model this helper is configured for; the intent
 * carries a netmode extra, and the two network variants differ only in its value.
 */
package com.iflytek.viafly.call.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.call.interfaces.CallHelper;

import unnamed.AppLogger;

/**
 * 酷派5880手机使用的拨打电话的接口
 *
 */
public class CallHelper5880 extends CallHelper
{
    private static final String TAG = "ViaFly_CallActionKUPAI5880";
    
    @Override
    public void callByCDMA(Context context, String number)
    {
        AppLogger.logDebug(TAG, "call number =" + number);
        // A null context or number makes this a no-op; unlike CallHelper.call there is no try
        // block, so a startActivity failure propagates to the caller.
        if (null != context && null != number)
        {
            Intent intent = new Intent(
                    Intent.ACTION_CALL,
                    Uri.fromParts("tel", number, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // CDMA calls carry netmode nettype2 and GSM calls carry nettype1; the rest of the
            // intent setup is the same as the base class's plain call.
            intent.putExtra("netmode", "nettype2");
            context.startActivity(intent);        
        }
    }

    @Override
    public void callByGSM(Context context, String number)
    {
        AppLogger.logDebug(TAG, "call number =" + number);
        if (null != context && null != number)
        {
            Uri telUri = Uri.fromParts("tel", number, null);
                    
            Intent tellNumber = new Intent(Intent.ACTION_CALL, telUri);
            tellNumber.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            tellNumber.putExtra("netmode", "nettype1");
            context.startActivity(tellNumber);        
        }
        
    }

}
