package com.iflytek.viafly.skin.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state-list drawables from the separate state images of a theme.
 */
public class StateListMaker
{
    /**
     * Pressed shows the pressed image, disabled the disabled image (when there is one), and any
     * other state the normal image.
     */
    public static StateListDrawable getStateListDrawable(Drawable normal, Drawable pressed, Drawable disabled)
    {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        if (disabled != null)
        {
            sld.addState(new int[] {-android.R.attr.state_enabled}, disabled);
        }
        sld.addState(new int[] {}, normal);
        return sld;
    }

    /**
     * One image for each enabled/disabled and checked/unchecked pair.
     */
    public static StateListDrawable getStateListDrawable(Drawable enabledUnchecked, Drawable enabledChecked,
            Drawable disabledUnchecked, Drawable disabledChecked)
    {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, enabledChecked);
        sld.addState(new int[] {android.R.attr.state_enabled}, enabledUnchecked);
        sld.addState(new int[] {android.R.attr.state_checked}, disabledChecked);
        sld.addState(new int[] {}, disabledUnchecked);
        return sld;
    }
}
