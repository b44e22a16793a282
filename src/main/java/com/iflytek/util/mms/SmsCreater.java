package com.iflytek.util.mms;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Reads the messages of an SMS_RECEIVED intent and finds the conversation thread of a sender.
 */
public class SmsCreater
{
    /** Decode the PDUs in the format the intent names (the phone's format when it names none). */
    public static final int MODE_DEFAULT = 0;

    /** Decode the PDUs as CDMA (3GPP2) messages. */
    public static final int MODE_CDMA = 1;

    /** Decode the PDUs as GSM (3GPP) messages. */
    public static final int MODE_GSM = 2;

    private SmsCreater()
    {
    }

    /**
     * The messages in the intent's "pdus" extra, decoded in the format of the mode (MODE_*).
     *
     * @return the messages, empty when the intent carries none
     * @throws RuntimeException when a PDU is not a message of that format
     */
    public static SmsMessageExtend[] getMessagesFromIntent(Intent intent, int mode)
    {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        if (pdus == null)
        {
            return new SmsMessageExtend[0];
        }
        String format;
        if (mode == MODE_CDMA)
        {
            format = SmsMessage.FORMAT_3GPP2;
        }
        else if (mode == MODE_GSM)
        {
            format = SmsMessage.FORMAT_3GPP;
        }
        else
        {
            format = intent.getStringExtra("format");
        }
        SmsMessageExtend[] msgs = new SmsMessageExtend[pdus.length];
        for (int i = 0; i < pdus.length; i++)
        {
            // without a format the phone's own format is used
            SmsMessage message = format == null ? SmsMessage.createFromPdu((byte[]) pdus[i])
                    : SmsMessage.createFromPdu((byte[]) pdus[i], format);
            if (message == null)
            {
                throw new IllegalArgumentException("pdu " + i + " is no " + format + " message");
            }
            msgs[i] = new SmsMessageExtend(message);
        }
        return msgs;
    }

    /**
     * The id of the conversation thread with this address, made when there is none.
     */
    public static long getOrCreateThreadId(Context context, String address)
    {
        return Telephony.Threads.getOrCreateThreadId(context, address);
    }
}
