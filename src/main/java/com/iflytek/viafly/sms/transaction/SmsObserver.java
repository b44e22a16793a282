package com.iflytek.viafly.sms.transaction;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.iflytek.viafly.sms.util.IflySmsManager;
import com.iflytek.viafly.sms.util.MessageItem;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.SpeechWakeHelper;

public class SmsObserver extends ContentObserver
{

    private static final String TAG = "ViaFly_SmsObserver";

    private static final long SMS_MILLSECOND_PER_DAY = -24 * 60 * 60 * 1000L;

    private Context mContext;

    private long today = 0;

    public SmsObserver(Context context, Handler handler)
    {
        super(handler);
        mContext = context;
        today = System.currentTimeMillis();
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);

        AppLogger.logDebug(TAG, "onChange | SmsObserver");

        boolean isCheckReceiveState = SmsReceiveHelper.checkAutoReply()
                || AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE");
        if (!isCheckReceiveState)
        {
            AppLogger.logDebug(TAG, "checkSmsReceiveState | false");
            return;
        }
        if (SmsReceiveHelper.checkAutoReply())
        {
            SpeechWakeHelper.stopSpeechWake(mContext);
        }
        MessageItem msgItem = null;
        if (IflyTelMgrFactory.getPhoneModel().equals(IflyTelMgrConstant.KUPAI_5880))
        {
            msgItem = IflySmsManager.getInstance(mContext).queryKUPAIUnreadMessageItem();
        }
        else
        {
            msgItem = IflySmsManager.getInstance(mContext).queryUnreadMessageItem();
        }
        if (msgItem != null)
        {
            long todayDiff = msgItem.getDateMillis() - today;
            AppLogger.logDebug(TAG, "current time = " + today);
            // ignore messages older than two days
            if (todayDiff < 0
                    && todayDiff < 2 * SMS_MILLSECOND_PER_DAY)
            {
                AppLogger.logDebug(TAG, "date is too old");
                return;
            }
            Intent intent = new Intent();
            intent.setAction("com.iflytek.viafly.ACTION_SMS_OBSERVER_CHANGED");
            intent.putExtra("com.iflytek.viafly.SMS_OBSERVER_ITEM", msgItem);
            intent.setClass(mContext, SmsReceiverService.class);
            mContext.startService(intent);
        }
        else
        {
            AppLogger.logDebug(TAG, "receive message from intent");
        }
    }
}
