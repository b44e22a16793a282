/*
 * A FrameLayout whose background is picked by key from the current theme. The constructor reads
 * the background key into an XAttributeSet, wraps it in a ViewDrawerHelper and applies it through
 * freshSkin. onDraw calls freshSkin again when the current theme directory no longer equals mSkin.
 * Only the background is themed, so setCustomStyle and clear are empty.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XFrameLayout extends FrameLayout implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    /**
     * Theme directory at the last apply. onDraw compares it with the live theme to detect a
     * switch.
     */
    private String mSkin;

    public XFrameLayout(Context context)
    {
        this(context, null);
    }

    public XFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Must come before freshSkin, which needs mXAttributeSet and mViewDrawerHelper to exist.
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
        mSkin = mThemeManager.getCurrentThemeDir();

        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        if (typeArray != null)
        {
            // Index 0 is the background key. It is copied out before the array is recycled,
            // because a recycled array must not be read.
            String bgKey = typeArray.getString(0);

            typeArray.recycle();

            mXAttributeSet = new XAttributeSet();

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

    @Override
    public void setCustomStyle(String key, int or)
    {
        // nothing
    }

}
