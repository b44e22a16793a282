/*
 * An ImageButton whose background and image source are looked up by key in the current theme.
 * Construction reads both keys into an XAttributeSet, builds a ViewDrawerHelper over it and
 * applies them with freshSkin. onDraw applies them again whenever the theme directory differs from
 * mSkin, the directory recorded at the last apply.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XImageButton extends ImageButton implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    /**
     * Null until the constructor's freshSkin call; after that, it holds the theme directory of the
     * latest apply.
     */
    private String mSkin;

    public XImageButton(Context context)
    {
        this(context, null);
    }

    public XImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Sets up mXAttributeSet and mViewDrawerHelper, which freshSkin on the next line uses.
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
        setCustomSrc(mXAttributeSet.getSrc(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        if (typeArray != null)
        {
            // Index 0 is the background key and index 1 the source key, the same mapping
            // XImageView uses. Both are read before recycle.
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

        // A redraw with an unchanged theme skips the reload.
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
