/*
 * Holds a slide's text and keeps its UTF-8 bytes and byte count in the inherited data and size
 * fields, which SlideshowModel reads when it builds and sizes the message body.
 */
package com.iflytek.mms.model;

import android.content.Context;

import java.nio.charset.Charset;

/**
 * The text part of a slide, kept as UTF-8 and shown in a layout region.
 */
public class TextModel extends MediaModel
{
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String mRegion;

    private String mText = "";

    public TextModel(Context context, String contentType, String src, String region)
    {
        super(context, contentType, src, null);
        mRegion = region;
        // Starting with an empty array, not null, means toPduBody always sends a data part for
        // text.
        mData = new byte[0];
    }

    public void setText(String text)
    {
        mText = text == null ? "" : text;
        // The size counts bytes, not characters: "héllo" is 5 characters but 6 bytes.
        mData = mText.getBytes(UTF_8);
        mSize = mData.length;
    }

    public String getText()
    {
        return mText;
    }

    public String getRegion()
    {
        return mRegion;
    }

    @Override
    String getSmilTag()
    {
        return "text";
    }
}
