/*
 * A Gallery that adds no behaviour of its own; its three constructors forward to the platform
 * Gallery, and the two- and three-argument forms let layouts inflate it.
 */
package com.iflytek.viafly.schedule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 提醒弹框中逐条显示到期提醒的画廊
 */
@SuppressWarnings("deprecation")
public class ScheduleNotifyGallery extends Gallery {

    public ScheduleNotifyGallery(Context context) {
        super(context);
    }

    public ScheduleNotifyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleNotifyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
