package com.iflytek.mms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One slide of a slideshow: the media shown together and how long the slide lasts.
 */
public class SlideModel
{
    /** Duration of a slide whose media give none, in milliseconds. */
    private static final int DEFAULT_DURATION = 5000;

    private final SlideshowModel mParent;

    private final List<MediaModel> mMedia = new ArrayList<MediaModel>();

    private int mDuration = DEFAULT_DURATION;

    public SlideModel(SlideshowModel parent)
    {
        mParent = parent;
    }

    public void add(MediaModel media)
    {
        mMedia.add(media);
    }

    /** Lengthens the slide to the duration (milliseconds) of a media it shows. */
    public void updateDuration(int duration)
    {
        if (duration > mDuration)
        {
            mDuration = duration;
        }
    }

    public int getDuration()
    {
        return mDuration;
    }

    public List<MediaModel> getMedia()
    {
        return mMedia;
    }

    public SlideshowModel getParent()
    {
        return mParent;
    }
}
