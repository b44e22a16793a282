/*
 * An EditText whose background and text style are taken by key from the current theme.
 * Construction reads the two keys into an XAttributeSet, wraps it in a ViewDrawerHelper and
 * applies them once through freshSkin. onDraw runs freshSkin again whenever the theme directory
 * differs from the one stored in mSkin, so a theme switch appears on the next draw.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XEditText extends EditText implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    /**
     * Theme directory of the last apply. It is null until the constructor's freshSkin call sets
     * it.
     */
    private String mSkin;

    public XEditText(Context context)
    {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttribute(context, attrs, 0);
        // Needs initAttribute to have built mXAttributeSet and mViewDrawerHelper first, because
        // freshSkin uses both.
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
        setCustomStyle(mXAttributeSet.getTextStyle(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        if (typeArray != null)
        {
            // Index 0 holds the background key and index 2 the text-style key. Both are copied out
            // before the array is recycled.
            String bgKey = typeArray.getString(0);
            String textStyleKey = typeArray.getString(2);

            typeArray.recycle();

            mXAttributeSet = new XAttributeSet();

            mXAttributeSet.setBackground(bgKey);
            mXAttributeSet.setTextStyle(textStyleKey);
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        String newSkin = mThemeManager.getCurrentThemeDir();

        // Skips the reapply when the theme is unchanged, so a normal draw only costs one string
        // comparison.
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
        mViewDrawerHelper.setCustomStyle(this, key, or);
    }

}
