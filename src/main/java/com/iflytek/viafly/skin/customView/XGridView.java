/*
 * A GridView whose cache color hint, background and selector are chosen by key from the current
 * theme. initAttribute stores the three keys in an XAttributeSet and builds a ViewDrawerHelper
 * over it. freshSkin applies the keys in that order and notes the theme directory in mSkin. Each
 * onDraw checks the live theme directory against mSkin and applies the keys again on a mismatch.
 * Text styling is not handled, so setCustomStyle and clear are empty.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XGridView extends GridView implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    private String mSkin;

    public XGridView(Context context)
    {
        this(context, null);
    }

    public XGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Must run before freshSkin, which uses the attribute set and helper that initAttribute
        // creates.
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

        setCustomCachColorHint(mXAttributeSet.getCachColorHint(), mXAttributeSet.getOrientation());
        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
        setCustomSelector(mXAttributeSet.getSelector(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {

        TypedArray typeArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        if (typeArray != null)
        {
            // Indices 6, 0 and 5 give the cache color hint, background and selector keys, the same
            // mapping XExpandableListView uses. All three are read before recycle.
            String cachColorHintKey = typeArray.getString(6);
            String bgKey = typeArray.getString(0);
            String selectorKey = typeArray.getString(5);

            typeArray.recycle();

            mXAttributeSet = new XAttributeSet();
            mXAttributeSet.setCachColorHint(cachColorHintKey);
            mXAttributeSet.setBackground(bgKey);
            mXAttributeSet.setSelector(selectorKey);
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

    /**
     * Package-private, while the other setters are public.
     */
    void setCustomCachColorHint(String key, int or)
    {
        mViewDrawerHelper.setCustomCachColorHint(this, key, or);
    }

    public void setCustomSelector(String key, int or)
    {
        mViewDrawerHelper.setCustomSelector(this, key, or);
    }
}
