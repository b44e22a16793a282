package com.iflytek.viafly.sms.util;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.iflytek.viafly.sms.transaction.IflyMessageNotification;
import com.iflytek.viafly.sms.transaction.SmsObserver;
import com.iflytek.viafly.sms.transaction.SmsReceiveHelper;
import com.iflytek.viafly.sms.transaction.SmsReceiver;
import com.iflytek.viafly.sms.transaction.SmsReceiverService;
import com.iflytek.viafly.sms.transaction.SmsSendReceiver;
import com.iflytek.viafly.util.telephony.interfaces.Telephony;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.AudioVolumeManager;
import unnamed.ContactManager;
import unnamed.RingToneManager;

public class IflySmsManager {

    private static final String TAG = "ViaFly_SmsManager";

    private static final String WORK_THREAD = "IflySmsManager_worker";

    private static final String SORT_KEY = "date desc";

    private static final int MAX_RECIPIENT_ID_SIZE = 4;

    private static final String NEW_INCOMING_SMS_CONSTRAINT = "(type = 1 AND read = 0)";

    public static final Uri sAllThreadsUri = Telephony.Threads.CONTENT_URI.buildUpon()
            .appendQueryParameter("simple", "true").build();

    private static final String[] ALL_THREADS_PROJECTION = {"_id",
            "recipient_ids", "date"};

    private static final String[] ID_PROJECTION = {"_id"};

    private static final Uri STATUS_URI = Uri.parse("content://sms/status");

    private static Context mContext = null;

    private static IflySmsManager mInstance = null;

    private SmsObserver mSmsObserver;

    private SmsReceiver mSmsReceiver;

    private Object mSmsLock = new Object();

    private HandlerThread sWorkerThread = null;

    private Handler sWorkerQueue;

    private HashMap mRecipientIdHashMap = new HashMap();

    private ArrayList mConversationList = new ArrayList();

    private void error(String error) {
        AppLogger.error(TAG, "[MessageStatusReceiver] " + error);
    }

    private ContentValues setReadContentValues() {
        final ContentValues values = new ContentValues(1);
        values.put("read", Integer.valueOf(1));
        return values;
    }

    /**
     * One conversation of the list: the date of its last message and the name shown for it (the
     * contact name, or the address when the address has no contact).
     */
    public class ConversationInfo {
        public String mDate;

        public String mName;

        public boolean hasName = true;
    }

    private ConversationInfo getConversationInfo(String threadId, String date) {
        ConversationInfo info = new ConversationInfo();
        info.mDate = date;
        String address = RecipientIdCache.getAddress(threadId);
        String name = ContactManager.getInstance(mContext).getContactName(address);
        if (name == null) {
            info.hasName = false;
            name = address;
        }
        info.mName = name;
        return info;
    }

    private String getIncomingWhere() {
        return NEW_INCOMING_SMS_CONSTRAINT;
    }

    private IflySmsManager() {
        sWorkerThread = new HandlerThread(WORK_THREAD);
        sWorkerThread.start();
        sWorkerQueue = new Handler(sWorkerThread.getLooper());
        sWorkerThread.setPriority(1);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.viafly.SMS_SEND_FAILED_NOTIFICATION");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static IflySmsManager getInstance(Context applicaitonContext) {
        if (mInstance == null) {
            mContext = applicaitonContext;
            mInstance = new IflySmsManager();
        }
        return mInstance;
    }

    public void updateMessageStatus(Context context, Uri uri, int status) {
        if (uri != null) {
            Cursor cursor = mContext.getContentResolver()
                    .query(uri, ID_PROJECTION, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    int msgId = cursor.getInt(0);
                    Uri statusUri = ContentUris.withAppendedId(STATUS_URI, msgId);
                    ContentValues values = new ContentValues(1);
                    values.put("status", Integer.valueOf(status));
                    mContext.getContentResolver().update(statusUri, values, null, null);
                } else {
                    error("Can't find message for status update: " + uri);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public void queryConversationInfo(int size) {
        synchronized (mSmsLock) {
            if (mConversationList.size() > 0) {
                mConversationList.clear();
            }
            if (mRecipientIdHashMap.size() > 0) {
                mRecipientIdHashMap.clear();
            }
            Cursor threadCursor = null;
            String where = "date DESC limit " + size;
            HashMap threadIds = new HashMap();
            try {
                threadCursor = mContext.getContentResolver().query(sAllThreadsUri,
                        ALL_THREADS_PROJECTION, null, null, where);
                if (threadCursor == null) {
                    AppLogger.debug(TAG, "query conversation cursor is null");
                } else if (threadCursor.getCount() == 0) {
                    AppLogger.debug(TAG, "query conversation cursor get count == 0");
                } else {
                    while (threadCursor.moveToNext()) {
                        String recipientId = threadCursor.getString(
                                threadCursor.getColumnIndex("recipient_ids"));
                        String date = threadCursor
                                .getString(threadCursor.getColumnIndex("date"));
                        if (recipientId != null
                                && recipientId.length() <= MAX_RECIPIENT_ID_SIZE) {
                            threadIds.put(recipientId, date);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (threadCursor != null) {
                    threadCursor.close();
                    threadCursor = null;
                }
            }
            try {
                String recipientId;
                for (Iterator iterator = threadIds.keySet().iterator(); iterator.hasNext(); mRecipientIdHashMap
                        .put(recipientId, getConversationInfo(recipientId,
                                (String) threadIds.get(recipientId)))) {
                    recipientId = (String) iterator.next();
                }
                mConversationList = ContactManager.getInstance(mContext)
                        .buildConversationList(mRecipientIdHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void asyncQueryConversationInfo(final int size) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                queryConversationInfo(size);
            }
        });
        thread.setPriority(1);
        thread.start();
    }

    public MessageItem getIncomingMessageItem(Uri uri) {
        if (mContext == null) {
            AppLogger.debug(TAG, "setAllSmsReadState | context is null");
            return null;
        }
        synchronized (mSmsLock) {
            MessageItem messageItem = null;
            Cursor cursor = null;
            try {
                AppLogger.debug(TAG, "getIncomingMessageItem ---1---");
                cursor = mContext.getContentResolver().query(uri, null, getIncomingWhere(),
                        null, SORT_KEY);
                AppLogger.debug(TAG, "getIncomingMessageItem ---1---unread = " + cursor.getCount());
                long id = 0;
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                    }
                    final ContentValues values = setReadContentValues();
                    int ret = mContext.getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                            "_id" + " = " + id, null);
                    AppLogger.debug(TAG, "getIncomingMessageItem ---2---update to read = " + ret);

                    SmsColumnsMap map = new SmsColumnsMap(cursor);
                    if (cursor.moveToFirst()) {
                        messageItem = new MessageItem(mContext, "sms", cursor, map);
                        AppLogger.debug(TAG, "messageItem_address = " + messageItem.getAddress()
                                + " messageItem_body = " + messageItem.getBody()
                                + " messageItem_contact = " + messageItem.getContact());
                    }
                } else {
                    AppLogger.debug(TAG, "getIncomingMessageItem cursor count is 0");
                }
            } catch (Exception e) {
            	messageItem = null;
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return messageItem;
        }
    }

    public MessageItem getKUPAIIncomingMessageItem(Uri uri) {
        if (mContext == null) {
            AppLogger.debug(TAG, "setAllSmsReadState | context is null");
            return null;
        }
        synchronized (mSmsLock) {
            MessageItem messageItem = null;
            Cursor cursor = null;
            Cursor itemInfoCursor = null;
            try {
                AppLogger.debug(TAG, "getKUPAIIncomingMessageItem ---1---");
                cursor = mContext.getContentResolver().query(uri, null, getIncomingWhere(),
                        null, SORT_KEY);
                AppLogger.debug(TAG, "getKUPAIIncomingMessageItem ---1---unread = " + cursor.getCount());
                long id = 0;
                String itemInfoId = null;
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                    	id = cursor.getLong(cursor.getColumnIndex("_id"));
                    	itemInfoId = cursor.getString(cursor.getColumnIndex("itemInfoid"));
                    }
                    final ContentValues values = setReadContentValues();
                    int ret = mContext.getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                    		"_id" + " = " + id, null);
                    AppLogger.debug(TAG, "getKUPAIIncomingMessageItem ---2---update to read = " + ret);

                    SmsColumnsMap map = new SmsColumnsMap(cursor);
                    if (cursor.moveToFirst()) {
                        messageItem = new MessageItem(mContext, "sms", cursor, map);
                        AppLogger.debug(TAG, "messageItem_address = " + messageItem.getAddress()
                                + " messageItem_body = " + messageItem.getBody()
                                + " messageItem_contact = " + messageItem.getContact());
                    }
                    
                    if (itemInfoId != null) {
	                    itemInfoCursor = mContext.getContentResolver().query(
	                    		Uri.parse("content://mms-sms/itemInfo"), null, "_id = ? ",
	                    		new String[]{itemInfoId}, null);
	                    if (itemInfoCursor.getCount() > 0) {
	                    	if (itemInfoCursor.moveToFirst()) {
	                    		messageItem.setMode(itemInfoCursor.getString(itemInfoCursor.getColumnIndex("network_type")));
	                    		AppLogger.debug(TAG, "messageItem_network_type = " + messageItem.getMode());
	                        }
	                    }
                    }
                } else {
                    AppLogger.debug(TAG, "getKUPAIIncomingMessageItem cursor count is 0");
                }
            } catch (Exception e) {
            	messageItem = null;
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (itemInfoCursor != null) {
                	itemInfoCursor.close();
                }
            }
            return messageItem;
        }
    }

    public String getNetWorkTypeFromItemId(String itemId) {
        synchronized (mSmsLock) {
        	String mode = null;
            Cursor itemInfoCursor = null;
            if (itemId != null) {
	            try {
	                itemInfoCursor = mContext.getContentResolver().query(
	                		Uri.parse("content://mms-sms/itemInfo"), null, "_id = ? ",
	                		new String[]{itemId}, null);
	                if (itemInfoCursor.getCount() > 0) {
                		if (itemInfoCursor.moveToFirst()) {
                			mode = itemInfoCursor.getString(itemInfoCursor.getColumnIndex("network_type"));
                			AppLogger.debug(TAG, "messageItem_network_type = " + mode);
                        }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
	                if (itemInfoCursor != null) {
	                	itemInfoCursor.close();
	                }
	            }
            }
            return mode;
        }
    }

    public long getOrCreateThreadId(String[] destincation) {
        long threadId = 0;
        try {
            Set<String> recipients = new HashSet<String>();
            recipients.addAll(Arrays.asList(destincation));
            threadId = Telephony.Threads.getOrCreateThreadId(mContext, recipients);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return threadId;
    }

    public int getOutBoxSmsCount(long starttime, long endtime) {
        int resultCount = 0;
        if (0 == endtime) {
            AppLogger.debug(TAG, "getOutBoxSmsCount | endTime is 0 | return");
            return resultCount;
        } else {
            if (starttime >= endtime) {
                AppLogger.debug(TAG, "getOutBoxSmsCount | starttime > endtime | return");
                return resultCount;
            }
        }
        if (0 == starttime)
            starttime = endtime - 86400000;
        String outbox_projection[] = new String[]{"address"};
        StringBuffer outbox_where = new StringBuffer();
        outbox_where.append("type=");
        outbox_where.append("2");
        outbox_where.append(" and ");
        outbox_where.append("date >= ");
        outbox_where.append(starttime);
        outbox_where.append(" and ");
        outbox_where.append("date <= ");
        outbox_where.append(endtime);
        try {
            Cursor outboxCursor = mContext.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    outbox_projection, outbox_where.toString(), null, null);
            if (outboxCursor == null) {
                resultCount = 0;
                AppLogger.debug(TAG, "outboxCursor ----------- is null");
            } else if (outboxCursor.getCount() == 0) {
                resultCount = 0;
                AppLogger.debug(TAG, "outboxCursor ----------- count is 0");
            } else {
                outboxCursor.moveToFirst();
                resultCount = outboxCursor.getCount();
                AppLogger.debug(TAG, "outboxCursor ----------- cursor count = "
                        + outboxCursor.getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCount;
    }

    public int getUndeliveredMessageCount(long outboxId) {
        int count = 0;
        String undelivered_projection[] = null;
        StringBuffer undelivered_where = new StringBuffer();
        undelivered_where.append("_id = " + outboxId);
        undelivered_where.append(" AND ");
        undelivered_where.append("type=");
        undelivered_where.append("5");
        Cursor undeliveredCursor = mContext.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                undelivered_projection, undelivered_where.toString(), null, null);
        if (undeliveredCursor == null) {
            count = 0;
            AppLogger.debug(TAG, "undeliveredCursor is null");
        } else {
            if (undeliveredCursor.getCount() == 0)
                AppLogger.debug(TAG, "undeliveredCursor ");
            count = undeliveredCursor.getCount();
            undeliveredCursor.close();
        }
        return count;
    }

    public ArrayList queryConversationList() {
        synchronized (mSmsLock) {
            return mConversationList;
        }
    }

    public long getLatestMessageId(long threadId) {
        long id = 0L;
        Cursor cursor = mContext.getContentResolver().query(Telephony.Sms.CONTENT_URI, null,
                "thread_id = " + threadId, null, SORT_KEY);
        try {
            if (cursor == null) {
                id = 0L;
                AppLogger.debug(TAG, "cursor is null");
            } else if (cursor.getCount() == 0) {
                id = 0L;
                AppLogger.debug(TAG, "cursor is null");
            } else if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return id;
    }

    public MessageItem queryKUPAIUnreadMessageItem() {
        if (mContext == null) {
            AppLogger.debug(TAG, "setAllSmsReadState | context is null");
            return null;
        }
        synchronized (mSmsLock) {
            MessageItem messageItem = null;
            Cursor cursor = null;
            Cursor itemInfoCursor = null;
            try {
                AppLogger.debug(TAG, "queryKUPAIUnreadMessageItem ---1---");
                cursor = mContext.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, getIncomingWhere(),
                        null, SORT_KEY);
                AppLogger.debug(TAG, "queryKUPAIUnreadMessageItem ---1---unread =" + cursor.getCount());
                long id = 0;
                String itemInfoId = null;
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                    	id = cursor.getLong(cursor.getColumnIndex("_id"));
                    	itemInfoId = cursor.getString(cursor.getColumnIndex("itemInfoid"));
                    }
                    final ContentValues values = setReadContentValues();
                    int ret = mContext.getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                    		"_id" + " = " + id, null);
                    AppLogger.debug(TAG, "queryKUPAIUnreadMessageItem ---2---update to read =" + ret);

                    SmsColumnsMap map = new SmsColumnsMap(cursor);
                    if (cursor.moveToFirst()) {
                    	messageItem = new MessageItem(mContext, "sms", cursor, map);
                    	AppLogger.debug(TAG, "messageItem_address = " + messageItem.getAddress()
                                + " messageItem_body = " + messageItem.getBody()
                                + " messageItem_contact = " + messageItem.getContact());
                    }

                    if (itemInfoId != null) {
	                    itemInfoCursor = mContext.getContentResolver().query(
	                    		Uri.parse("content://mms-sms/itemInfo"), null, "_id = ? ",
	                    		new String[]{itemInfoId}, null);
	                    if (itemInfoCursor.getCount() > 0) {
	                    	if (itemInfoCursor.moveToFirst()) {
	                    		messageItem.setMode(itemInfoCursor.getString(itemInfoCursor.getColumnIndex("network_type")));
	                    		AppLogger.debug(TAG, "messageItem_network_type = " + messageItem.getMode());
	                        }
	                    }
                    }
                } else {
                    AppLogger.debug(TAG, "queryKUPAIUnreadMessageItem cursor count is 0");
                }
            } catch (Exception e) {
            	messageItem = null;
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (itemInfoCursor != null) {
                	itemInfoCursor.close();
                }
            }
            return messageItem;
        }
    }

    public MessageItem queryUnreadMessageItem() {
        if (mContext == null) {
            AppLogger.debug(TAG, "setAllSmsReadState | context is null");
            return null;
        }
        synchronized (mSmsLock) {
            MessageItem messageItem = null;
            Cursor cursor = null;
            try {
                AppLogger.debug(TAG, "queryUnreadMessageItem ---1---");
                cursor = mContext.getContentResolver().query(Telephony.Sms.CONTENT_URI, null,
                        getIncomingWhere(), null, SORT_KEY);
                AndroidUtils.logCursor(cursor);
                AppLogger.debug(TAG, "queryUnreadMessageItem ---1---unread =" + cursor.getCount());

                long id = 0;
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                    }
                    final ContentValues values = setReadContentValues();
                    int ret = mContext.getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                            "_id" + " = " + id, null);
                    AppLogger.debug(TAG, "queryUnreadMessageItem ---2---update to read =" + ret);

                    SmsColumnsMap map = new SmsColumnsMap(cursor);
                    if (cursor.moveToFirst()) {

                        messageItem = new MessageItem(mContext, "sms", cursor, map);
                        AppLogger.debug(TAG, "messageItem_address = " + messageItem.getAddress()
                                + " messageItem_body = " + messageItem.getBody()
                                + " messageItem_contact = " + messageItem.getContact());
                    }
                } else {
                    AppLogger.debug(TAG, "queryUnreadMessageItem cursor count is 0");
                }
            } catch (Exception e) {
            	messageItem = null;
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return messageItem;
        }
    }

    public void registSmsReceiver() {
        if (mContext != null) {
            IntentFilter filter = new IntentFilter();
            if (mSmsReceiver == null) {
                mSmsReceiver = new SmsReceiver();
            }
            filter.setPriority(2147483647);
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            filter.addAction("android.provider.Telephony.SMS_RECEIVED2");
            filter.addAction("android.provider.Telephony.GSM_SMS_RECEIVED");
            filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            filter.addAction("com.iflytek.viafly.CALL_RECEIVE");
            filter.addAction("com.iflytek.viafly.STOP_READ");
            filter.addAction("com.iflytek.viafly.MSG_STOP_SMS_REPLY");
            filter.addAction("com.iflytek.viafly.CANCEL_SMS_NOTIFY_ACTION");
            filter.addAction("com.iflytek.viafly.schedule.ALARM_ALERT");
            mContext.registerReceiver(mSmsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void unRegistSmsReceiver() {
        if (mSmsReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mSmsReceiver);
            mSmsReceiver = null;
        }
    }

    public void setAllSmsReadState() {
        if (mContext == null) {
            AppLogger.debug(TAG, "setAllSmsReadState | context is null");
            return;
        }
        Cursor cursor = null;
        try {
            AppLogger.debug(TAG, "setAllSmsReadState ---1---");
            String[] projection = new String[1];
            projection[0] = "read";
            cursor = mContext.getContentResolver().query(Telephony.Sms.CONTENT_URI, projection,
                    getIncomingWhere(), null, SORT_KEY);
            AppLogger.debug(TAG, "setAllSmsReadState ---1---unread =" + cursor.getCount());
            if (cursor.getCount() > 0) {
                final ContentValues values = setReadContentValues();
                int ret = mContext.getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                        getIncomingWhere(), null);
                AppLogger.debug(TAG, "setAllSmsReadState ---2---update to read =" + ret);
            } else {
                AppLogger.debug(TAG, "setAllSmsReadState cursor count is 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void asyncSetAllSmsReadState() {
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS")) {
            sWorkerQueue.post(new Runnable() {
                public void run() {
                    setAllSmsReadState();
                }
            });
        }
    }

    public void startSmsObserver(Context context) {
        if (SmsReceiveHelper.checkAutoReply()
                || AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE")) {
            if (mSmsObserver == null) {
                mSmsObserver = new SmsObserver(context, sWorkerQueue);
                context.getContentResolver()
                        .registerContentObserver(Telephony.Sms.CONTENT_URI, true, mSmsObserver);
            }
        }
    }

    public void stopSmsObserver(Context context) {
        if (mSmsObserver != null) {
            context.getContentResolver().unregisterContentObserver(mSmsObserver);
            mSmsObserver = null;
        }
    }

    public void stopSmsService() {
        if (mContext != null) {
            Intent i = new Intent();
            i.setClass(mContext, SmsReceiverService.class);
            mContext.stopService(i);
        }
    }

    public void startRingTone() {
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SMS_VIBRATE")) {
            RingToneManager.getInstance(mContext).vibrateBriefly();
        }
        if (!AudioVolumeManager.getInstance(mContext).isRingerNormal()) {
            AppLogger.debug(TAG, "startRingTone | not normal mode");
            return;
        }
        try {
            AssetFileDescriptor mp3 = mContext.getAssets().openFd("ringtone/message.mp3");
            RingToneManager.getInstance(mContext).playRingTone(mp3);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void unRegistSendNotificationReceiver() {
        if (mBroadcastReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLogger.debug(TAG, "onReceive | action = " + intent.getAction());
            if (intent.getAction().equals("com.iflytek.viafly.SMS_SEND_FAILED_NOTIFICATION")) {
                int sendFailedCount = intent.getIntExtra("com.iflytek.viafly.SMS_SEND_FAILED_COUNT", 1);
                Long sendFailedThreadId = intent.getLongExtra("com.iflytek.viafly.SMS_SEND_FAILED_THREAD_ID", 0);
                IflyMessageNotification.cancelNotification(context, -789);
                Intent smsIntent = new Intent();
                if (sendFailedCount > 1 && SmsSendReceiver.getFailedMsgIdList().size() > 1) {
                	smsIntent.setAction("android.intent.action.MAIN");
                    smsIntent.setType("vnd.android-dir/mms-sms");
                } else {
                    smsIntent.setAction("android.intent.action.VIEW");
                    smsIntent.setData(Uri.withAppendedPath(Uri
                            .parse("content://mms-sms/conversations/"), sendFailedThreadId.toString()));
                }
                SmsSendReceiver.resetFailedCount();
                smsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(smsIntent);
            }
        }
    };
}
