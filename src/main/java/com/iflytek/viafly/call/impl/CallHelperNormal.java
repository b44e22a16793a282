/*
 * Ignores the network type: both CDMA and GSM requests fall through to the inherited plain call,
 * so the two behave identically.
 */
package com.iflytek.viafly.call.impl;

import android.content.Context;

import com.iflytek.viafly.call.interfaces.CallHelper;

/**
 * 普通呼叫接口实现
 */
public class CallHelperNormal extends CallHelper
{
    @Override
    public void callByCDMA(Context context, String number)
    {
        call(context, number);
        
    }
    
    @Override
    public void callByGSM(Context context, String number)
    {
        call(context, number);
    }
    
}
