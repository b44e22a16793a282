/*
 * An ImageView whose background and image source come from the current theme by key. The
 * constructor copies both keys from the layout attributes into an XAttributeSet, wraps it in a
 * ViewDrawerHelper and applies them through freshSkin. After that, each onDraw compares the live
 * theme directory with mSkin and calls freshSkin when they differ, so a theme change reaches the
 * view on its next redraw.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XImageView extends ImageView implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    private String mSkin;

    public XImageView(Context context)
    {
        this(context, null);
    }

    public XImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Must come first, because freshSkin relies on the attribute set and helper built here.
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
        // Recorded up front, so later draws see a match and skip the reapply.
        mSkin = mThemeManager.getCurrentThemeDir();

        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
        setCustomSrc(mXAttributeSet.getSrc(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        if (typeArray != null)
        {
            // Background key from index 0, source key from index 1. Both are copied out before
            // recycle, because a recycled array may not be read.
            String bgKey = typeArray.getString(0);
            String srcKey = typeArray.getString(1);

            typeArray.recycle();

            mXAttributeSet = new XAttributeSet();

            mXAttributeSet.setBackground(bgKey);
            mXAttributeSet.setSrc(srcKey);
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
        }
    }

    @Override
    public void setCustomStyle(String key, int or)
    {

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

    public void setCustomSrc(String key, int or)
    {
        mViewDrawerHelper.setCustomSrc(this, key, or);
    }
}
