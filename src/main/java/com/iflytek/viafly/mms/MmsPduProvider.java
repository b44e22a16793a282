package com.iflytek.viafly.mms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the platform's MMS service read the encoded messages that MmsMessageSender writes to the
 * cache folder "mms": content://com.iflytek.viafly.mms.pdu/NAME opens the file NAME of that folder
 * for reading. Not exported; the platform reads through the grant that comes with the send.
 */
public class MmsPduProvider extends ContentProvider
{
    public static final String AUTHORITY = "com.iflytek.viafly.mms.pdu";

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        File file = new File(new File(getContext().getCacheDir(), "mms"),
                new File(String.valueOf(uri.getLastPathSegment())).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
