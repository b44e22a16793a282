/*
 * Reads the app settings that decide whether incoming SMS are read aloud or answered in car mode,
 * and builds the text-to-speech strings for those cases. getReadContent and getReplySmsContent
 * both wrap the sender name with one of two TextTagUtils tags, depending on whether the sender is
 * a known contact. They then wrap the body, join the parts with "[p300]" markers and wrap the
 * whole result once more. The remaining methods are stateless checks over AppSettings flags, the
 * current HandleBlackboard intent type and the broadcast action.
 */
package com.iflytek.viafly.sms.transaction;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.R;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.sms.util.MessageItem;

import unnamed.AppSettings;
import unnamed.TextTagUtils;

public class SmsReceiveHelper
{
    /**
     * Values of the pattern setting handled in getReadContent: 0 and 1 read a fixed phrase from
     * the settings_sms_pattern array, 2 and 4 say only the name, and 3 and 5 add the body.
     */
    private static final int TTS_SMS_PATTERN_0 = 0;

    private static final int TTS_SMS_PATTERN_1 = 1;

    private static final int TTS_SMS_PATTERN_2 = 2;

    private static final int TTS_SMS_PATTERN_3 = 3;

    private static final int TTS_SMS_PATTERN_4 = 4;

    private static final int TTS_SMS_PATTERN_5 = 5;

    /**
     * Values of the repeat setting: 1 and 2 repeat the text, and any other value reads it once.
     */
    private static final int TTS_SMS_TIME_1 = 1;

    private static final int TTS_SMS_TIME_2 = 2;

    public static boolean checkAutoRead()
    {
        // Auto-read needs both the receive switch and the notify switch on.
        return AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE")
                && AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS");
    }

    public static boolean checkAutoReply()
    {
        // Auto-reply needs both the car-mode master switch and its SMS-read switch.
        return AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")
                && AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_SMS_READ");
    }

    public static String getReadContent(Context context, MessageItem messageItem)
    {
        String name = messageItem.getContact();
        boolean isExist = messageItem.isGetContact();
        // Senders not in contacts get the N1 wrapper; known contacts get the R1 wrapper.
        if (isExist == false)
        { // no contact
            name = TextTagUtils.wrapTagN1(name);
        }
        else
        {
            name = TextTagUtils.wrapTagR1(name);
        }
        String content = messageItem.getBody();
        content = TextTagUtils.wrapTagX0K0(content);

        StringBuilder contentBuilder = new StringBuilder();
        // When the setting is unset, the pattern index defaults to 3: prefix, name, pause and
        // body.
        int patternIndex = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_SMS_PATTERN",
                3);
        String[] readPatterns = context.getResources().getStringArray(R.array.settings_sms_pattern);
        int readTimesIndex = AppSettings.getInstance()
                .getInt("com.iflytek.viaflyIFLY_NOTIFY_SMS_TIMES");
        // Pattern 0, pattern 1 and any unlisted index take the phrase at that index from the
        // array; 2 and 3 put the pattern1 prefix before the name, while 4 and 5 put the pattern2
        // suffix after it.
        switch (patternIndex)
        {
            case SmsReceiveHelper.TTS_SMS_PATTERN_0:
                contentBuilder.append(readPatterns[patternIndex]);
                break;
            case SmsReceiveHelper.TTS_SMS_PATTERN_1:
                contentBuilder.append(readPatterns[patternIndex]);
                break;
            case SmsReceiveHelper.TTS_SMS_PATTERN_2:
                contentBuilder.append(context.getResources().getString(R.string.sms_notify_pattern1));
                contentBuilder.append(name);
                break;
            case SmsReceiveHelper.TTS_SMS_PATTERN_3:
                contentBuilder.append(context.getResources().getString(R.string.sms_notify_pattern1));
                contentBuilder.append(name);
                contentBuilder.append("[p300]");
                contentBuilder.append(content);
                break;
            case SmsReceiveHelper.TTS_SMS_PATTERN_4:
                contentBuilder.append(name);
                contentBuilder.append(context.getResources().getString(R.string.sms_notify_pattern2));
                break;
            case SmsReceiveHelper.TTS_SMS_PATTERN_5:
                contentBuilder.append(name);
                contentBuilder.append(context.getResources().getString(R.string.sms_notify_pattern2));
                contentBuilder.append("[p300]");
                contentBuilder.append(content);
                break;
            default:
                contentBuilder.append(readPatterns[patternIndex]);
                break;
        }
        switch (readTimesIndex)
        {
            // Appends a pause tag, then appends the builder onto itself.
            case SmsReceiveHelper.TTS_SMS_TIME_1:
                contentBuilder.append("[p300]");
                contentBuilder.append(contentBuilder);
                break;
            case SmsReceiveHelper.TTS_SMS_TIME_2:
                // str captures the text before any pause is added, so the result is that text
                // three times separated by pauses; for example, "A" becomes "A[p300]A[p300]A".
                String str = new String(contentBuilder);
                contentBuilder.append("[p300]");
                contentBuilder.append(str);
                contentBuilder.append("[p300]");
                contentBuilder.append(str);
                break;
            default:
                break;
        }
        String ttsText = contentBuilder.toString();
        // The outer wrapper is applied once to the whole assembled string, after any repetition.
        ttsText = TextTagUtils.wrapTagX1K2(ttsText);
        return ttsText;
    }

    public static String getReplySmsContent(Context context, MessageItem messageItem)
    {
        String name = messageItem.getContact();
        boolean isExist = messageItem.isGetContact();
        if (isExist == false)
        { // no contact
            name = TextTagUtils.wrapTagN1(name);
        }
        else
        {
            name = TextTagUtils.wrapTagR1(name);
        }
        String content = messageItem.getBody();
        content = TextTagUtils.wrapTagX0K0(content);
        StringBuilder contentBuilder = new StringBuilder();
        // The reply prompt has a fixed shape: incoming-SMS phrase, name, pause, body, pause, then
        // the reply-or-cancel question; no pattern or repeat setting affects it.
        contentBuilder.append(context.getString(R.string.voice_car_mode_incoming_sms));
        contentBuilder.append(name);
        contentBuilder.append("[p300]");
        contentBuilder.append(content);
        contentBuilder.append("[p300]");
        contentBuilder.append(context.getString(R.string.voice_interation_reply_or_cancel));
        String ttsText = contentBuilder.toString();
        ttsText = TextTagUtils.wrapTagX1K2(ttsText);
        return ttsText;
    }

    public static boolean isRead()
    {
        // True when car-mode reading is on or the general auto-notify switch is on; either one
        // alone is enough.
        return (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH") && AppSettings
                .getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_SMS_READ"))
                || AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_NOTIFY_SMS");
    }

    public static boolean isReplyMms()
    {
        // Replying to MMS in car mode needs both the master switch and the media-message switch.
        return AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")
                && AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_MEDIAMSG_SWITCH");
    }

    public static boolean isShowRecord()
    {
        IntentType intentType = HandleBlackboard.getIntentType();
        // The record is shown when no intent type is set or when the current one is
        // reply_sms_content.
        boolean isShowRecord = intentType == null
                || (intentType != null && intentType == IntentType.reply_sms_content);
        return isShowRecord;
    }

    /**
     * Whether is sms receive broadcast.
     */
    public static boolean isSmsReceiveAction(Intent intent)
    {
        // A null intent returns false; otherwise the action must equal one of the three receive
        // actions.
        return intent != null
                && (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")
                        || intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED2") || intent
                            .getAction()
                            .equals("android.provider.Telephony.GSM_SMS_RECEIVED"));
    }
}
