/*
 * Skins a RadioButton from two layout attributes, a background and a button drawable, which
 * initAttribute reads into an XAttributeSet. freshSkin hands both to ViewDrawerHelper, background
 * first, and onDraw re-runs it when the theme directory differs from mSkin. When Build.MODEL
 * equals one model constant, setCustomButtonDrawable also passes the button drawable to the
 * helper's background setter, after the regular background call.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;

import unnamed.AppLogger;
import unnamed.SkinStyleable;

public class XRadioButton extends RadioButton implements IViewDrawer
{

	private static final String TAG = "XRadioButton";
	
	private ThemeManager mThemeManager = ThemeManager.getInstance();
	
	private XAttributeSet mXAttributeSet;
	
	/**
	 * Theme directory applied last; compared in onDraw to detect a theme switch.
	 */
	private String mSkin;
	
	private ViewDrawerHelper mViewDrawerHelper;
	
	public XRadioButton(Context context)
	{
		this(context, null);
	}
	
	public XRadioButton(Context context, AttributeSet attrs)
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
		
		setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
    	
    	// Runs after the background call, so on the matched model the button drawable's background
    	// call comes last.
    	setCustomButtonDrawable(mXAttributeSet.getButtonDrawable(), mXAttributeSet.getOrientation());
	}

	@Override
	public void initAttribute(Context context, AttributeSet attrs, int defStyle)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
		
        if (typedArray != null)
        {
        	// Indices into SkinStyleable.ATTRS: 18 is the button drawable, 0 the background.
        	String buttonDrawable = typedArray.getString(18);
        	
        	String background = typedArray.getString(0);
        	
        	// Recycled only after both strings are copied out.
        	typedArray.recycle();//回收释放
        	
            mXAttributeSet = new XAttributeSet();
            
            mXAttributeSet.setButtonDrawable(buttonDrawable);
            
            mXAttributeSet.setBackground(background);
            
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
	        
        }
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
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
	    // Delegates to the helper, but freshSkin never calls it, so a style set here is not
	    // re-applied on a theme change.
	    mViewDrawerHelper.setCustomStyle(this, style, orientation);
	}
	
	public void setCustomButtonDrawable(String drawable, int orientation)
	{
		// Logged on each call, which means on each skin refresh.
		AppLogger.d(TAG, "------------>>> model: " + Build.MODEL);
		
		// equals is called on the constant, so a null Build.MODEL simply compares false.
		if (IflyTelMgrConstant.LENOVO_3GC101.equals(Build.MODEL))
		{
			mViewDrawerHelper.setCustomBackgound(this, drawable, orientation);
		}
		
	    mViewDrawerHelper.setCustomButtonDrawable(this, drawable, orientation);
	}
    
}
