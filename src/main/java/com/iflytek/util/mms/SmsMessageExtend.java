package com.iflytek.util.mms;

import android.telephony.SmsMessage;

/**
 * A received short message decoded in a chosen format (GSM or CDMA) rather than the one the
 * receiving radio reported, as dual-mode phones need. Reads go to the decoded SmsMessage.
 */
public class SmsMessageExtend
{
    private final SmsMessage mMessage;

    SmsMessageExtend(SmsMessage message)
    {
        mMessage = message;
    }

    public SmsMessage.MessageClass getMessageClass()
    {
        return mMessage.getMessageClass();
    }

    public boolean isReplace()
    {
        return mMessage.isReplace();
    }

    public String getOriginatingAddress()
    {
        return mMessage.getOriginatingAddress();
    }

    public String getDisplayOriginatingAddress()
    {
        return mMessage.getDisplayOriginatingAddress();
    }

    public String getMessageBody()
    {
        return mMessage.getMessageBody();
    }

    public String getDisplayMessageBody()
    {
        return mMessage.getDisplayMessageBody();
    }

    public int getProtocolIdentifier()
    {
        return mMessage.getProtocolIdentifier();
    }

    public String getPseudoSubject()
    {
        return mMessage.getPseudoSubject();
    }

    public boolean isReplyPathPresent()
    {
        return mMessage.isReplyPathPresent();
    }

    public String getServiceCenterAddress()
    {
        return mMessage.getServiceCenterAddress();
    }
}
