/*
 * Takes SMS-related intents and, for each new message, both reads it aloud and shows it. onStart
 * hands each intent to ServiceHandler on a background thread. A received message becomes a
 * MessageItem, which sendReadMessageItem posts to ReadHandler for speech and to UIHandler for the
 * notification and SmsShowActivity, each on its own HandlerThread. Reading is serialized by
 * mReadLock with the static sRead and mCancelRead flags: the read thread waits while sRead is
 * true, and the speech callbacks or cancelRead clear it and notify. The handlers are built in
 * onCreate and their loopers quit in onDestroy.
 */
package com.iflytek.viafly.sms.transaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.impl.SmsReceiveHandler;
import com.iflytek.viafly.sms.ui.SmsShowActivity;
import com.iflytek.viafly.sms.util.IflySmsManager;
import com.iflytek.viafly.sms.util.MessageItem;
import com.iflytek.viafly.sms.util.MessageItemCache;
import com.iflytek.viafly.sms.util.MessageItemParcelable;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AudioVolumeManager;
import unnamed.AppSettings;
import unnamed.BroadcastSender;
import unnamed.CarModeManager;
import unnamed.GeneralOpLogHelper;
import unnamed.PlayCallback;
import unnamed.SpeechServiceProxy;

public class SmsReceiverService extends Service {

    /**
     * True while a message is being spoken. ReadHandler sets it, and the playback callbacks and
     * notifyReadThread clear it under mReadLock.
     */
    static boolean sRead = false;

    /**
     * Set when reading is cancelled or interrupted, and reset by sendReadMessageItem for each new
     * message. ReadHandler and startShowActivity both check it.
     */
    static boolean mCancelRead = false;

    /**
     * Guards sRead and is the monitor the read thread waits on until the previous message
     * finishes.
     */
    Object mReadLock = new Object();

    /**
     * Makes queryMessageFromUri calls run one at a time.
     */
    private Object mReceiveLock = new Object();

    SpeechServiceProxy mSpeechService = null;

    private static final String TAG = "ViaFly_SmsReceiverService";

    private static final String IDLE = "IDLE";

    private static final String SMS_READ_THREAD = "smsReadThread";

    private static final String SMS_UI_THREAD = "smsUIThread";

    Context mContext = null;

    /**
     * Written by ServiceHandler from each intent's onReceive extra.
     */
    boolean mReceiveFlag = false;

    /**
     * Set when a message was only notified, because of a call or a ready recognizer. The next
     * message that gets shown then opens the whole new-message cache.
     */
    private boolean mShowNotificationFlag = false;

    /**
     * True while the call state is anything other than "IDLE". It blocks both reading and the show
     * activity.
     */
    boolean mIncomingCallFlag = false;

    /**
     * The message last taken by the read thread. The delayed start-read broadcast reads its id.
     */
    MessageItem mItem = null;

    /**
     * Bound to the looper of the thread that constructs the service; it is used to delay the
     * start-read broadcast.
     */
    Handler mHandler = new Handler();

    SmsReceiveHandler mSmsReceiveHandler = null;

    // 服务服务
    private static ServiceHandler mServiceHandler;

    // 读短信
    private static ReadHandler mReadHandler;

    // 短信界面展示
    private static UIHandler mUIHandler;

    private Looper mServiceLooper;

    private Looper mReadLooper;

    private Looper mUiLooper;

    /**
     * Stops playback only when a reading is active, then wakes any waiting read thread. If sRead
     * is false, both steps do nothing beyond logging.
     */
    final void cancelRead() {
        AppLogger.logDebug(TAG, "sRead = " + sRead);
        if (sRead) {
            mSpeechService.stopSpeak(mITtsListener);
        }
        notifyReadThread();
    }

    public static boolean getReadState() {
        AppLogger.logDebug(TAG, "read state = " + sRead);
        return sRead;
    }

    /**
     * Acts only when sRead is true: it marks the read as cancelled and releases a waiting read
     * thread, which then finds mCancelRead set and skips its message. A single notify suffices
     * because the read looper has one thread.
     */
    private void notifyReadThread() {
        AppLogger.logDebug(TAG, "notify read thread");
        try {
            synchronized (mReadLock) {
                if (sRead) {
                    mCancelRead = true;
                    sRead = false;
                    mReadLock.notify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void queryMessageFromUri(Uri uri) {
        synchronized (mReceiveLock) {
            MessageItem messageItem = null;
            // The KUPAI_5880 model uses its own lookup; every other model uses
            // getIncomingMessageItem.
            if (IflyTelMgrFactory.getPhoneModel().equals(IflyTelMgrConstant.KUPAI_5880)) {
                messageItem = IflySmsManager.getInstance(this).getKUPAIIncomingMessageItem(uri);
            } else {
                messageItem = IflySmsManager.getInstance(this).getIncomingMessageItem(uri);
            }
            // A URI that yields no message sends nothing to either handler.
            if (messageItem == null) {
                AppLogger.logDebug(TAG, "message item is null");
                return;
            }
            sendReadMessageItem(messageItem);
        }
    }

    private void sendMessage(Handler handler, MessageItem messageItem) {
        Message msg = handler.obtainMessage();
        msg.obj = messageItem;
        handler.sendMessage(msg);
    }

    /**
     * mCancelRead is cleared first so a new message can be read after an earlier cancel. The same
     * item then goes to the read and UI threads, which run independently of each other.
     */
    final void sendReadMessageItem(MessageItem messageItem) {
        mCancelRead = false;

        sendMessage(mReadHandler, messageItem);
        sendMessage(mUIHandler, messageItem);
    }

    /**
     * The interrupt and completion paths both clear sRead and notify under mReadLock, so the next
     * waiting message can proceed.
     */
    PlayCallback mITtsListener = new PlayCallback() {

        @Override
        public void onInterruptedCallback() {
            AppLogger.logDebug(TAG, "onInterruptedCallback");
            synchronized (mReadLock) {
                if (sRead) {
                    AppLogger.logDebug(TAG, "end read | thread notify");
                    sRead = false;
                    mReadLock.notify();
                    // Only an interruption marks the read as cancelled; a normal completion leaves
                    // mCancelRead unchanged.
                    mCancelRead = true;
                }
                // The end-read broadcast goes out on every interruption, even when no reading was
                // active.
                BroadcastSender.getInstance(mContext).sendAction("com.iflytek.viafly.END_READ_RECEIVE_SMS");
            }
        }

        @Override
        public void onPlayBeginCallBack() {
            AppLogger.logDebug(TAG, "onPlayBeginCallBack");
            if (SmsReceiveHelper.isRead()) {
                // Posted 150 ms later on mHandler, it reads mItem at that moment, so it carries
                // whichever message the read thread holds by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logDebug(TAG, "sendBroadCast" + "| START_READ_RECEIVE_SMS | mItem.getMsgId() = "
                                        + mItem.getMsgId());
                        BroadcastSender.getInstance(mContext).sendActionWithLong(
                                        "com.iflytek.viafly.START_READ_RECEIVE_SMS",
                                        "com.iflytek.viafly.EXTRA_MESSAGE_ITEM", mItem.getMsgId());
                    }
                }, 150);
            }
        }

        @Override
        public void onPlayCompletedCallBack(int errorCode) {
            AppLogger.logDebug(TAG, "onPlayCompletedCallBack | error = " + errorCode);
            synchronized (mReadLock) {
                if (sRead) {
                    AppLogger.logDebug(TAG, "end read | thread notify");
                    sRead = false;
                    mReadLock.notify();
                }

                // The end broadcast uses the same reading-setting condition as the start
                // broadcast.
                if (SmsReceiveHelper.isRead()) {

                    BroadcastSender.getInstance(mContext)
                                    .sendAction("com.iflytek.viafly.END_READ_RECEIVE_SMS");

                }

                // When the current intent type is reply confirmation, SmsShowActivity is brought
                // to the front with the speech-reply action once playback ends.
                if (HandleBlackboard.getIntentType() != null
                                && HandleBlackboard.getIntentType() == IntentType.reply_sms_confirm) {
                    Intent message = new Intent(mContext, SmsShowActivity.class);
                    message.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    message.setAction("com.iflytek.viafly.ACTION_SPEECH_REPLY");
                    mContext.startActivity(message);

                }

            }
        }

        public void onProgressCallBack(int percent) {
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.logDebug(TAG, "onCreate ok");
        // Static fields can outlive a previous service instance in the same process, so sRead is
        // reset here.
        sRead = false;
        mContext = this;

        HandlerThread serviceThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();

        // 读短信
        HandlerThread readThread = new HandlerThread(SMS_READ_THREAD, Process.THREAD_PRIORITY_BACKGROUND);
        readThread.start();

        // The UI thread runs at foreground priority, while the service and read threads run at
        // background priority.
        HandlerThread uiThread = new HandlerThread(SMS_UI_THREAD, Process.THREAD_PRIORITY_FOREGROUND);
        uiThread.start();

        // getLooper waits until each started thread has its looper, so the handlers can be built
        // immediately.
        mReadLooper = readThread.getLooper();
        mReadHandler = new ReadHandler(this, mReadLooper);

        mServiceLooper = serviceThread.getLooper();
        mServiceHandler = new ServiceHandler(this, mServiceLooper);

        mUiLooper = uiThread.getLooper();
        mUIHandler = new UIHandler(this, mUiLooper);

        mSpeechService = new SpeechServiceProxy(this);

        mSmsReceiveHandler = new SmsReceiveHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug(TAG, "service onDestroy");

        mServiceLooper.quit();
        mReadLooper.quit();
        mUiLooper.quit();

        mSpeechService.stopSpeak(mITtsListener);
        mSpeechService.release();
    }

    @Override
    public void onStart(Intent intent, int startId) { // 不推荐使用
        super.onStart(intent, startId);
        // ServiceHandler compares actions with equals on getAction(), so intents without an action
        // are dropped here.
        if (intent == null || intent.getAction() == null) {
            AppLogger.logDebug(TAG, "action is null");
            return;
        }
        AppLogger.logDebug(TAG, "onStart ok" + " | intent = " + intent.getAction());
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        // The intent is handled later on the service thread, in arrival order.
        mServiceHandler.sendMessage(msg);
    }

    /**
     * A null or empty list starts no ring tone and no activity. Each item is wrapped as a
     * MessageItemParcelable for the extras.
     */
    private void startShowActivity(List<MessageItem> itemList) {
        if (itemList == null || itemList.size() == 0) {
            AppLogger.logDebug(TAG, "item list is null or size is 0");
            return;
        }
        IflySmsManager.getInstance(this).startRingTone();
        ArrayList<MessageItemParcelable> parcelables = new ArrayList<MessageItemParcelable>();
        Intent message = new Intent(this, SmsShowActivity.class);
        message.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle messageBundle = new Bundle();
        for (MessageItem item : itemList) {
            MessageItemParcelable messageParcel = new MessageItemParcelable(item);
            parcelables.add(messageParcel);
        }
        messageBundle.putParcelableArrayList("com.iflytek.viafly.EXTRA_SMS_GALLERY", parcelables);
        messageBundle.putBoolean("com.iflytek.viafly.EXTRA_SMS_NEW_FLAG", true);

        // EXTRA_SMS_READ_STATUS is false when car mode is open with its SMS-read setting on, or
        // when the ringer isn't normal, reading was cancelled, or auto notify is off. Example: car
        // mode off, ringer normal, mCancelRead false and auto notify on give true.
        if (CarModeManager.isCarModeOpen()
                        && AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_SMS_READ")) {
            // put false status
            AppLogger.logDebug(TAG, "EXTRA_SMS_READ_STATUS false");
            messageBundle.putBoolean("com.iflytek.viafly.EXTRA_SMS_READ_STATUS", false);
        } else if (!AudioVolumeManager.getInstance(mContext).isRingerNormal() || mCancelRead
                        || !(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS"))) {
            AppLogger.logDebug(TAG, "EXTRA_SMS_READ_STATUS false");
            messageBundle.putBoolean("com.iflytek.viafly.EXTRA_SMS_READ_STATUS", false);
        } else {
            AppLogger.logDebug(TAG, "EXTRA_SMS_READ_STATUS true" + "| mCancelRead = " + mCancelRead);
            messageBundle.putBoolean("com.iflytek.viafly.EXTRA_SMS_READ_STATUS", true);
        }

        message.putExtras(messageBundle);
        startActivity(message);
    }

    /**
     * Runs on the UI thread. Every message is inserted into MessageItemCache before anything is
     * shown.
     */
    final void updateMessageUI(MessageItem messageItem) {

        MessageItemCache.insetNewMsg(messageItem);

        // With no call and the recognizer not ready, the notification is updated and the activity
        // started. Otherwise, only the notification is updated and mShowNotificationFlag is set.
        if (!mIncomingCallFlag && !ViaFlyApp.getInstance().checkRecognizerReady()) {
            AppLogger.logDebug(TAG, "sms show activity start");
            IflyMessageNotification.updateMessageNotification(mContext, messageItem,
                            MessageItemCache.getNewMsg(), MessageItemCache.getThreadCount(), true,
                            true);

            List<MessageItem> itemList = new ArrayList<MessageItem>();
            // After a notify-only message, the next shown message opens the full list from
            // MessageItemCache.getNewMsg instead of just itself. The flag is cleared so this
            // happens once.
            if (mShowNotificationFlag) {
                mShowNotificationFlag = false;
                startShowActivity(MessageItemCache.getNewMsg());
            } else {
                itemList.add(messageItem);
                startShowActivity(itemList);
            }

        } else {
            AppLogger.logDebug(TAG, "sms notification show");
            IflyMessageNotification.updateMessageNotification(mContext, messageItem,
                            MessageItemCache.getNewMsg(), MessageItemCache.getThreadCount(), true,
                            false);
            mShowNotificationFlag = true;
        }

        // The op log is recorded for every message on both paths.
        GeneralOpLogHelper.getInstance(mContext).recordOpLog("12002");

    }

}
