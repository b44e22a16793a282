/*
 * Turns each intent forwarded by SmsReceiverService.onStart into service calls on the service
 * thread. A received message is looked up from its URI, and an observer change is sent on for
 * reading right away. Call-state updates set mIncomingCallFlag. Outgoing calls, stop, notification
 * cancel, alarm and reply-stop actions all cancel reading.
 */
package com.iflytek.viafly.sms.transaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.viafly.sms.util.MessageItem;

import unnamed.AppLogger;

final class ServiceHandler extends Handler {

    private static final String TAG = "ViaFly_SmsReceiverService";

    final SmsReceiverService service;

    public ServiceHandler(SmsReceiverService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Intent intent = (Intent) msg.obj;
        /** 标识是否收到短信 */
        boolean onReceive = intent.getBooleanExtra("onReceive", false);
        // Every intent overwrites mReceiveFlag, so it becomes false after any intent without the
        // extra.
        service.mReceiveFlag = onReceive;
        Uri intentData = intent.getData();

        // onReceive is tested before the action, so an intent carrying it is always queried,
        // whatever its action.
        if (onReceive) {
            service.queryMessageFromUri(intentData);
        } else if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            service.cancelRead();
        } else if (intent.getAction().equals("com.iflytek.viafly.CALL_RECEIVE")) {
            AppLogger.logDebug(TAG, "call receive state = "
                            + intent.getStringExtra("com.iflytek.viafly.CALL_STATE"));

            // Any state other than "IDLE", including a missing extra, counts as a call in progress
            // and stops reading. Only "IDLE" clears the flag.
            if (!("IDLE".equals(intent.getStringExtra("com.iflytek.viafly.CALL_STATE")))) {
                service.mIncomingCallFlag = true;
                service.cancelRead();
            } else {
                service.mIncomingCallFlag = false;
            }

        } else if (intent.getAction().equals("com.iflytek.viafly.ACTION_SMS_OBSERVER_CHANGED")) {
            MessageItem messageItem = (MessageItem) intent
                            .getSerializableExtra("com.iflytek.viafly.SMS_OBSERVER_ITEM");
            service.sendReadMessageItem(messageItem);
        } else if (intent.getAction().equals("com.iflytek.viafly.STOP_READ")
                        || intent.getAction().equals("com.iflytek.viafly.CANCEL_SMS_NOTIFY_ACTION")) {
            service.cancelRead();
        } else if (intent.getAction().equals("com.iflytek.viafly.schedule.ALARM_ALERT")) {
            service.cancelRead();
        } else if (intent.getAction().equals("com.iflytek.viafly.MSG_STOP_SMS_REPLY")) {
            service.cancelRead();
        }
    }
}
