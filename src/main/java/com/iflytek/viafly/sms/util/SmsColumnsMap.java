package com.iflytek.viafly.sms.util;

import android.database.Cursor;

/**
 * Column indexes of an SMS provider cursor, looked up once so that every row can be read by
 * index. A column the cursor lacks has index -1.
 */
public class SmsColumnsMap
{
    public int mColumnMsgId;

    public int mColumnThreadId;

    public int mColumnAddress;

    public int mColumnBody;

    public int mColumnDate;

    public int mColumnRead;

    public int mColumnType;

    public int mColumnStatus;

    public SmsColumnsMap(Cursor cursor)
    {
        mColumnMsgId = cursor.getColumnIndex("_id");
        mColumnThreadId = cursor.getColumnIndex("thread_id");
        mColumnAddress = cursor.getColumnIndex("address");
        mColumnBody = cursor.getColumnIndex("body");
        mColumnDate = cursor.getColumnIndex("date");
        mColumnRead = cursor.getColumnIndex("read");
        mColumnType = cursor.getColumnIndex("type");
        mColumnStatus = cursor.getColumnIndex("status");
    }
}
