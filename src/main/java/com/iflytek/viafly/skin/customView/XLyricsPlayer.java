/*
 * Skins a lyrics view from three layout attributes: a background, a text style and a lyric
 * highlight color name. initAttribute stores the three names. freshSkin resolves them through
 * ThemeManager: the background drawable, the text size and normal color from the style's
 * properties, and the highlight color via loadColor. onDraw re-runs freshSkin when the theme
 * directory differs from mSkin. The two setters overwrite the stored name only when the lookup
 * succeeds, so a later theme change re-applies the last name that worked.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.womusicplugin.control.LyricsPlayer;

import java.util.Properties;

import unnamed.SkinStyleable;

public class XLyricsPlayer extends LyricsPlayer implements IViewDrawer
{
    
    private String mBackground;
    private String mTextStyle;
    /**
     * Orientation passed to every theme lookup; no code in this class assigns it, so it is the int
     * default 0.
     */
    private int mOrientation;
    private String mLyricHighlightColor;
    private ThemeManager mThemeManager = ThemeManager.getInstance();
    
    /**
     * Theme directory applied last; compared in onDraw to detect a theme switch.
     */
    private String mSkin;
    
    public XLyricsPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initAttribute(context, attrs, 0);
        
        freshSkin();
    }
    
    @Override
    public void clear()
    {
        
    }
    
    @Override
    public void freshSkin()
    {
        mSkin = mThemeManager.getCurrentThemeDir();
        
        setCustomBackgound(mBackground, mOrientation);
        
        setCustomStyle(mTextStyle, mOrientation);
        
        setLyricHighlighrColor(mThemeManager.loadColor(mLyricHighlightColor, mOrientation));
    }
    
    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        
        // Indices into SkinStyleable.ATTRS: 0 background, 2 text style, 19 lyric highlight color
        // name.
        mBackground = typedArray.getString(0);
        
        mTextStyle = typedArray.getString(2);
        
        mLyricHighlightColor = typedArray.getString(19);
        
        typedArray.recycle();// 回收释放
        
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!mThemeManager.getCurrentThemeDir().equals(mSkin))
        {
            freshSkin();
        }
        
        super.onDraw(canvas);
        
    }
    
    @Override
    public void setCustomBackgound(String background, int orientation)
    {
        
        // A null or empty name is ignored and the current background stays as it is.
        if (null != background && background.length() > 0)
        {
            mBackground = background;
            Drawable d = mThemeManager.getDrawable(background, orientation);
            
            if (null != d)
            {
                String theme = mThemeManager.getCurrentThemeDir();
                
                // Alpha runs 0 to 255, so 153 is about 60% opacity and 100 about 39%. The contains
                // checks run in order, so a directory name matching more than one gets the first
                // match. Any other theme keeps the drawable's own alpha.
                if (theme != null)
                {
                    if (theme.contains("theme_green"))
                    {
                        d.setAlpha(153);
                    }
                    else if (theme.contains("theme_olympic"))
                    {
                        d.setAlpha(100);
                    }
                    else if (theme.contains("theme_youth"))
                    {
                        d.setAlpha(153);
                    }
                }
                setBackgroundDrawable(d);
            }
        }
        
    }
    
    @Override
    public void setCustomStyle(String style, int orientation)
    {
        // A null Properties leaves the text size, the normal color and mTextStyle unchanged.
        Properties p = mThemeManager.loadStyle(style, orientation);
        if (p != null)
        {
            mTextStyle = style;
            
            String size = p.getProperty("TEXT_SIZE");
            
            // Fallback size. A missing TEXT_SIZE makes Integer.valueOf throw
            // NumberFormatException, as does a value like "abc"; either case prints a stack trace
            // and keeps 18, while "24" gives 24.
            int nSize = 18;
            
            try
            {
                nSize = Integer.valueOf(size);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            setLyricTextSize(nSize);
            
            String color = p.getProperty("TEXT_COLOR");
            
            // TEXT_COLOR is a theme color name resolved with the same orientation as the style.
            setLyricNormalColor(mThemeManager.loadColor(color, orientation));
            
        }
        
    }
    
}
