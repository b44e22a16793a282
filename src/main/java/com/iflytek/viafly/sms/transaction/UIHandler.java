/*
 * Runs on the UI HandlerThread and passes each MessageItem posted by sendReadMessageItem to
 * updateMessageUI, separately from the read thread's speech.
 */
package com.iflytek.viafly.sms.transaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.viafly.sms.util.MessageItem;

import unnamed.AppLogger;

final class UIHandler extends Handler {
    private static final String TAG = "ViaFly_SmsReceiverService";

    final SmsReceiverService service;

    public UIHandler(SmsReceiverService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        AppLogger.logDebug(TAG, "UIHandler | handleMessage");

        // msg.obj must be a MessageItem, which is what sendReadMessageItem posts.
        MessageItem item = (MessageItem) msg.obj;
        service.updateMessageUI(item);

    }
}
