/*
 * Layout attributes are read once into an XAttributeSet, which a ViewDrawerHelper uses to set this
 * view's compound drawables, background and text style. mSkin holds the theme dir last applied,
 * and onDraw compares it with the manager's current one. initAttribute must run before freshSkin,
 * since freshSkin reads the attribute set and helper that initAttribute creates.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

/**
 * Text view whose background, compound drawables and text style come from the current theme.
 * They are re-applied on the first draw after the theme directory changes.
 */
public class XTextView extends TextView implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    private String mSkin;

    public XTextView(Context context)
    {
        this(context, null);
    }

    public XTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttribute(context, attrs, 0);
        // Applies the theme at once so the view is styled before it is first measured and drawn.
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
        // All three keys use the attribute set's orientation, which initAttribute does not set, so
        // it is 0 here.
        setCustomCompoundDrawable(mXAttributeSet.getCompoundDrawable(), mXAttributeSet.getOrientation());
        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
        setCustomStyle(mXAttributeSet.getTextStyle(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        // Indices 0, 2 and 3 of SkinStyleable.ATTRS give the background, text style and compound
        // drawable keys.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        // Only a non-null array builds the attribute set and helper that freshSkin and the setters
        // use.
        if (typedArray != null)
        {
            String backgroundStr = typedArray.getString(0);
            String textStyle = typedArray.getString(2);
            String compDrawableStr = typedArray.getString(3);
            // The three strings are copied out first because the array must not be read after
            // recycle.
            typedArray.recycle();

            mXAttributeSet = new XAttributeSet();
            mXAttributeSet.setBackground(backgroundStr);
            mXAttributeSet.setTextStyle(textStyle);
            mXAttributeSet.setCompoundDrawable(compDrawableStr);
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The refresh runs before super.onDraw so this frame already uses the new theme; freshSkin
        // stores the new dir, so later draws skip the refresh.
        if (!mThemeManager.getCurrentThemeDir().equals(mSkin))
        {
            freshSkin();
        }
        super.onDraw(canvas);
    }

    @Override
    public void setCustomBackgound(String key, int orientation)
    {
        mViewDrawerHelper.setCustomBackgound(this, key, orientation);
    }

    public void setCustomCompoundDrawable(String key, int orientation)
    {
        mViewDrawerHelper.setCustomCompoundDrawable(this, key, orientation);
    }

    @Override
    public void setCustomStyle(String key, int orientation)
    {
        mViewDrawerHelper.setCustomStyle(this, key, orientation);
    }
}
