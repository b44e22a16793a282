package com.iflytek.viafly.util.telephony.interfaces;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.SubscriptionManager;

import java.util.Set;

/**
 * The SMS provider's tables and the writes the SMS senders make to them: the outbox row of a
 * message being sent (for dual-SIM phones with its SIM slot) and the move of a row to another
 * folder once the send result is known.
 */
public final class Telephony
{
    private Telephony()
    {
    }

    public static final class Sms
    {
        public static final Uri CONTENT_URI = android.provider.Telephony.Sms.CONTENT_URI;

        public static final int MESSAGE_TYPE_INBOX = 1;

        public static final int MESSAGE_TYPE_SENT = 2;

        public static final int MESSAGE_TYPE_DRAFT = 3;

        public static final int MESSAGE_TYPE_OUTBOX = 4;

        public static final int MESSAGE_TYPE_FAILED = 5;

        public static final int MESSAGE_TYPE_QUEUED = 6;

        /** Column holding the subscription of the SIM slot a dual-SIM phone sent the message from. */
        public static final String SLOT_ID = android.provider.Telephony.Sms.SUBSCRIPTION_ID;

        private Sms()
        {
        }

        /**
         * Adds a message row under the given folder uri.
         */
        public static Uri addMessageToUri(ContentResolver resolver, Uri uri, String address, String body,
                String subject, Long date, boolean read, boolean deliveryReport, long threadId)
        {
            return resolver.insert(uri, messageValues(address, body, subject, date, read, deliveryReport, threadId));
        }

        private static ContentValues messageValues(String address, String body, String subject, Long date,
                boolean read, boolean deliveryReport, long threadId)
        {
            ContentValues values = new ContentValues(8);
            values.put(android.provider.Telephony.Sms.ADDRESS, address);
            if (date != null)
            {
                values.put(android.provider.Telephony.Sms.DATE, date);
            }
            values.put(android.provider.Telephony.Sms.READ, read ? Integer.valueOf(1) : Integer.valueOf(0));
            values.put(android.provider.Telephony.Sms.SUBJECT, subject);
            values.put(android.provider.Telephony.Sms.BODY, body);
            if (deliveryReport)
            {
                values.put(android.provider.Telephony.Sms.STATUS, android.provider.Telephony.Sms.STATUS_PENDING);
            }
            if (threadId != -1L)
            {
                values.put(android.provider.Telephony.Sms.THREAD_ID, threadId);
            }
            return values;
        }

        /**
         * Moves the message to another folder (MESSAGE_TYPE_*). Sent and outbox messages become
         * read, failed and queued ones unread.
         *
         * @return true when exactly one row was changed
         */
        public static boolean moveMessageToFolder(Context context, Uri uri, int folder)
        {
            if (uri == null)
            {
                return false;
            }
            boolean markAsUnread = false;
            boolean markAsRead = false;
            switch (folder)
            {
                case MESSAGE_TYPE_INBOX:
                case MESSAGE_TYPE_DRAFT:
                    break;
                case MESSAGE_TYPE_OUTBOX:
                case MESSAGE_TYPE_SENT:
                    markAsRead = true;
                    break;
                case MESSAGE_TYPE_FAILED:
                case MESSAGE_TYPE_QUEUED:
                    markAsUnread = true;
                    break;
                default:
                    return false;
            }
            ContentValues values = new ContentValues(2);
            values.put(android.provider.Telephony.Sms.TYPE, folder);
            if (markAsUnread)
            {
                values.put(android.provider.Telephony.Sms.READ, 0);
            }
            else if (markAsRead)
            {
                values.put(android.provider.Telephony.Sms.READ, 1);
            }
            return 1 == context.getContentResolver().update(uri, values, null, null);
        }

        public static final class Inbox
        {
            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Inbox.CONTENT_URI;

            private Inbox()
            {
            }
        }

        public static final class Conversations
        {
            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Conversations.CONTENT_URI;

            private Conversations()
            {
            }
        }

        public static final class Outbox
        {
            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Outbox.CONTENT_URI;

            private Outbox()
            {
            }

            public static Uri addMessage(ContentResolver resolver, String address, String body, String subject,
                    Long date, boolean deliveryReport, long threadId)
            {
                return addMessageToUri(resolver, CONTENT_URI, address, body, subject, date, true, deliveryReport,
                        threadId);
            }

            /**
             * Like addMessage, and records the subscription of the SIM slot the message goes out on:
             * slotId is 1 for the first slot and 2 for the second.
             */
            public static Uri addMessageDoubleSIM(ContentResolver resolver, String address, String body,
                    String subject, Long date, boolean deliveryReport, long threadId, int slotId)
            {
                ContentValues values = messageValues(address, body, subject, date, true, deliveryReport, threadId);
                int subId = SubscriptionManager.getSubscriptionId(slotId - 1);
                if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID)
                {
                    values.put(SLOT_ID, subId);
                }
                return resolver.insert(CONTENT_URI, values);
            }
        }
    }

    public static final class Threads
    {
        public static final Uri CONTENT_URI = android.provider.Telephony.Threads.CONTENT_URI;

        private Threads()
        {
        }

        /**
         * The id of the conversation thread with these recipients, made when there is none.
         *
         * @throws IllegalArgumentException when the provider gives no thread id
         */
        public static long getOrCreateThreadId(Context context, Set<String> recipients)
        {
            return android.provider.Telephony.Threads.getOrCreateThreadId(context, recipients);
        }
    }
}
