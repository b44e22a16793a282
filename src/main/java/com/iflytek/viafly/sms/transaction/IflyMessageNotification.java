/*
 * Builds and posts status-bar notifications for received messages and for failed sends.
 * updateMessageNotification turns a MessageItem into an MmsSmsNotificationInfo, which holds a
 * click intent for SmsShowActivity, a ticker with the name in bold, and a title. Its deliver
 * method passes all of this to updateNotification, which fills the extras, picks sound and
 * vibration from AppSettings and posts under UPDATE_NOTIFICATION_ID. notifySendFailed goes through
 * notifyFailed, which posts a broadcast-backed notification under MESSAGE_FAILED_NOTIFICATION_ID.
 * Because each kind reuses one fixed id, a new notification replaces the previous one of its kind
 * instead of stacking.
 */
package com.iflytek.viafly.sms.transaction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.sms.ui.SmsShowActivity;
import com.iflytek.viafly.sms.util.MessageItem;
import com.iflytek.viafly.sms.util.MessageItemParcelable;

import java.util.ArrayList;

import unnamed.AppSettings;

/**
 * This helper class manages the notification of the messages.
 */
public class IflyMessageNotification
{
    // A special ID (minus) for notification, used to show multi-messages
    // together
    public static final int SHOW_NOTIFICATION_ID = -234;

    // A special ID (minus) for notification, used to update message
    // notification.
    public static final int UPDATE_NOTIFICATION_ID = -123;

    /**
     * Id shared by every send-failure notification, so only the latest failure stays visible.
     */
    public static final int MESSAGE_FAILED_NOTIFICATION_ID = -789;

    /**
     * Milliseconds the notification LED stays lit in each flash; with LED_LIGHT_OFF_TIME as the
     * dark gap, the LED flashes for 300 ms once every 3.3 seconds.
     */
    public static final int LED_LIGHT_ON_TIME = 300;

    /**
     * Milliseconds the LED stays dark between flashes.
     */
    public static final int LED_LIGHT_OFF_TIME = 3000;

    /**
     * Builds the cell in the expanded message view for a single message.
     * 
     * @param context
     *            The context
     * @param name
     *            message title
     * @param number
     *            message number
     * @param message
     *            message body
     * @return Formatted text ready for display in a TextView
     */
    protected static CharSequence buildTickerMessage(Context context, String name, String number,
            String message)
    {
        // A null name becomes empty, and line breaks become spaces so the ticker stays on one
        // line.
        String displayName = (name == null ? "" : name.replace('\n', ' ').replace('\r', ' '));
        StringBuilder buf = new StringBuilder(displayName);
        buf.append(':').append(' ');

        // offset marks the end of "name: ", the only part made bold; for example, name "abc",
        // number "123" and message "hi" give "abc: 123 hi" with characters 0 to 5 in bold.
        int offset = buf.length();
        // An empty or null number is skipped along with its trailing space.
        if (!TextUtils.isEmpty(number))
        {
            number = number.replace('\n', ' ').replace('\r', ' ');
            buf.append(number);
            buf.append(' ');
        }

        if (!TextUtils.isEmpty(message))
        {
            String plainText = message.replace('\n', ' ').replace('\r', ' ');
            buf.append(plainText);
        }

        SpannableString spanText = new SpannableString(buf.toString());
        spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, offset,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanText;
    }

    /**
     * Cancel notification according to notification id.
     * 
     * @param context
     *            The context
     * @param id
     *            The notification id
     */
    public static void cancelNotification(Context context, int id)
    {
        NotificationManager notificationMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes whatever this app posted under id, such as UPDATE_NOTIFICATION_ID or
        // MESSAGE_FAILED_NOTIFICATION_ID.
        notificationMgr.cancel(id);
    }

    /**
     * Updates the new message notification.
     */
    public static void updateMessageNotification(final Context context, final MessageItem message,
            final ArrayList<MessageItem> msgList, final int msgCount, boolean isNewMsg,
            boolean isReceiveMMS)
    {
        // The contact name drives the title and ticker, the body the text and the date the
        // timestamp; msgList goes along so updateNotification can attach every message.
        MmsSmsNotificationInfo info = getNewMessageNotificationInfo(message.getContact(),
                message.getAddress(), message.getBody(), context,
                R.drawable.viafly_sms_receive_notification_no, message.getDateMillis(), msgList);

        info.deliver(context, isNewMsg, msgList, msgCount, isReceiveMMS);
    }

    static void updateNotification(final Context context, final Intent sintent,
            String message, int iconId, boolean isNew, final CharSequence tickerText,
            final long timeMillis, String title, final ArrayList<MessageItem> msgList,
            final int msgCount, boolean isReceiveMMS)
    {
        // Icon, ticker and time are fixed here; the text and title are set later by
        // setLatestEventInfo.
        Notification notification = new Notification(iconId, tickerText, timeMillis);

        PendingIntent pendingIntent;
        final ArrayList<MessageItemParcelable> parcelableArrayList = new ArrayList<MessageItemParcelable>();
        final Bundle extras = new Bundle();
        Intent intent = sintent;
        // More than one message replaces the body text with a count; for example, three messages
        // give sms_notification_multiple formatted with "3".
        if (msgList.size() > 1)
        {
            // 如果消息条数超过一个，则显示为消息列表
            message = context.getString(R.string.sms_notification_multiple,
                    Integer.toString(msgList.size()));
        }

        // msgCount is checked separately from msgList, so the title can switch to its multiple
        // form while the text still shows a single body.
        if (msgCount > 1)
        {
            // 如果显示的未读消息条数超过1
            title = context.getString(R.string.sms_notification_multiple_title);
        }
        // For MMS the click intent is empty, so no extras are attached, no sound or vibration is
        // set and FLAG_AUTO_CANCEL is not added.
        if (isReceiveMMS)
        {
            // if message type is mms, use an empty intent
            intent = new Intent();
        }
        else
        {
            // Each message in msgList is wrapped as a MessageItemParcelable for the gallery extra;
            // an empty msgList yields an empty list.
            if (msgList.size() == 1)
            {
                parcelableArrayList.add(new MessageItemParcelable(msgList.get(0)));
            }
            else if (msgList.size() > 1)
            {
                for (MessageItem mi : msgList)
                {
                    parcelableArrayList.add(new MessageItemParcelable(mi));
                }
            }
            extras.putParcelableArrayList("com.iflytek.viafly.EXTRA_SMS_GALLERY", parcelableArrayList);
            extras.putBoolean("com.iflytek.viafly.EXTRA_SMS_NEW_FLAG", true);

            intent.putExtras(extras);

            // Sound and vibration are considered only for a new message, and only when the ringer
            // is not in silent mode.
            if (isNew)
            {
                AudioManager audioManager;
                boolean silent = false;
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
                {
                    silent = true;
                }
                if (!silent)
                {
                    boolean vibrate;
                    try
                    {
                        // A failed settings read counts as vibration off instead of aborting the
                        // notification.
                        vibrate = AppSettings.getInstance().getBoolean(
                                "com.iflytek.viaflyIFLY_SMS_VIBRATE");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        vibrate = false;
                    }
                    if (vibrate)
                    {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    String ringtoneStr = AppSettings.getInstance().getString(
                            "com.iflytek.viaflyIFLY_SMS_RING");
                    // Skip ringtone if viafly is speaking
                    if (ViaFlyApp.getInstance().checkRecognizerReady())
                    {
                        ringtoneStr = null;
                    }
                    // The stored value "silent" means no ringtone, so it is cleared just like
                    // null.
                    if (ringtoneStr != null && ringtoneStr.equals("silent"))
                    {
                        ringtoneStr = null;
                    }
                    // An empty or null value leaves the sound unset, so the notification plays
                    // nothing.
                    notification.sound = TextUtils.isEmpty(ringtoneStr) ? null : Uri
                            .parse(ringtoneStr);
                }
            }
            // Auto-cancel removes the notification once it is tapped; MMS notifications lack this
            // flag.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest message list each time.
        pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, title, message, pendingIntent);

        // 如果有通知灯，亮绿灯
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = LED_LIGHT_ON_TIME;
        notification.ledOffMS = LED_LIGHT_OFF_TIME;

        // FLAG_SHOW_LIGHTS is needed for the ledARGB and timing values above to take effect.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        NotificationManager notificationMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under the fixed UPDATE_NOTIFICATION_ID replaces any earlier message
        // notification.
        notificationMgr.notify(UPDATE_NOTIFICATION_ID, notification);
    }

    private static final IflyMessageNotification.MmsSmsNotificationInfo getNewMessageNotificationInfo(
            String smsTitle, String title, final String message, Context context, int iconId,
            long time, ArrayList<MessageItem> msgList)
    {
        Intent clickIntent = new Intent(context, SmsShowActivity.class);
        clickIntent
                .setAction("com.iflytek.viafly.SMS_NOTIFICATION");
        // SINGLE_TOP and CLEAR_TOP reuse an existing SmsShowActivity instead of stacking a new
        // one; NEW_TASK is needed because the intent is started from a notification, outside any
        // activity.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Parse two-line ticker message display.
        String tickerText = buildTickerMessage(context, smsTitle, null, null).toString();
        // With a null number and message, buildTickerMessage returns "name: ", so dropping the
        // last two characters leaves the bare name; for example, "abc: " becomes "abc", which
        // serves as the notification title.
        String tickerTitle = tickerText.substring(0, tickerText.length()
                - 2);
        // The empty number is skipped, so the ticker reads "name: body" with the name in bold.
        CharSequence ticker = buildTickerMessage(context, smsTitle, "", message);
        return new MmsSmsNotificationInfo(clickIntent, message, iconId, ticker, time, tickerTitle,
                msgList);
    }

    /**
     * Immutable holder for the click intent, text, icon, ticker, time, title and message list,
     * computed once so that deliver only forwards them.
     */
    private static class MmsSmsNotificationInfo
    {
        public final Intent mClickIntent;
        public final String mMessage;
        public final int mIconResourceId;
        public final CharSequence mTicker;
        public final long mTimeMillis;
        public final String mTitle;
        public final ArrayList<MessageItem> mMessageItems;

        MmsSmsNotificationInfo(Intent clickIntent, String message, int iconResourceId,
                CharSequence ticker, long timeMillis, String title,
                ArrayList<MessageItem> messageItems)
        {
            mClickIntent = clickIntent;
            mMessage = message;
            mIconResourceId = iconResourceId;
            mTicker = ticker;
            mTimeMillis = timeMillis;
            mTitle = title;
            mMessageItems = messageItems;
        }

        /**
         * Delivers a new message notification to the user.
         * 
         * @param context
         *            The context
         * @param isNewMsg
         *            Whether is new msg or not
         */
        public void deliver(Context context, boolean isNewMsg, final ArrayList<MessageItem> msgList,
                final int msgCount, boolean isReceiveMMS)
        {
            // Forwards the stored fields, plus the caller's list, count and flags, to
            // updateNotification.
            updateNotification(context, mClickIntent, mMessage, mIconResourceId, isNewMsg, mTicker,
                    mTimeMillis, mTitle, msgList, msgCount, isReceiveMMS);
        }
    }

    /**
     * 显示短信发送失败的提示
     */
    public static void notifySendFailed(final Context context, int failedCount, long threadId,
            long msgId)
    {
        // Passes false for isDownloadFailedMessage, so this always reports a send failure.
        notifyFailed(context, false, failedCount, threadId, msgId);
    }

    private static void notifyFailed(Context context, boolean isDownloadFailedMessage,
            int failedCount, long threadId, long msgId)
    {

        String title;
        String message;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notification fires a broadcast, not an activity, carrying the count, thread
        // id and message id as extras for whatever receiver handles that action.
        Intent failedIntent = new Intent();
        failedIntent
                .setAction("com.iflytek.viafly.SMS_SEND_FAILED_NOTIFICATION");
        failedIntent.putExtra("com.iflytek.viafly.SMS_SEND_FAILED_COUNT", failedCount);
        failedIntent.putExtra("com.iflytek.viafly.SMS_SEND_FAILED_THREAD_ID", threadId);
        failedIntent.putExtra("com.iflytek.viafly.SMS_SEND_FAILED_MSG_ID", msgId);

        // Both branches use the same title and only the text differs; for example, a count of 4
        // formats sms_notification_failed_multiple with "4", while 1 or fewer uses the fixed
        // description.
        if (failedCount > 1)
        {
            title = context.getString(R.string.sms_notification_failed_multiple_title);
            message = context.getString(R.string.sms_notification_failed_multiple,
                    Integer.toString(failedCount));
        }
        else
        {
            title = context.getString(R.string.sms_notification_failed_multiple_title);
            message = context.getString(R.string.sms_notification_failed_multiple_desc);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a newer failure overwrites the extras of
        // the existing pending broadcast.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, failedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification();

        // 显示图标
        notification.icon = R.drawable.viafly_sms_receive_notification_fa;

        // 点击后自动取消该通知
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // 显示时间戳
        notification.when = System.currentTimeMillis();

        // 显示的ticker内容
        notification.tickerText = title;

        AudioManager audioManager;
        boolean silent = false;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
        {
            silent = true;
        }

        // Same sound rules as for received messages, except that the ringtone is not dropped while
        // the recognizer is ready.
        if (!silent)
        {
            boolean vibrate;
            try
            {
                vibrate = AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SMS_VIBRATE");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                vibrate = false;
            }
            if (vibrate)
            {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            String ringtoneStr = AppSettings.getInstance().getString(
                    "com.iflytek.viaflyIFLY_SMS_RING");
            if (ringtoneStr != null && ringtoneStr.equals("silent"))
            {
                ringtoneStr = null;
            }
            notification.sound = TextUtils.isEmpty(ringtoneStr) ? null : Uri.parse(ringtoneStr);
        }
        notification.setLatestEventInfo(context, title, message, intent);

        // Unlike message notifications, no LED is set; the fixed id replaces any earlier failure
        // notice.
        notificationManager.notify(MESSAGE_FAILED_NOTIFICATION_ID, notification);
    }
}
