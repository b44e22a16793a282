/*
 * Every setCustom method stores its key and orientation in the shared XAttributeSet before looking
 * anything up, so a key that finds nothing now is still kept for when the view applies it again.
 * Drawable keys go through getDrawable, which screens out empty and "null" keys, and then the
 * ThemeManager singleton. Color and style keys go to loadColor and loadStyle. A failed lookup
 * leaves the view unchanged, except in setCustomCompoundDrawable, where a null side is passed on
 * as is.
 */
package com.iflytek.viafly.skin.util;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.ThemeConstants;
import com.iflytek.viafly.skin.entities.XAttributeSet;

import java.util.Properties;

/**
 * Applies theme keys to a view and records them in the view's attribute set, so that the view
 * can apply them again after a theme change. A key that finds nothing in the theme leaves the
 * view as it is.
 */
public class ViewDrawerHelper
{
    /**
     * A key spelled "null" stands for no drawable, so one side of a four-part compound key can be
     * left empty.
     */
    private static final String NULL_KEY = "null";

    /**
     * Owned by the view. Each setter writes its key and orientation here, so the set always names
     * the last key given for each attribute.
     */
    private final XAttributeSet mXAttributeSet;

    private final ThemeManager mThemeManager = ThemeManager.getInstance();

    public ViewDrawerHelper(XAttributeSet xAttributeSet)
    {
        mXAttributeSet = xAttributeSet;
    }

    /**
     * Null, empty or "null" gives null without asking the theme manager. Most callers then leave
     * the view alone.
     */
    private Drawable getDrawable(String key, int orientation)
    {
        if (key == null || key.length() == 0 || NULL_KEY.equals(key))
        {
            return null;
        }
        return mThemeManager.getDrawable(key, orientation);
    }

    public void setCustomBackgound(View view, String key, int orientation)
    {
        // Recorded before the lookup, so a key the current theme lacks is still remembered.
        mXAttributeSet.setBackground(key);
        mXAttributeSet.setOrientation(orientation);
        Drawable d = getDrawable(key, orientation);
        // No drawable means the current background stays, not that it is cleared.
        if (d != null)
        {
            view.setBackgroundDrawable(d);
        }
    }

    public void setCustomSrc(ImageView view, String key, int orientation)
    {
        mXAttributeSet.setSrc(key);
        mXAttributeSet.setOrientation(orientation);
        Drawable d = getDrawable(key, orientation);
        if (d != null)
        {
            view.setImageDrawable(d);
        }
    }

    public void setCustomButtonDrawable(CompoundButton view, String key, int orientation)
    {
        mXAttributeSet.setButtonDrawable(key);
        mXAttributeSet.setOrientation(orientation);
        Drawable d = getDrawable(key, orientation);
        if (d != null)
        {
            view.setButtonDrawable(d);
        }
    }

    /**
     * The key lists four drawables, "left,top,right,bottom"; "null" leaves a side empty, e.g.
     * "null,null,image.arrow,null".
     */
    public void setCustomCompoundDrawable(TextView view, String key, int orientation)
    {
        mXAttributeSet.setCompoundDrawable(key);
        mXAttributeSet.setOrientation(orientation);
        // Parts are trimmed, so "null, null, image.arrow, null" also gives four parts. Any other
        // count, such as three parts, changes nothing on the view.
        String[] keys = ThemeUtils.splitString(key, ",");
        if (keys != null && keys.length == 4)
        {
            // Unlike the other setters, a null side here is passed on, so
            // "null,null,image.arrow,null" removes any left, top and bottom drawables and sets
            // only the right one.
            view.setCompoundDrawablesWithIntrinsicBounds(getDrawable(keys[0], orientation),
                    getDrawable(keys[1], orientation), getDrawable(keys[2], orientation),
                    getDrawable(keys[3], orientation));
        }
    }

    /**
     * The key is a color name of the theme.
     */
    public void setCustomCachColorHint(AbsListView view, String key, int orientation)
    {
        mXAttributeSet.setCachColorHint(key);
        mXAttributeSet.setOrientation(orientation);
        // Only null or empty is skipped here. The literal "null" is not screened, unlike drawable
        // keys, and goes to loadColor.
        if (key != null && key.length() > 0)
        {
            view.setCacheColorHint(mThemeManager.loadColor(key, orientation));
        }
    }

    public void setCustomDivider(ListView view, String key, int orientation)
    {
        mXAttributeSet.setDivider(key);
        mXAttributeSet.setOrientation(orientation);
        Drawable d = getDrawable(key, orientation);
        if (d != null)
        {
            view.setDivider(d);
        }
    }

    public void setCustomSelector(AbsListView view, String key, int orientation)
    {
        mXAttributeSet.setSelector(key);
        mXAttributeSet.setOrientation(orientation);
        Drawable d = getDrawable(key, orientation);
        if (d != null)
        {
            view.setSelector(d);
        }
    }

    /**
     * The key names a section of styles.ini. TEXT_COLOR and TEXT_SHADOW_COLOR are color names,
     * TEXT_SIZE is in sp, TEXT_BOLD is true or false, TEXT_SHADOW_RADIUS/DX/DY are in px. Keys
     * that the section leaves out are not changed.
     */
    public void setCustomStyle(TextView view, String key, int orientation)
    {
        mXAttributeSet.setTextStyle(key);
        mXAttributeSet.setOrientation(orientation);
        // An empty key is still recorded above, then nothing is applied.
        if (key == null || key.length() == 0)
        {
            return;
        }
        // A section the theme lacks gives null, and the text keeps all its current attributes.
        Properties p = mThemeManager.loadStyle(key, orientation);
        if (p == null)
        {
            return;
        }
        String color = p.getProperty(ThemeConstants.ATTR_TEXT_COLOR);
        if (color != null)
        {
            // The property holds a color name, which is resolved through the theme rather than
            // read as a number.
            view.setTextColor(mThemeManager.loadColor(color, orientation));
        }
        String size = p.getProperty(ThemeConstants.ATTR_TEXT_SIZE);
        if (size != null)
        {
            // getFloat gives 0 for a malformed value, so a bad size such as "12sp" sets the text
            // size to 0 sp.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ThemeUtils.getFloat(size));
        }
        String bold = p.getProperty(ThemeConstants.ATTR_TEXT_BOLD);
        if (bold != null)
        {
            // Passing Typeface.DEFAULT also resets the font family, not only the weight.
            view.setTypeface(Typeface.DEFAULT, ThemeUtils.getBool(bold) ? Typeface.BOLD : Typeface.NORMAL);
        }
        String shadowColor = p.getProperty(ThemeConstants.ATTR_TEXT_SHADOW_COLOR);
        // The shadow is set only when a shadow color is given. A missing radius, dx or dy reads as
        // 0 through getFloat(null), so a color alone gives a zero-radius, unshifted shadow.
        if (shadowColor != null)
        {
            view.setShadowLayer(ThemeUtils.getFloat(p.getProperty(ThemeConstants.ATTR_TEXT_SHADOW_RADIUS)),
                    ThemeUtils.getFloat(p.getProperty(ThemeConstants.ATTR_TEXT_SHADOW_DX)),
                    ThemeUtils.getFloat(p.getProperty(ThemeConstants.ATTR_TEXT_SHADOW_DY)),
                    mThemeManager.loadColor(shadowColor, orientation));
        }
    }
}
