/*
 * Loads a theme's resources from ini files under a theme directory (colors, state lists, image
 * entries and portrait and landscape styles) and turns named entries into colors, drawables, state
 * list drawables and style properties. setLoadInfo must run before loadThemeResource.
 * loadThemeResource reads every file once, on the first orientation requested, and records
 * requested orientations as bit flags. Later lookups go through the loaded ThemeFile objects.
 * Images listed in images.ini may be cached in the shared ThemeImagePool, while names not listed
 * there are loaded directly by name.
 */
package com.iflytek.viafly.skin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.iflytek.viafly.skin.entities.DrawableType;
import com.iflytek.viafly.skin.entities.State;
import com.iflytek.viafly.skin.interfaces.IThemeFileFinder;
import com.iflytek.viafly.skin.interfaces.ResourceLoader;
import com.iflytek.viafly.skin.util.StateListMaker;
import com.iflytek.viafly.skin.util.ThemeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 实现资源加载 外部style的文件在此处读取
 * <br/>
 * 
 */
class IniResourceLoader implements ResourceLoader
{
    /**
     * Theme directory passed to every ThemeFile.loadFile call; set only by setLoadInfo.
     */
    private String mThemeDir;

    /**
     * Resource type passed through to loadFile and to every ThemeBitmap drawable call.
     */
    private int mResType;

    private Context mContext;

    // 纪录加载过的方向
    private int mHasLoadResOrientation = 0;

    /**
     * Finder shared by all ThemeFile objects; a new one is created only when loadThemeResource
     * does a full load.
     */
    private IThemeFileFinder mThemeFileFinder;

    // style文件的处理方式
    private ThemeFile mLandStyleFile;

    /**
     * Portrait styles.ini, read from the non-landscape layout directory; getStyleFile also falls
     * back to it for landscape lookups.
     */
    private ThemeFile mPortStyleFile;

    /**
     * colors.ini, loaded without a layout directory; loadColor reads only its "COLORS" section.
     */
    private ThemeFile mColorFile;

    /**
     * statelist.ini: each section is a state list name, and its keys are State names whose values
     * have the form "type.name".
     */
    private ThemeFile mStateFile;

    /**
     * Maps an images.ini section name to its ThemeBitmap; while it is null, loadImage loads every
     * name directly.
     */
    private Map mImageMap;

    /**
     * Resolves one state's value of the form "type.name": "image.bg" goes to loadImage("bg") and
     * "color.text" becomes a ColorDrawable of loadColor("text"). The prefix match ignores case; a
     * value with another dot, such as "image.a.b", splits into three parts and gives null, as does
     * an unknown prefix.
     */
    private Drawable getStateDrawable(Properties p, State state, int orientation)
    {
        Drawable stateDrawable = null;
        if (null != p && null != state)
        {
            String sStateV = p.getProperty(state.toString());

            if (null != sStateV && !"".equals(sStateV))
            {
                String[] sArrValue = sStateV.split("\\.");
                if (null != sArrValue && 2 == sArrValue.length)
                {
                    if (DrawableType.image.toString().equalsIgnoreCase(sArrValue[0]))
                    {
                        stateDrawable = loadImage(sArrValue[1], orientation);
                    }
                    else if (DrawableType.color.toString().equalsIgnoreCase(sArrValue[0]))
                    {
                        int color = loadColor(sArrValue[1], orientation);
                        stateDrawable = new ColorDrawable(color);
                    }
                }
            }
        }
        return stateDrawable;
    }

    private boolean loadBitmapFile()
    {
        boolean isLoadBmFileIsOK = false;
        ThemeFile bmFile = new ThemeFile();
        bmFile.setThemeFileFinder(mThemeFileFinder);

        // Images are listed only in the portrait layout directory, so one map serves both
        // orientations.
        bmFile.loadFile(mContext, mThemeDir, ThemeUtils.getLayoutDir(false), "images.ini", mResType);
        if (!bmFile.isEmpty())
        {
            isLoadBmFileIsOK = true;
            // The map is replaced only when the file has content; an empty file leaves the
            // previous map, or null on first load.
            mImageMap = new HashMap();

            Set<String> sName = bmFile.getAllProperties().keySet();
            Iterator<String> it = sName.iterator();
            ThemeBitmap tb = null;
            while (it.hasNext())
            {
                String iniKey= it.next();
                // Sections for which obtain returns null are left out, so their names fall through
                // to direct loading in loadImage.
                tb = ThemeBitmap.obtain(bmFile.getProperties(iniKey));
                if (null != tb)
                {
                    mImageMap.put(iniKey, tb);
                }
            }
        }

        return isLoadBmFileIsOK;
    }




    private void loadColorFile()
    {
        mColorFile = new ThemeFile();
        mColorFile.setThemeFileFinder(mThemeFileFinder);

        mColorFile.loadFile(mContext, mThemeDir, null, "colors.ini", mResType);

    }

    private void loadStatesFile()
    {
        mStateFile = new ThemeFile();
        mStateFile.setThemeFileFinder(mThemeFileFinder);

        mStateFile.loadFile(mContext, mThemeDir, null, "statelist.ini", mResType);
    }
    
    

    /**
     * Both orientations' styles are loaded together, whichever orientation triggered the load.
     */
    private void loadStyleFile()
    {

        mPortStyleFile = new ThemeFile();
        mPortStyleFile.setThemeFileFinder(mThemeFileFinder);
        mPortStyleFile.loadFile(mContext, mThemeDir, ThemeUtils.getLayoutDir(false), "styles.ini",
                mResType);

        mLandStyleFile = new ThemeFile();
        mLandStyleFile.setThemeFileFinder(mThemeFileFinder);
        mLandStyleFile.loadFile(mContext, mThemeDir, ThemeUtils.getLayoutDir(true), "styles.ini",
                mResType);
    }

    @Override
    public void clearCache()
    {
        // Only clears the orientation flags: the next loadThemeResource then reloads every file
        // with a new finder, and until then the loaded files stay in use.
        mHasLoadResOrientation = 0;
    }

    @Override
    public ThemeFile getStyleFile(String styleName, boolean bIsLandscape)
    {
        // Portrait is the default. Landscape is used only when its file is non-empty and has a
        // styleName section, so missing landscape styles inherit portrait ones.
        ThemeFile themeFile = mPortStyleFile;
        if (bIsLandscape)
        {
            // 如果横屏加载过，按横屏文件搜索，没有就竖屏搜索
            if (null != mLandStyleFile && !mLandStyleFile.isEmpty() && null != mLandStyleFile.getProperties(styleName))
            {
                themeFile = mLandStyleFile;
            }
        }

        return themeFile;
    }

    @Override
    public int loadColor(String name, int orientation)
    {
        // White is returned when name is null, the color file is not loaded or empty, or parsing
        // fails. A key missing from COLORS makes parseColor throw, which is caught. The
        // orientation is not used.
        int color = Color.WHITE;
        if (null != name && null != mColorFile && !mColorFile.isEmpty())
        {
            Properties pp = (Properties) mColorFile.getAllProperties().get("COLORS");

            String colorStrValue = pp.getProperty(name);
            try
            {
                color = Color.parseColor(colorStrValue);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return color;
    }

    @Override
    public Drawable loadImage(String name, int orientation)
    {
        Drawable dDrawable = null;
        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait and undefined both load
        // portrait images.
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (null != name && name.length() > 0)
        {
            if (null != mImageMap)
            {
                ThemeBitmap tb = (ThemeBitmap) mImageMap.get(name);
                if (null != tb)
                {
                    if (tb.needCache())
                    {
                        // The pool key includes orientation, so portrait and landscape copies of
                        // one name are cached separately; on a miss the drawable is built and
                        // stored.
                        dDrawable = ThemeImagePool.getInstance().getImage(name, orientation);
                        if (null == dDrawable)
                        {
                            dDrawable = tb.getImageDrawable(mContext, isLandscape, mResType);

                            ThemeImagePool.getInstance().putImage(name, orientation, dDrawable);
                        }
                    }
                    else
                    {
                        dDrawable = tb.getImageDrawable(mContext, isLandscape, mResType);
                    }
                }
                else
                {
                    // Names not in images.ini are loaded by file name and are never cached in the
                    // pool.
                    tb = new ThemeBitmap();
                    dDrawable = tb.getBitmapDrawable(mContext, name, isLandscape, mResType);
                }
            }
            else
            {
                ThemeBitmap tb = new ThemeBitmap();
                dDrawable = tb.getBitmapDrawable(mContext, name, isLandscape, mResType);
            }
        }

        return dDrawable;
    }

    @Override
    public StateListDrawable loadState(String name, int orientation)
    {
        StateListDrawable stateListDrawable = null;
        if (null != mStateFile && !mStateFile.isEmpty())
        {
            Map allProperties = mStateFile.getAllProperties();

            // A name with no section gives null properties, so every state drawable below is null
            // and the result is null.
            Properties backgroundProperties = (Properties) allProperties.get(name);

            // 加载4中类型的背景drawable
            Drawable normalDrawable = getStateDrawable(backgroundProperties, State.NORMAL, orientation);
            Drawable focusedDrawable = getStateDrawable(backgroundProperties, State.FOCUSED, orientation);
            Drawable pressedDrawable = getStateDrawable(backgroundProperties, State.PRESSED, orientation);
            Drawable disableDrawable = getStateDrawable(backgroundProperties, State.DISABLED, orientation);

            // Focused must exist for this layout but is not passed on; disabled is passed even
            // when null.
            if (null != normalDrawable && null != focusedDrawable && null != pressedDrawable)
            {
                stateListDrawable = StateListMaker.getStateListDrawable(normalDrawable,
                        pressedDrawable, disableDrawable);
            }
            else
            {
                // Fallback layout for checkable views: all four enabled/disabled by
                // checked/unchecked states are required, otherwise null is returned.
                Drawable enabledAndUncheckedDrawable = getStateDrawable(backgroundProperties, State.ENABLED_AND_UNCHECKED, orientation);
                Drawable ehabledAndcheckedDrawable = getStateDrawable(backgroundProperties, State.ENABLED_AND_CHECKED, orientation);

                Drawable disabledAndUncheckedDrawable = getStateDrawable(backgroundProperties, State.DISABLED_AND_UNCHECKED, orientation);
                Drawable disabledAndcheckedDrawable = getStateDrawable(backgroundProperties, State.DISABLED_AND_CHECKED, orientation);
                if (null != enabledAndUncheckedDrawable && null != ehabledAndcheckedDrawable
                        && null != disabledAndUncheckedDrawable && null != disabledAndcheckedDrawable)
                {
                    stateListDrawable = StateListMaker.getStateListDrawable(enabledAndUncheckedDrawable,ehabledAndcheckedDrawable,
                            disabledAndUncheckedDrawable, disabledAndcheckedDrawable);
                }
            }
        }

        return stateListDrawable;
    }

    @Override
    public Drawable[] loadStates(String name, int orientation)
    {
        // Never null. Slots 0 to 3 hold normal, focused, pressed and disabled, and a slot stays
        // null when its state is missing or the state file is not loaded.
        Drawable[] dData = new Drawable[4];
        if (null != mStateFile && !mStateFile.isEmpty())
        {
            Map allProperties = mStateFile.getAllProperties();

            Properties backgroundProperties = (Properties) allProperties.get(name);

            // 加载4中类型的背景drawable
            Drawable normalDrawable = getStateDrawable(backgroundProperties, State.NORMAL, orientation);
            dData[0] = normalDrawable;

            Drawable focusedDrawable = getStateDrawable(backgroundProperties, State.FOCUSED, orientation);
            dData[1] = focusedDrawable;

            Drawable pressedDrawable = getStateDrawable(backgroundProperties, State.PRESSED, orientation);
            dData[2] = pressedDrawable;

            Drawable disableDrawable = getStateDrawable(backgroundProperties, State.DISABLED, orientation);
            dData[3] = disableDrawable;

        }

        return dData;
    }
    
    @Override
    public Properties loadStyle(String styleName, int orientation)
    {
        Properties styleProps = null;
        if (null != styleName)
        {
            // Null is returned for a null name, an unloaded or empty file, or a style section
            // missing from both files.
            ThemeFile tStyleFile = getStyleFile(styleName, (orientation == Configuration.ORIENTATION_LANDSCAPE));
            if (null != tStyleFile && !tStyleFile.isEmpty())
            {
                styleProps = tStyleFile.getProperties(styleName);
            }
        }
        return styleProps;
    }

    @Override
    public void loadThemeResource(int orientation)
    {
        // ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2. A first call with 1 sees flags
        // 0, loads everything and sets flags to 1. A later call with 2 finds 1&2 == 0 but flags
        // non-zero, so it only sets flags to 3.
        if ((mHasLoadResOrientation & orientation) == 0)
        {
            if (mHasLoadResOrientation == 0)
            {
                mThemeFileFinder = new ResolutionThemeFileFinder();
                loadColorFile();
                loadStatesFile();
                
                loadBitmapFile();


                loadStyleFile();


            }
            mHasLoadResOrientation |= orientation;
        }

    }

    @Override
    public void setLoadInfo(String themeDir, int resType, Context context)
    {
        // These values take effect only on the next full load, which happens on first use or after
        // clearCache.
        mThemeDir = themeDir;
        mResType = resType;
        mContext = context;
    }

}
