/*
 * Skins a RelativeLayout's background from its layout background attribute. initAttribute stores
 * the name in an XAttributeSet and builds a ViewDrawerHelper around it. freshSkin passes the name
 * to the helper with the set's orientation and records the theme directory in mSkin. onDraw
 * re-runs freshSkin when ThemeManager reports a different directory, so the background follows
 * theme switches on the next draw.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XRelativeLayout extends RelativeLayout implements IViewDrawer{
	
	private ThemeManager mThemeManager = ThemeManager.getInstance();
	
	/**
	 * Theme directory applied last; onDraw compares it with the current one.
	 */
	private String mSkin;
	
	private XAttributeSet mXAttributeSet;
	
	private ViewDrawerHelper mViewDrawerHelper;
	
    public XRelativeLayout(Context context)
    {
        this(context, null);
    }
    
    public XRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initAttribute(context, attrs, 0);
        
        freshSkin();
    }
    
	@Override
	public void clear() {
		
	}

	@Override
	public void freshSkin() {
		mSkin = mThemeManager.getCurrentThemeDir();
		
		setCustomBackgound(mXAttributeSet.getBackground(),mXAttributeSet.getOrientation());
	}

	@Override
	public void initAttribute(Context context, AttributeSet attrs, int defStyle) {
		// The constructors pass defStyle 0, so values come only from the XML attributes and the
		// current theme.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
		
        if (typedArray != null)
        {
        	String background = typedArray.getString(0);
        	
        	// Recycled after the background name is copied out.
        	typedArray.recycle();
        	
        	mXAttributeSet = new XAttributeSet();
        	
        	mXAttributeSet.setBackground(background);
        	
        	mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
        }
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Reloads only after the theme directory string changes; ordinary redraws skip it.
		if (!mThemeManager.getCurrentThemeDir().equals(mSkin))
		{
			freshSkin();
		}
		
		super.onDraw(canvas);
	}

	/**
	 * The helper resolves the name against the current theme with the given orientation.
	 */
	@Override
	public void setCustomBackgound(String background, int orientation)
	{
		mViewDrawerHelper.setCustomBackgound(this, background, orientation);
	}

	@Override
	public void setCustomStyle(String style, int orientation)
	{
		//此控件不需要处理
		
	}

}
