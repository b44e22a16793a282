package com.iflytek.mms.model;

import android.content.Context;
import android.net.Uri;

/**
 * One media part of a slide: its content type, the name it has in the message (src), its data
 * (in memory, or at a content uri), its size in bytes and its duration in milliseconds.
 */
public abstract class MediaModel
{
    protected final Context mContext;

    protected final String mContentType;

    protected final String mSrc;

    protected Uri mUri;

    protected byte[] mData;

    protected int mSize;

    protected int mDuration;

    protected MediaModel(Context context, String contentType, String src, Uri uri)
    {
        mContext = context;
        mContentType = contentType;
        mSrc = src;
        mUri = uri;
    }

    /** The SMIL element that shows this media ("text", "audio"). */
    abstract String getSmilTag();

    public String getContentType()
    {
        return mContentType;
    }

    public String getSrc()
    {
        return mSrc;
    }

    public Uri getUri()
    {
        return mUri;
    }

    void setUri(Uri uri)
    {
        mUri = uri;
    }

    /** The data in memory; null when it is read from the uri. */
    public byte[] getData()
    {
        return mData;
    }

    public int getMediaSize()
    {
        return mSize;
    }

    public int getDuration()
    {
        return mDuration;
    }
}
