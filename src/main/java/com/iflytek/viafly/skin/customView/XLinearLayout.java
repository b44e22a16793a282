/*
 * A LinearLayout whose background is resolved by key from the current theme; XImageProgressBar
 * builds on it. Construction reads the background key into an XAttributeSet, builds a
 * ViewDrawerHelper and applies the background through freshSkin. onDraw applies it again whenever
 * the theme directory no longer matches mSkin.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XLinearLayout extends LinearLayout implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    /**
     * Theme directory of the last apply, compared in onDraw.
     */
    private String mSkin;

    public XLinearLayout(Context context)
    {
        this(context, null);
    }

    public XLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Creates mXAttributeSet and mViewDrawerHelper, which freshSkin on the next line uses. A
        // subclass's own setup runs only after both calls.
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
            // Index 0 is the background key, read before the array is recycled.
            String bgKey = typeArray.getString(0);

            typeArray.recycle();

            mXAttributeSet = new XAttributeSet();

            mXAttributeSet.setBackground(bgKey);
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

}
