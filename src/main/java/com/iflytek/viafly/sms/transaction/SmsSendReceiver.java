/*
 * Receives the sent and delivered results for outgoing messages. A successful send moves the
 * message to folder 2 and broadcasts success. A failed send records its id, moves a message that
 * has a URI to folder 5, posts a failure notification with the number of distinct failed ids, and
 * broadcasts failure. Delivery results are only logged.
 */
package com.iflytek.viafly.sms.transaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.iflytek.viafly.util.telephony.interfaces.Telephony.Sms;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.BroadcastSender;
import unnamed.ContactManager;

/**
 * 短信发送广播接收类
 * 
 */
public class SmsSendReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsSendReceiver";

    /** 短信发送 **/
    public static final String SMS_SEND_ACTION = "com.iflytek.android.apps.action.SMS_SEND_ACTION";

    /** 短信接收 **/
    public static final String SMS_DELIVERRED_ACTION = "com.iflytek.android.apps.action.SMS_DELIVERRED_ACTION";

    /** 发送成功 **/
    public static final int SEND_SUCCESS = 0;

    /** 一般性失败错误 **/
    public static final int SEND_GENERIC_FAILURE = SmsManager.RESULT_ERROR_GENERIC_FAILURE;

    /**
     * A process-wide static list of distinct failed message ids, stored as boxed Long values. It
     * grows across broadcasts and is emptied only by resetFailedCount.
     */
    private static ArrayList mFailedMsgIdList = new ArrayList();

    public static ArrayList getFailedMsgIdList() {
        return mFailedMsgIdList;
    }

    public static void resetFailedCount() {
        mFailedMsgIdList.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();

        // Missing thread and message id extras default to 0.
        long threadId = intent.getLongExtra("com.iflytek.viafly.SMS_SEND_THREAD_ID", 0);
        long msgId = intent.getLongExtra("com.iflytek.viafly.SMS_SEND_MSG_ID", 0);
        String number = intent.getStringExtra("com.iflytek.viafly.EXTRA_SMS_NUMBERS");
        ContactManager.getInstance(context).lookupContact(number);

        if (intent.getAction().equals(SMS_SEND_ACTION)) {
            // Any result code other than RESULT_OK takes the failure path.
            if (getResultCode() == Activity.RESULT_OK) {
                AppLogger.logDebug(TAG, "message send SUCCESS");
                Sms.moveMessageToFolder(context, uri, 2);
                BroadcastSender.getInstance(context)
                                .sendAction("com.iflytek.viafly.SMS_SEND_SUCCESS");
            } else {
                // Only failed sends are kept. contains compares boxed Long values, so a msgId is
                // kept once. The list size is the count given to notifySendFailed.
                if (!mFailedMsgIdList.contains(msgId))
                    mFailedMsgIdList.add(msgId);

                // Without a URI the id is still counted and the failure is still broadcast, but no
                // notification is posted.
                if (uri != null) {
                    AppLogger.logDebug(TAG, "message send failed");
                    Sms.moveMessageToFolder(context, uri, 5);
                    IflyMessageNotification.notifySendFailed(context, mFailedMsgIdList.size(), threadId, msgId);
                } else {
                    AppLogger.logDebug(TAG, "message send failed | not notify");
                }

                BroadcastSender.getInstance(context)
                                .sendAction("com.iflytek.viafly.SMS_SEND_FAILURE");
            }
        } else if (intent.getAction().equals(SMS_DELIVERRED_ACTION)) {
            // Codes not listed here, such as RESULT_ERROR_NO_SERVICE, fall through without a log
            // line.
            switch (this.getResultCode()) {
                case Activity.RESULT_OK:
                    AppLogger.logDebug(TAG, "message deliverred success");
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    AppLogger.logDebug(TAG, "message deliverred failure");
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    AppLogger.logDebug(TAG, "message deliverred ERROR_RADIO_OFF");
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    AppLogger.logDebug(TAG, "message deliverred ERROR_NULL_PDU");
                    break;
            }
        }
    }

}
