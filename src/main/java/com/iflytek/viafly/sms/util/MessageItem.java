package com.iflytek.viafly.sms.util;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;

import java.io.Serializable;

import unnamed.ContactManager;

/**
 * One message read from a row of the SMS provider: its ids, sender address, body and date, the
 * name of the sender's contact (the address when the sender is no contact), its read state and
 * the network the message came over.
 */
public class MessageItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String mType;

    private long mMsgId;

    private long mThreadId;

    private String mAddress;

    private String mContact;

    private boolean mGetContact;

    private String mBody;

    private long mDateMillis;

    private boolean mRead;

    private String mMode;

    MessageItem()
    {
    }

    /**
     * Reads the cursor's current row.
     *
     * @param type message type, "sms"
     */
    public MessageItem(Context context, String type, Cursor cursor, SmsColumnsMap columnsMap)
    {
        mType = type;
        mMsgId = getLong(cursor, columnsMap.mColumnMsgId);
        mThreadId = getLong(cursor, columnsMap.mColumnThreadId);
        mAddress = getString(cursor, columnsMap.mColumnAddress);
        mBody = getString(cursor, columnsMap.mColumnBody);
        mDateMillis = getLong(cursor, columnsMap.mColumnDate);
        mRead = getLong(cursor, columnsMap.mColumnRead) != 0;
        String name = null;
        ContactManager contactManager = ContactManager.getInstance(context);
        if (mAddress != null)
        {
            name = contactManager.getContactName(mAddress);
        }
        mGetContact = name != null;
        mContact = mGetContact ? name : mAddress;
    }

    private static long getLong(Cursor cursor, int column)
    {
        return column < 0 ? 0 : cursor.getLong(column);
    }

    private static String getString(Cursor cursor, int column)
    {
        return column < 0 ? null : cursor.getString(column);
    }

    public String getType()
    {
        return mType;
    }

    public long getMsgId()
    {
        return mMsgId;
    }

    public long getThreadId()
    {
        return mThreadId;
    }

    public String getAddress()
    {
        return mAddress;
    }

    /** The sender's contact name, or the address when the sender is no contact. */
    public String getContact()
    {
        return mContact;
    }

    /** Whether the sender is one of the contacts. */
    public boolean isGetContact()
    {
        return mGetContact;
    }

    public String getBody()
    {
        return mBody;
    }

    public long getDateMillis()
    {
        return mDateMillis;
    }

    /** The date as shown to the user. */
    public String getDate(Context context)
    {
        return DateUtils.formatDateTime(context, mDateMillis, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME);
    }

    public boolean isRead()
    {
        return mRead;
    }

    public void setRead(boolean read)
    {
        mRead = read;
    }

    /** The network type the message came over (dual-SIM phones), or null. */
    public String getMode()
    {
        return mMode;
    }

    public void setMode(String mode)
    {
        mMode = mode;
    }

    void set(String type, long msgId, long threadId, String address, String contact, boolean getContact,
            String body, long dateMillis, boolean read, String mode)
    {
        mType = type;
        mMsgId = msgId;
        mThreadId = threadId;
        mAddress = address;
        mContact = contact;
        mGetContact = getContact;
        mBody = body;
        mDateMillis = dateMillis;
        mRead = read;
        mMode = mode;
    }
}
