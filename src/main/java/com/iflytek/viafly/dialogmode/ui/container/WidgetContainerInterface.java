/*
 * Contract for a container of display components. It keeps track of the most recently added
 * component so that component can be fetched or removed, and children forward their touch events
 * to it.
 */
package com.iflytek.viafly.dialogmode.ui.container;

import android.view.MotionEvent;

import com.iflytek.viafly.interfaces.DisplayComponent;

public interface WidgetContainerInterface {

    public static final long IN_ANIMATION_DURATION = 1000;

    public static final long OUT_ANIMATION_DURATION = 1000;

    public int getDisplayComponentCounts();

    public void addDisplayComponent(DisplayComponent displayComponent);

    public void removeDisplayComponent(DisplayComponent displayComponent);

    public DisplayComponent getCurrentAddDisplayComponent();

    public void removeCurrentAddDisplayComponent();

    public void changeSkin();

    public boolean onTouchEventFromChild(MotionEvent event);
}
