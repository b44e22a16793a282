/*
 * Base for the per-model call helpers. Subclasses supply the CDMA and GSM variants, while call and
 * dial provide shared behaviour, which CallHelperNormal reuses for both networks.
 */
package com.iflytek.viafly.call.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.AppLogger;

public abstract class CallHelper
{
    private static final String TAG = "ViaFly_CallAction";

    /**
     * 普通模式下拨打号码
     * @param context
     * @param number
     */
    public void call(Context context, String number)
    {
        
        AppLogger.logDebug(TAG, "call number =" + number);
        // A null context or number makes this a no-op; any exception from building or starting the
        // intent is printed and swallowed.
        if (null != context && null != number)
        {
            try
            {
                Intent intent = new Intent(
                        Intent.ACTION_CALL,
                        Uri.fromParts("tel", number, null));
                // NEW_TASK lets the activity start from a non-activity context such as a receiver
                // or service; CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * 根据网络模式拨打电话(CDMA)
     * @param context
     * @param number
     */
    public abstract void callByCDMA(Context context, String number);
    
    /**
     * 根据网络模式拨打电话（GSM）
     * @param context
     * @param number
     */
    public abstract void callByGSM(Context context, String number);
    
    /**
     * dial电话号码
     * */
    public void dial(Context context, String number)
    {
        AppLogger.logDebug(TAG, "call number =" + number);
        if (null != context && null != number)
        {
            {
                // ACTION_DIAL only opens the dialer with the number filled in; unlike call there
                // is no try block, so exceptions reach the caller.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", number, null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }
        
    }
}
