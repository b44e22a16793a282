/*
 * Receives SMS broadcasts and either stores the message itself or leaves storage to the system
 * database, then hands the work to SmsReceiverService. Nothing happens unless car-mode auto-reply
 * or the auto-receive setting is on. For an SMS action on a model that needs parsing, a helper
 * from SmsHelperFactory inserts the message. The intent is then rewritten with the new Uri and the
 * RECEIVE_SMS flag before the service is started.
 */
package com.iflytek.viafly.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.iflytek.viafly.sms.factory.SmsHelperFactory;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.BroadcastSender;
import unnamed.CarModeManager;
import unnamed.SpeechWakeHelper;

/**
 * Monitor the sms receive action, to sync system sms database.
 */
public class SmsReceiver extends BroadcastReceiver
{

    private static String TAG = "ViaFly_SmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Either car-mode auto-reply or auto-receive enables handling; with both off, the receiver
        // returns without acting.
        boolean isCheckReceiveState = SmsReceiveHelper.checkAutoReply()
                || AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE");

        if (!isCheckReceiveState)
        {
            AppLogger.logDebug(TAG, "checkSmsReceiveState | false");
            return;
        }
        if (SmsReceiveHelper.isSmsReceiveAction(intent))
        {
            BroadcastSender.getInstance(context).sendAction(
                    "com.iflytek.viafly.SMS_RECEIVE");
            // 停止唤醒监听
            if (CarModeManager.isCarModeOpen())
            {
                SpeechWakeHelper.stopSpeechWake(context);
            }

            Uri insertUri = null;
            // When the insert returns null, nothing is forwarded and the broadcast is not aborted.
            if (isNeadParseSms())
            {
                insertUri = handleSmsReceived(context, intent);
                AppLogger.logDebug(TAG, "uri = " + insertUri);
                if (insertUri != null)
                {
                    intent.setData(insertUri);
                    intent.putExtra(RECEIVE_SMS, true);
                    intent.setClass(context, SmsReceiverService.class);
                    context.startService(intent);
                    // Once the message is stored, aborting the ordered broadcast keeps it from
                    // reaching lower-priority receivers.
                    abortBroadcast();
                }
            }
            else
            {
                AppLogger.logDebug(TAG, "onReceive Sms not nead ,use system database.");
            }
        }
        else
        {
            // Any other action that reaches this receiver is forwarded to the service unchanged.
            intent.setClass(context, SmsReceiverService.class);
            context.startService(intent);
        }
    }

    private Uri handleSmsReceived(Context context, Intent intent)
    {
        return SmsHelperFactory.createSmsHelper(context, intent).insertMessage(context, intent);
    }

    /**
     * Extra key that marks an intent as carrying an incoming SMS this receiver has stored.
     */
    public static final String RECEIVE_SMS = "onReceive";

    /**
     * Whether this model need parse sms.
     * 
     * @return boolean
     */
    private boolean isNeadParseSms()
    {
        String model = IflyTelMgrFactory.getPhoneModel();
        int apiLevel = Build.VERSION.SDK_INT;

        // Returns false for the four listed models and for any API level above JELLY_BEAN (16), so
        // from level 17 on, received messages are left to the system database.
        return !(model.equals(IflyTelMgrConstant.MOTOXT928)
                || model.equals(IflyTelMgrConstant.MOTOMB855)
                || model.equals(IflyTelMgrConstant.KUPAI_9930)
                || model.equals(IflyTelMgrConstant.KUPAI_N930) || apiLevel > Build.VERSION_CODES.JELLY_BEAN);
    }

}
