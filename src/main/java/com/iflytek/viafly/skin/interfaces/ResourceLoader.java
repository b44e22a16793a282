/*
 * Each load method takes a name and an int orientation; setLoadInfo passes in the theme dir,
 * resource type and context.
 */
package com.iflytek.viafly.skin.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.iflytek.viafly.skin.ThemeFile;

import java.util.Properties;

/**
 * Loads the images, colors, state lists and styles of one theme.
 */
public interface ResourceLoader
{
    void clearCache();

    /**
     * Takes a landscape flag rather than the int orientation the other methods use.
     */
    ThemeFile getStyleFile(String styleName, boolean bIsLandscape);

    int loadColor(String name, int orientation);

    Drawable loadImage(String name, int orientation);

    StateListDrawable loadState(String name, int orientation);

    Drawable[] loadStates(String name, int orientation);

    Properties loadStyle(String styleName, int orientation);

    void loadThemeResource(int orientation);

    void setLoadInfo(String themeDir, int resType, Context context);
}
