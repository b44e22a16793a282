/*
 * Speaks each incoming message on the read thread, one message at a time. It shares mReadLock,
 * mItem and the static sRead and mCancelRead flags with SmsReceiverService. While sRead is true, a
 * new message waits on the lock. It resumes when a playback callback or cancelRead clears sRead
 * and notifies.
 */
package com.iflytek.viafly.sms.transaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.sms.util.MessageItem;

import unnamed.AppLogger;
import unnamed.AudioVolumeManager;
import unnamed.GeneralOpLogHelper;

final class ReadHandler extends Handler {
    private static final String TAG = "ViaFly_SmsReceiverService";

    final SmsReceiverService service;

    public ReadHandler(SmsReceiverService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    /**
     * Reading is allowed only when all four conditions hold: the ringer is normal, no cancel is
     * pending, no call is in progress and SmsReceiveHelper's reading setting is on.
     */
    private boolean isRead() {
        boolean flag = false;
        if (AudioVolumeManager.getInstance(service.mContext).isRingerNormal()
                        && !SmsReceiverService.mCancelRead
                        && !service.mIncomingCallFlag
                        && SmsReceiveHelper.isRead()) {
            flag = true;
            AppLogger.logDebug(TAG, "mCancelRead = " + SmsReceiverService.mCancelRead);
        } else {
            flag = false;
        }
        return flag;
    }

    private void readSmsMessage(MessageItem item) {
        try {
            // An interrupted sleep is only printed and does not stop the reading.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String playText = SmsReceiveHelper.getReadContent(service.mContext, item);
        String[] strArray = { "type", Integer.toString(0) };
        // When auto reply is on and the receive handler exists, the auto-reply task starts and the
        // spoken text is replaced by the reply content.
        if (SmsReceiveHelper.checkAutoReply()) {
            if (service.mSmsReceiveHandler != null) {
                service.mSmsReceiveHandler.startAutoReplyTask();
                playText = SmsReceiveHelper.getReplySmsContent(service.mContext, item);
            }

        }

        AppLogger.logDebug(TAG, "play text = " + playText);

        // While the recognizer reports ready, nothing is spoken and no op log is recorded.
        if (!ViaFlyApp.getInstance().checkRecognizerReady()) {
            service.mSpeechService.speak(playText, strArray, service.mITtsListener);
            GeneralOpLogHelper.getInstance(service.mContext)
                            .recordOpLog("12001");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        try {
            synchronized (service.mReadLock) {

                AppLogger.logDebug(TAG, "run read tts thread");
                service.mItem = (MessageItem) msg.obj;
                // If a previous message is still being read, this thread releases the lock and
                // blocks until notified. isRead() is checked after waking, so a cancel that set
                // mCancelRead drops this message.
                if (SmsReceiverService.sRead) {
                    AppLogger.logDebug(TAG, "isRead true | thread wait");
                    service.mReadLock.wait();
                }

                if (isRead()) {
                    // sRead is set before speaking so that a later message waits here and
                    // cancelRead knows there is playback to stop.
                    SmsReceiverService.sRead = true;
                    readSmsMessage(service.mItem);
                }

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}
