package com.iflytek.viafly.skin.interfaces;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A view that draws itself from the current theme: it reads its theme keys from the layout
 * attributes and re-applies them when the theme changes.
 */
public interface IViewDrawer
{
    void clear();

    void freshSkin();

    void initAttribute(Context context, AttributeSet attrs, int defStyle);

    void setCustomBackgound(String key, int orientation);

    void setCustomStyle(String key, int orientation);
}
