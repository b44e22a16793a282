package com.iflytek.viafly.skin.interfaces;

import android.content.Context;

import java.io.InputStream;

/**
 * Opens a theme file by name. Source 1 reads the theme from the assets, source 0 from the app
 * files dir. Returns null when no file is found.
 */
public interface IThemeFileFinder
{
    InputStream find(Context context, String themeDir, String resolutionDir, String uriConfig, int source);
}
