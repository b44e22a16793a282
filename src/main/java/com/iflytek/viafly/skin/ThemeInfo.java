package com.iflytek.viafly.skin;

import android.content.Context;

import com.iflytek.viafly.skin.entities.ThemeConstants;
import com.iflytek.viafly.skin.interfaces.ResourceLoader;
import com.iflytek.viafly.skin.util.ThemeUtils;

import java.util.Properties;

/**
 * A theme as described by its theme.ini, read from the theme dir in the assets (source 1) or in
 * the app files dir (source 0).
 */
public class ThemeInfo
{
    private final String mThemeDir;

    private ThemeSummaryInfo mSummaryInfo;

    public ThemeInfo(Context context, String themeDir, String fileName, int source)
    {
        mThemeDir = themeDir;
        ThemeFile file = new ThemeFile();
        file.setThemeFileFinder(new ResolutionThemeFileFinder());
        file.loadFile(context, themeDir, null, fileName, source);
        Properties summary = file.getProperties(ThemeConstants.TAG_THEME_SUMMARY);
        if (summary != null)
        {
            mSummaryInfo = new ThemeSummaryInfo(summary);
        }
    }

    /**
     * True when theme.ini was found and holds a SummaryInfo section.
     */
    public boolean isInitialize()
    {
        return mSummaryInfo != null;
    }

    /**
     * 0 when the theme's VERSION is a positive number, -1 otherwise.
     */
    public int checkSkinVersion()
    {
        if (mSummaryInfo == null || mSummaryInfo.getVersion() == null)
        {
            return -1;
        }
        float version = ThemeUtils.getFloat(mSummaryInfo.getVersion());
        return version > 0 ? 0 : -1;
    }

    public ResourceLoader getResourceLoader()
    {
        return new IniResourceLoader();
    }

    public ThemeSummaryInfo getSummaryInfo()
    {
        return mSummaryInfo;
    }

    public String getThemeDir()
    {
        return mThemeDir;
    }
}
