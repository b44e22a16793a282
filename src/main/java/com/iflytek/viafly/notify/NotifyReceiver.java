/*
 * Shows or cancels the SMS notification through NotificationHelper depending on the broadcast
 * action; any other action is ignored.
 */
package com.iflytek.viafly.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;
import unnamed.NotificationHelper;

public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.d("ViaFly_NotifyReceiver", "onReceive| intent.getAction = " + intent.getAction());

        // Both comparisons call equals on the action, so the incoming Intent must carry one.
        if (intent.getAction().equals("com.iflytek.viafly.SMS_NOTIFY_ACTION")) {
            NotificationHelper.showNotification(context);
        } else if (intent.getAction().equals("com.iflytek.viafly.CANCEL_SMS_NOTIFY_ACTION")) {
            NotificationHelper.cancelNotification(context);
        }

    }

}
