/*
 * Receives phone-state broadcasts and a cancel action. It rebroadcasts each phone state to the
 * app, then hands the call to CallReceiverService for a spoken announcement when car mode or
 * automatic announcement is on and speech is ready. The cancel action instead stops that service.
 * A flag kept on the telephony manager from IflyTelMgrFactory stops a KUPAI_5880 device from
 * handling the same call from both the main-card and dual-card broadcasts.
 */
package com.iflytek.viafly.call.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.BroadcastSender;
import unnamed.CarModeManager;
import unnamed.SpeechServiceProxy;
import unnamed.SpeechWakeHelper;

/**
 * 拨打电话广播接收者
 */
public class CallReceiver extends BroadcastReceiver
{
    private static final String TAG = "ViaFly_CallReceiver";
    
    /**
     * Created lazily on the first non-cancel broadcast, then reused for later broadcasts handled
     * by the same receiver instance.
     */
    private SpeechServiceProxy mSpeechServiceUtil;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("com.iflytek.viafly.CANCEL_CALL_NOTIFY_ACTION"))
        {
            //停止CallReceiverService
            AppLogger.logDebug(TAG, "onReceive| CANCEL_CALL_NOTIFY_ACTION");
            // The incoming intent is reused and retargeted at the service so that stopService can
            // name the component.
            intent.setClass(context, CallReceiverService.class);
            context.stopService(intent);
        }
        else
        {
            if (null == mSpeechServiceUtil)
            {
                mSpeechServiceUtil = new SpeechServiceProxy(context);
            }
            // 处理来电状态广播
            if (CallReceiveHelper.checkPhoneAction(intent.getAction()))
            {
                String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                
                // The raw state is rebroadcast before any filtering, so listeners still see it
                // when the announcement is skipped below.
                BroadcastSender.getInstance(context).sendActionWithString(
                		CallConstant.CALL_RECEIVE, CallConstant.CALL_STATE, callState);	
                if (intent.getAction().equals(CallConstant.PHONE_DUAL_STATE))
                {
                	
                	// Once the main-card broadcast has set the flag, a dual-card broadcast stops
                	// here, after its state has already been rebroadcast.
                	if (IflyTelMgrFactory.getTelephonyManager().getKuPaiMainCardFlag())
                		return;
                }
                else if (IflyTelMgrConstant.KUPAI_5880.equals(IflyTelMgrFactory
                        .getPhoneModel())
                        && intent.getAction().equals(
                                CallConstant.PHONE_STATE))
                {
                	//标记已收到主卡状态广播
                	IflyTelMgrFactory.getTelephonyManager().setKuPaiMainCardFlag(true);
                }            
            }
            
            // In car mode, speech wake is stopped for every broadcast that reaches this point,
            // including ones that are not phone-state actions.
            if (CarModeManager.isCarModeOpen())
            {
                SpeechWakeHelper.stopSpeechWake(context);
            }
            
            if (!CarModeManager.isCarModeOpen()
                    && !AppSettings.getInstance().getBoolean(
                            "com.iflytek.viaflyIFLY_AUTO_NOTIFY_CALL"))
            {
                AppLogger.logDebug(TAG, "is not notify call mode");
                return;
            }
            
            if (!mSpeechServiceUtil.isReady())
            {
                AppLogger.logDebug(TAG, "onReceive| not support offline tts");
                return;
            }
            
            String incomingNumber = null;
            Bundle bundle = intent.getExtras();
            if (null != bundle)
            {
                incomingNumber = bundle.getString("incoming_number");
                AppLogger.logDebug(TAG, "incoming number = " + incomingNumber);
            }
            // The incoming_number extra is copied under the app's own key, and it is null when the
            // broadcast had none; the service also receives all the original extras.
            intent.putExtra(CallConstant.INCOMING_NUMBER, incomingNumber);
            
            intent.setClass(context, CallReceiverService.class);
            
            context.startService(intent);
        }
    }
    
}
