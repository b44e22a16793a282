/*
 * Keeps two static, process-wide stores for SMS display. One is an access-ordered map of
 * MessageItem objects keyed by cursor position, built on demand from the row a Cursor is on and
 * guarded by locking the map itself. The other is a list of newly arrived messages guarded by
 * mMsgBufflock. insetNewMsg appends to the list and raises the new-message flag. clearNewMsg
 * empties the list and, on a separate thread, marks stored messages read and cancels the
 * notification.
 */
package com.iflytek.viafly.sms.util;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.viafly.sms.transaction.IflyMessageNotification;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.AppLogger;

public class MessageItemCache {
    private static final String TAG = "ViaFly_MessageItemCache";
    private static final int CACHE_SIZE = 100;
    /**
     * Keys are boxed long positions; with access order on, every get or put moves the entry to the
     * end, so iteration starts at the least recently used entry.
     */
    private static final LinkedHashMap mMessageItemCache = new LruMessageCache(10, 1.0f, true);

    private static final String SMS_TYPE = "sms";

    private static ArrayList mMsgBuff = new ArrayList();
    private static final Object mMsgBufflock = new Object();

    /**
     * Set by each insert and cleared only by resetHaveNewMsg; clearNewMsg leaves it alone, so it
     * can read true while the list is empty.
     */
    private static boolean mHaveNewMsg = false;

    public static void clearNewMsg(Context context) {
        synchronized (mMsgBufflock) {
            mMsgBuff.clear();
            // The read-state update and notification cancel run off the caller's thread, and the
            // list is already empty when the task starts.
            Thread thread = new Thread(new ClearNewMsgTask(context));
            thread.start();
        }

    }

    public static void clearReadCache() {
        synchronized (mMessageItemCache) {
            mMessageItemCache.clear();
        }
    }

    public static MessageItem getCachedMessageItem(Context context, long cursorPos, Cursor cursor) {
        synchronized (mMessageItemCache) {
            MessageItem messageItem = (MessageItem) mMessageItemCache.get(cursorPos);
            // A miss builds an item only when the cursor sits on a real row: not closed, not
            // before the first row and not after the last. Otherwise null is returned and nothing
            // is cached, and a constructor exception is logged and also yields null.
            if (messageItem == null && cursor != null && isCursorValid(cursor)) {
                try {
                    SmsColumnsMap columnsMap = new SmsColumnsMap(cursor);
                    messageItem = new MessageItem(context, SMS_TYPE, cursor, columnsMap);
                    mMessageItemCache.put(cursorPos, messageItem);
                } catch (Exception ex) {
                    AppLogger.e(TAG, "getCachedMessageItem: ", ex);
                }
            }
            return messageItem;
        }
    }

    public static MessageItem getKUPAICachedMessageItem(Context context, long cursorPos, String itemId, Cursor cursor) {
        synchronized (mMessageItemCache) {
            // A hit returns whatever item is stored at this position, including one built by
            // getCachedMessageItem, so setMode runs only for items created here.
            MessageItem messageItem = (MessageItem) mMessageItemCache.get(cursorPos);
            if (messageItem == null && cursor != null && isCursorValid(cursor)) {
                try {
                    SmsColumnsMap columnsMap = new SmsColumnsMap(cursor);
                    messageItem = new MessageItem(context, SMS_TYPE, cursor, columnsMap);
                    messageItem.setMode(IflySmsManager.getInstance(context).getNetWorkTypeFromItemId(itemId));
                    mMessageItemCache.put(cursorPos, messageItem);
                } catch (Exception ex) {
                    AppLogger.e(TAG, "getCachedMessageItem: ", ex);
                }
            }
            return messageItem;
        }
    }

    public static MessageItem getNewMsg(int position) {
        synchronized (mMsgBufflock) {
            try {
                // A position outside 0 to size-1, for example 2 with two buffered messages, is
                // logged and yields null instead of throwing.
                return (MessageItem) mMsgBuff.get(position);
            } catch (IndexOutOfBoundsException ioobe) {
                AppLogger.d(TAG, ioobe.toString());
                return null;
            }
        }

    }

    public static ArrayList getNewMsg() {
        synchronized (mMsgBufflock) {
            // Hands out the live list that insetNewMsg and clearNewMsg change, not a copy; the
            // lock covers only the return itself.
            return mMsgBuff;
        }
    }

    public static int getNewMsgCount() {
        synchronized (mMsgBufflock) {
            return mMsgBuff.size();
        }
    }

    // Returns the last cached item that has been read
    public static MessageItem getReadMessgeItem() {
        MessageItem messageItem = null;
        synchronized (mMessageItemCache) {
            // Iterating does not change the access order and runs from least to most recently
            // used, so the item kept is the most recently used read one; with no read item the
            // result is null.
            Set<Map.Entry> sets = mMessageItemCache.entrySet();
            for (Map.Entry entry : sets) {
                MessageItem mi = (MessageItem) entry.getValue();
                if (mi.isRead()) {
                    messageItem = mi;
                }
            }
            return messageItem;
        }
    }

    public static int getThreadCount() {
        // Counts distinct thread ids, so messages from threads 5, 5 and 7 give 2.
        Set set = new HashSet();
        synchronized (mMsgBufflock) {
            for (MessageItem msg : (ArrayList<MessageItem>) mMsgBuff) {
                set.add(msg.getThreadId());
            }
        }
        return set.size();
    }

    public static boolean haveNewMsg() {
        synchronized (mMsgBufflock) {
            return mHaveNewMsg;
        }
    }

    public static int insetNewMsg(MessageItem msg) {
        synchronized (mMsgBufflock) {
            mMsgBuff.add(msg);
            AppLogger.d(TAG, "insetNewMsg ok--" + mMsgBuff.size());
            // The returned value is the new length, so the first insert after clearNewMsg returns
            // 1.
            int size = mMsgBuff.size();
            mHaveNewMsg = true;
            return size;
        }
    }

    private static boolean isCursorValid(Cursor cursor) {
        return !cursor.isClosed() && !cursor.isBeforeFirst() && !cursor.isAfterLast();
    }

    public static void resetHaveNewMsg() {
        synchronized (mMsgBufflock) {
            mHaveNewMsg = false;
        }
    }

    /**
     * The item map: kept in access order and holding at most CACHE_SIZE items, the least recently
     * used one dropped first.
     */
    private static class LruMessageCache extends LinkedHashMap {
        LruMessageCache(int initialCapacity, float loadFactor, boolean accessOrder) {
            super(initialCapacity, loadFactor, accessOrder);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // Checked after each insertion: the 101st distinct key evicts the least recently
            // accessed entry.
            return size() > CACHE_SIZE;
        }
    }

    /**
     * Marks the unread incoming messages read and takes down the new-message notification.
     */
    private static class ClearNewMsgTask implements Runnable {
        private final Context mContext;

        ClearNewMsgTask(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            IflySmsManager.getInstance(mContext).setAllSmsReadState();
            IflyMessageNotification.cancelNotification(mContext,
                    IflyMessageNotification.UPDATE_NOTIFICATION_ID);
        }
    }

    public static void setReadMessageItem(long mThreadId, boolean isRead) {
        synchronized (mMessageItemCache) {
            // Nothing happens when no item is cached under this key; the put stores the same
            // object again and leaves the entry most recently used.
            MessageItem mi = (MessageItem) mMessageItemCache.get(mThreadId);
            if (mi != null) {
                mi.setRead(isRead);
                mMessageItemCache.put(mThreadId, mi);
            }
        }
    }

}
