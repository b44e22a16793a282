package com.iflytek.mms.model;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The slide layout: a text region under an image region, sized to the screen the manager was
 * started on.
 */
public class LayoutManager
{
    public static final String IMAGE_REGION_ID = "Image";

    public static final String TEXT_REGION_ID = "Text";

    private static LayoutManager sInstance;

    private final int mWidth;

    private final int mHeight;

    private LayoutManager(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        mHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static synchronized void init(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new LayoutManager(context);
        }
    }

    /**
     * @throws IllegalStateException before init
     */
    public static synchronized LayoutManager getInstance()
    {
        if (sInstance == null)
        {
            throw new IllegalStateException("LayoutManager is not initialized");
        }
        return sInstance;
    }

    public String getTextRegion()
    {
        return TEXT_REGION_ID;
    }

    /** The SMIL layout: the root layout and the image and text regions. */
    String toSmilLayout()
    {
        int imageHeight = mHeight * 4 / 5;
        return "<layout><root-layout width=\"" + mWidth + "px\" height=\"" + mHeight + "px\"/>"
                + "<region id=\"" + IMAGE_REGION_ID + "\" left=\"0\" top=\"0\" width=\"" + mWidth
                + "px\" height=\"" + imageHeight + "px\" fit=\"meet\"/>"
                + "<region id=\"" + TEXT_REGION_ID + "\" left=\"0\" top=\"" + imageHeight + "px\" width=\""
                + mWidth + "px\" height=\"" + (mHeight - imageHeight) + "px\" fit=\"meet\"/></layout>";
    }
}
