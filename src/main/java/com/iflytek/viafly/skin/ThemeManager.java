/*
 * Keeps one shared record of the active skin: its directory, resource type, parsed ThemeInfo and
 * the ResourceLoader that ThemeInfo supplies. setThemePath must succeed before the drawable,
 * color, state and style lookups work, because those lookups go through that loader. Switching
 * themes clears the shared ThemeImagePool and builds a ThemeInfo from the directory's theme.ini.
 * The new theme is rejected if it does not initialize or its skin version check is non-zero;
 * otherwise the loader gets the directory, type and context and loads the theme resources. If a
 * switch fails, the previous theme is reloaded.
 */
package com.iflytek.viafly.skin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.iflytek.viafly.skin.entities.DrawableType;
import com.iflytek.viafly.skin.interfaces.ResourceLoader;

import java.util.Properties;

import unnamed.AppEnvironment;

/**
 * 
 * 主题管理器
 */
public class ThemeManager
{
    /**
     * Together with mCurrentThemeDir, this is updated only after a successful reload, so both
     * describe the last theme that loaded.
     */
    private int mCurrentResType;
    
    /**
     * Replaced at the start of every reload, even one that later fails; setThemePath then reloads
     * the previous theme to restore it and the loader.
     */
    private ThemeInfo mCurrentThemeInfo;
    
    private ResourceLoader mResourceLoader;
    
    private String mCurrentThemeDir;
    
    /**
     * Context from the latest setThemePath call whose directory or type differed from the current
     * one; reloads use it to build ThemeInfo and to configure the loader.
     */
    private Context mContext;
    
    private static ThemeManager mInstance;
    
    private ThemeManager()
    {
        
    }
    
    /**
     * 
     * 获取ThemeManager 单例
     * @return ThemeManager
     */
    public static ThemeManager getInstance()
    {
        // Created on the first call; later calls return the same instance.
        if (mInstance == null)
        {
            mInstance = new ThemeManager();
        }
        return mInstance;
    }
    
    /**
     * 加载图片
     */
    private Drawable loadImage(String str, int nResType)
    {
        return mResourceLoader.loadImage(str, nResType);
    }
    
    /**
     * 加载状态图
     */
    private StateListDrawable loadState(String str, int nResType)
    {
        return mResourceLoader.loadState(str, nResType);
    }
    
    /**
     * Returns true only when ThemeInfo initializes, its skin version check returns 0 and it
     * supplies a non-null loader. The image pool is cleared before parsing so images cached from
     * the old theme are not reused, and this happens even when the new theme then fails.
     */
    private boolean reloadCurrentTheme(String mThemeDir, int resType)
    {
        boolean result = false;
        if (mContext == null || mThemeDir == null)
        {
            result = false;
        }
        else
        {
            // 1. clear ImagePool
            ThemeImagePool.getInstance().clear();
            // 2. load ThemeInfo
            mCurrentThemeInfo = new ThemeInfo(mContext, mThemeDir, "theme.ini", resType);
            if (!mCurrentThemeInfo.isInitialize() || mCurrentThemeInfo.checkSkinVersion() != 0)
            {
                return result;
            }
            
            // 3. set skin's resource Loader
            mResourceLoader = mCurrentThemeInfo.getResourceLoader();
            if (mResourceLoader != null)
            {
                mResourceLoader.setLoadInfo(mThemeDir, resType, mContext);
                mResourceLoader.loadThemeResource(0);
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 
     * 获取当前皮肤资源类型
     * @return int
     */
    public int getCurrentResType()
    {
        return mCurrentResType;
    }
    
    /**
     *获取当前皮肤路径
     * @return String
     */
    public String getCurrentThemeDir()
    {
        return mCurrentThemeDir;
    }
    
    public ThemeInfo getCurrentThemeInfo()
    {
        return mCurrentThemeInfo;
    }
    
    /**
     * 获取默认的资源类型
     * @return String 
     */
    public String getDefaultResolutionDir()
    {
        String str = null;
        // Null when no theme has loaded or the theme has no summary.
        if (mCurrentThemeInfo != null)
        {
            ThemeSummaryInfo summary = mCurrentThemeInfo.getSummaryInfo();
            if (summary != null)
            {
                str = summary.getDefaultResolution();
            }
        }
        return str;
    }
    
    /**
     * 获取drawable
     * @return Drawable 
     */
    public Drawable getDrawable(String str, int nResType)
    {
        Drawable drawable = null;
        // Returns null before any theme has loaded, as well as for null or empty keys.
        if (str == null || str.length() <= 0 || mResourceLoader == null)
        {
            return null;
        }
        // Keys take the form type.name, e.g. "image.bg" splits into "image" and "bg" and goes to
        // loadImage; "a.b.c" gives three parts and returns null.
        String[] arrProperty = str.split("\\.");
        if (arrProperty == null || arrProperty.length != 2)
        {
            return null;
        }
        else
        {
            String type = arrProperty[0];
            // The type is matched against the DrawableType names ignoring case; an unknown type
            // leaves drawable null.
            if (DrawableType.color.toString().equalsIgnoreCase(type))
            {
                int color = loadColor(arrProperty[1], nResType);
                drawable = new ColorDrawable(color);
            }
            else if (DrawableType.image.toString().equalsIgnoreCase(type))
            {
                drawable = loadImage(arrProperty[1], nResType);
            }
            else if (DrawableType.stateList.toString().equalsIgnoreCase(type))
            {
                drawable = loadState(arrProperty[1], nResType);
            }
        }
        return drawable;
    }
    
    /**
     * 
     * @return ThemeFile 
     */
    public ThemeFile getStyleFile(Context context, String resType)
    {
        ThemeFile themeFile = null;
        if (mResourceLoader != null)
        {
            // Passes the current landscape flag from AppEnvironment to the loader along with
            // resType.
            themeFile =
                    mResourceLoader.getStyleFile(resType,
                            AppEnvironment.getInstance(context).isScreenLandscape());
        }
        return themeFile;
    }
    
    /**
     * Unlike loadStates, this method and loadStyle use the loader without a null check, so a theme
     * must be set first.
     */
    public int loadColor(String str, int nResType)
    {
        return mResourceLoader.loadColor(str, nResType);
    }
    
    public Drawable[] loadStates(String str, int nResType)
    {
        return mResourceLoader == null ? null : mResourceLoader.loadStates(str, nResType);
    }
    
    public Properties loadStyle(String str, int nResType)
    {
        return mResourceLoader.loadStyle(str, nResType);
    }
    
    /**
     * 
     * 设置当前主题的路径
     * @param mThemeDir
     * @return boolean 
     */
    public boolean setThemePath(String mThemeDir, int resType, Context context)
    {
        // 1. check arguments
        boolean result = false;
        if (mThemeDir == null || context == null)
        {
            result = false;
        }
        else
        {
            // The same directory and type as the loaded theme count as success without reloading;
            // the stored context is not replaced in that case.
            if (mThemeDir.equals(mCurrentThemeDir) && resType == mCurrentResType)
            {
                // do nothing
                result = true;
            }
            else
            {
                mContext = context;
                result = reloadCurrentTheme(mThemeDir, resType);
                if (!result)
                {
                    // The failed attempt has already cleared the pool and may have replaced the
                    // theme info and loader, so the previous theme is reloaded; its result is
                    // ignored and the method still returns false. With no previous directory, this
                    // reload returns false at once.
                    reloadCurrentTheme(mCurrentThemeDir, mCurrentResType);
                }
                else
                {
                    mCurrentThemeDir = mThemeDir;
                    mCurrentResType = resType;
                }
            }
        }
        return result;
    }
    
}
