package com.iflytek.viafly.skin;

import com.iflytek.viafly.skin.entities.ThemeConstants;

import java.util.Properties;

/**
 * The SummaryInfo section of a theme's theme.ini: NAME, VERSION and DEFAULT_RESOLUTION (the resolution folder whose images the theme was drawn for).
 */
public class ThemeSummaryInfo
{
    private final String mName;
    private final String mVersion;
    private final String mDefaultResolution;

    public ThemeSummaryInfo(Properties p)
    {
        mName = p.getProperty(ThemeConstants.ATTR_NAME);
        mVersion = p.getProperty(ThemeConstants.ATTR_VERSION);
        mDefaultResolution = p.getProperty(ThemeConstants.ATTR_DEFAULT_RESOLUTION);
    }

    public String getName()
    {
        return mName;
    }

    public String getVersion()
    {
        return mVersion;
    }

    public String getDefaultResolution()
    {
        return mDefaultResolution;
    }
}
