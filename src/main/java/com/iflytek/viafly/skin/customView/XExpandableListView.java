/*
 * An ExpandableListView whose cache color hint, background, list selector and divider are resolved
 * by key from the current theme. initAttribute copies the four keys from the layout attributes
 * into an XAttributeSet and builds a ViewDrawerHelper on it. freshSkin pushes each key through
 * that helper and records the theme directory in mSkin. onDraw compares that record with the live
 * theme and applies the keys again on a change, so a switch takes effect at the next draw.
 * setCustomStyle and clear do nothing here.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XExpandableListView extends ExpandableListView implements IViewDrawer
{
    private ThemeManager mThemeManager = ThemeManager.getInstance();

    private XAttributeSet mXAttributeSet;

    private ViewDrawerHelper mViewDrawerHelper;

    private String mSkin;

    public XExpandableListView(Context context)
    {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttribute(context, attrs, 0);
        // Order matters: freshSkin reads the attribute set and the helper that initAttribute
        // creates.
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
        // Stored first, so the comparison in onDraw matches from this point on.
        mSkin = mThemeManager.getCurrentThemeDir();

        setCustomCachColorHint(mXAttributeSet.getCachColorHint(), mXAttributeSet.getOrientation());
        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
        setCustomSelector(mXAttributeSet.getSelector(), mXAttributeSet.getOrientation());
        setCustomDivider(mXAttributeSet.getDivider(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray typeArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        if (typeArray != null)
        {
            // Indices used: 6 for the cache color hint, 0 for the background, 5 for the selector
            // and 4 for the divider. All four are read before recycle, because the array is
            // unusable after that call.
            String cachColorHintKey = typeArray.getString(6);
            String bgKey = typeArray.getString(0);
            String selectorKey = typeArray.getString(5);
            String dividerKey = typeArray.getString(4);

            typeArray.recycle();

            mXAttributeSet = new XAttributeSet();
            mXAttributeSet.setCachColorHint(cachColorHintKey);
            mXAttributeSet.setBackground(bgKey);
            mXAttributeSet.setSelector(selectorKey);
            mXAttributeSet.setDivider(dividerKey);
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
        }
    }

    @Override
    public void setCustomStyle(String key, int or)
    {
        // nothing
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
     * Package-private, unlike the other setters, so only classes in this package can set the cache
     * hint directly.
     */
    void setCustomCachColorHint(String key, int or)
    {
        mViewDrawerHelper.setCustomCachColorHint(this, key, or);
    }

    public void setCustomDivider(String key, int or)
    {
        mViewDrawerHelper.setCustomDivider(this, key, or);
    }

    public void setCustomSelector(String key, int or)
    {
        mViewDrawerHelper.setCustomSelector(this, key, or);
    }
}
