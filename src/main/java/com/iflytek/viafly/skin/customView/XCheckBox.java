/*
 * A CheckBox whose background and check-button drawable are looked up by key in the current theme
 * and applied again when the theme changes. The constructor has initAttribute copy both keys from
 * the layout attributes into an XAttributeSet and build a ViewDrawerHelper over it, then calls
 * freshSkin to apply them. Each onDraw compares the live theme directory with the one remembered
 * in mSkin and calls freshSkin on a mismatch, so a theme switch shows at the next redraw.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XCheckBox extends CheckBox implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    /**
     * Theme directory in effect when the drawables were last applied; freshSkin sets it and onDraw
     * reads it.
     */
    private String mSkin;

    public XCheckBox(Context context)
    {
        // Passes null attributes, so every key read in initAttribute comes back null.
        this(context, null);
    }

    public XCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Must run before freshSkin, because freshSkin uses the mXAttributeSet and
        // mViewDrawerHelper that initAttribute creates.
        initAttribute(context, attrs, 0);
        freshSkin();
    }

    @Override
    public void clear()
    {
        // nothing
    }

    @Override
    public void freshSkin()
    {
        // Recorded before applying, so later onDraw calls see a match and stop applying the
        // drawables again until the theme changes.
        mSkin = mThemeManager.getCurrentThemeDir();

        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
        setCustomButtonDrawable(mXAttributeSet.getButtonDrawable(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        if (typeArray != null)
        {
            // Both strings are read before the recycle call below, because a recycled TypedArray
            // must not be used again. A key that the layout does not set comes back null.
            String buttonDrawableKey = typeArray.getString(18);
            String bgKey = typeArray.getString(0);

            typeArray.recycle();

            mXAttributeSet = new XAttributeSet();

            mXAttributeSet.setButtonDrawable(buttonDrawableKey);
            mXAttributeSet.setBackground(bgKey);
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        String newSkin = mThemeManager.getCurrentThemeDir();

        if (!newSkin.equals(mSkin))
        {
            freshSkin();
        }

        super.onDraw(canvas);
    }

    @Override
    public void setCustomBackgound(String key, int or)
    {
        mViewDrawerHelper.setCustomBackgound(this, key, or);
    }

    public void setCustomButtonDrawable(String key, int or)
    {
        mViewDrawerHelper.setCustomButtonDrawable(this, key, or);
    }

    @Override
    public void setCustomStyle(String key, int or)
    {
        mViewDrawerHelper.setCustomStyle(this, key, or);
    }

}
