/*
 * Skins a ListView from the skin attributes declared on it in layout XML. The constructor reads
 * the cache color hint, background, selector and divider names into an XAttributeSet. freshSkin
 * then hands each name to ViewDrawerHelper, which resolves it against the current theme. mSkin
 * records the theme directory that was applied, and onDraw compares it with ThemeManager's current
 * directory so a theme switch is picked up on the next redraw. initAttribute must run before
 * freshSkin, because freshSkin reads the mXAttributeSet and mViewDrawerHelper that initAttribute
 * creates.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

/**
 * 自定义列表
 */
public class XListView extends ListView implements IViewDrawer
{
    /**
     * Shared ThemeManager singleton; every theme lookup in this class goes through it.
     */
    private ThemeManager mThemeManager = ThemeManager.getInstance();
    
    /**
     * Theme directory in effect when the skin was last applied; onDraw re-skins whenever
     * ThemeManager reports a different one.
     */
    private String mSkin;
    
    /**
     * Keeps the raw attribute names after the TypedArray is recycled, so freshSkin can re-resolve
     * them on every theme change.
     */
    private XAttributeSet mXAttributeSet;
    
    private ViewDrawerHelper mViewDrawerHelper;
    
    public XListView(Context context)
    {
        this(context, null);
    }
    
    public XListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initAttribute(context, attrs, 0);
        
        freshSkin();
    }
    
    @Override
    public void clear()
    {
        
    }
    
    @Override
    public void freshSkin()
    {
        mSkin = mThemeManager.getCurrentThemeDir();
        
        // All four setters pass the orientation stored in mXAttributeSet; initAttribute does not
        // set it, so it is whatever XAttributeSet holds by default.
        setCustomCachColorHint(mXAttributeSet.getCachColorHint(), mXAttributeSet.getOrientation());
        
        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
        
        setCustomSelector(mXAttributeSet.getSelector(), mXAttributeSet.getOrientation());
        
        setCustomDivider(mXAttributeSet.getDivider(), mXAttributeSet.getOrientation());
        
    }
    
    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        
        if (typedArray != null)
        {
            // The numbers are positions in SkinStyleable.ATTRS; index 0 is read as the background
            // by each skinned view in this package.
            String cacheColorHint = typedArray.getString(6);
            
            String background = typedArray.getString(0);
            
            String selector = typedArray.getString(5);
            
            String divider = typedArray.getString(4);
            
            // Recycling here is allowed because all four strings are already copied out; the
            // TypedArray must not be read after this call.
            typedArray.recycle();// 回收释放
            
            mXAttributeSet = new XAttributeSet();
            
            mXAttributeSet.setCachColorHint(cacheColorHint);
            
            mXAttributeSet.setBackground(background);
            
            mXAttributeSet.setSelector(selector);
            
            mXAttributeSet.setDivider(divider);
            
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
        }
        
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Because of this check, nothing is reloaded on ordinary redraws; it reloads only on the
        // first draw after the theme directory string changes.
        if (!mThemeManager.getCurrentThemeDir().equals(mSkin))
        {
            freshSkin();
        }
        
        super.onDraw(canvas);
        
    }
    
    @Override
    public void setCustomBackgound(String background, int orientation)
    {
        mViewDrawerHelper.setCustomBackgound(this, background, orientation);
        
    }
    
    @Override
    public void setCustomStyle(String style, int orientation)
    {
        
    }
    
    public void setCustomCachColorHint(String cacheColorHint, int orientation)
    {
        mViewDrawerHelper.setCustomCachColorHint(this, cacheColorHint, orientation);
        
    }
    
    public void setCustomSelector(String selector, int orientation)
    {
        mViewDrawerHelper.setCustomSelector(this, selector, orientation);
        
    }
    
    public void setCustomDivider(String divider, int orientation)
    {
        mViewDrawerHelper.setCustomDivider(this, divider, orientation);
        
    }
    
}
