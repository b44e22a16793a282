/*
 * Skins a ProgressBar in one of two modes chosen from layout attributes. If a color-array
 * attribute is present, the bar is horizontal, and freshSkin rebuilds its progress layer as a
 * gradient of those theme colors. Otherwise it is a spinner: the theme drawable is wrapped in an
 * AnimatedRotateDrawable and installed as the indeterminate drawable. In both modes the background
 * goes through ViewDrawerHelper. onDraw re-runs freshSkin when the theme directory differs from
 * mSkin. initAttribute must run first, because it sets the mode, the frame settings and the
 * helper.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.AnimatedRotateDrawable;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import java.lang.reflect.Field;

import unnamed.AppLogger;
import unnamed.SkinStyleable;

public class XProgressBar extends ProgressBar implements IViewDrawer
{
    private static final String TAG = "XProgressBar";
    
    // Hex value for progress bar type style
    public static final int PROGRESS_UNDEFINE_TYPE = 0x1;
    public static final int PROGRESS_CYCLE_TYPE = 0x1;
    public static final int PROGRESS_HORIZONTAL_TYPE = 0x2;
    
    /**
     * Default returned by getInteger when a frame attribute is absent; setCycleDrawable(String,
     * int) then falls back to 150 and 12.
     */
    public static final int INT_NO_VALUE = -1;
    
    /**
     * Comma-separated theme color names for the horizontal gradient; any non-null value switches
     * the bar to horizontal mode.
     */
    private String mColorArray;
    /**
     * Theme drawable name for the spinner; replaced by setCycleDrawable(String, int) only after
     * that name resolves.
     */
    private String mCycleDrawable;
    
    private int mFrameDuration;
    private int mFrameCount;
    
    /**
     * Stays the cycle type unless initAttribute finds a color array.
     */
    private int mProgressType = PROGRESS_CYCLE_TYPE; // default is
                                                     // PROGRESS_CYCLE_TYPE
    
    private XAttributeSet mXAttributeSet;
    
    private ViewDrawerHelper mViewDrawerHelper;
    
    private String mSkin;
    
    private int mOrientation;
    
    private ThemeManager mThemeManager = ThemeManager.getInstance();
    
    public XProgressBar(Context context)
    {
        this(context, null);
    }
    
    public XProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initAttribute(context, attrs, 0);
        
        freshSkin();
    }
    
    /**
     * Builds a layer drawable whose progress layer is a gradient of the given
     * colors; returns the current progress drawable if there is no clipped
     * progress layer.
     * 
     * @param res
     *            the gradient colors
     * @return the layer drawable
     */
    private LayerDrawable getLayerDrawable(int[] res)
    {
        
        // Precondition: the current progress drawable must be a LayerDrawable, otherwise this cast
        // throws ClassCastException.
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        Drawable mGradientLayerDrawable = null;
        
        // Scans every layer; if several layers carry android.R.id.progress and are clipped, the
        // last one wins.
        for (int i = 0, N = layerDrawable.getNumberOfLayers(); i < N; i++)
        {
            int id = layerDrawable.getId(i);
            if (id == android.R.id.progress)
            {
                // The gradient runs top to bottom through the colors in array order; for example,
                // two colors fade from the first at the top to the second at the bottom.
                GradientDrawable GD =
                        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, res);
                GD.setGradientCenter(0.f, 0.75f);
                GD.setGradientRadius((float) (Math.sqrt(5.0) * 60));
                GD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                // Eight values are x/y radius pairs for the four corners, giving 5-pixel rounded
                // corners all round.
                float[] roundRC = new float[] {5, 5, 5, 5, 5, 5, 5, 5};
                GD.setCornerRadii(roundRC);
                // Only a clipped progress layer is replaced; if it is not a ClipDrawable, the
                // original layer drawable is returned untouched.
                if (layerDrawable.getDrawable(i) instanceof ClipDrawable)
                {
                    ClipDrawable cD = (ClipDrawable) layerDrawable.getDrawable(i);
                    // The new clip is anchored left and clips horizontally, so the gradient fills
                    // from the left edge as progress grows.
                    ClipDrawable cDN = new ClipDrawable(GD, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    // Copying the level keeps the current fill. ClipDrawable levels run 0 to
                    // 10000, so a bar at 40% has level 4000, and the new gradient shows at the
                    // same width.
                    cDN.setLevel(cD.getLevel());
                    mGradientLayerDrawable = cDN;
                }
            }
        }
        if (mGradientLayerDrawable != null)
        {
            // The replacement holds only the progress layer, so any background or
            // secondary-progress layers are dropped. The id is set again so ProgressBar can still
            // find the layer and update its level.
            layerDrawable = new LayerDrawable(new Drawable[] {mGradientLayerDrawable});
            layerDrawable.setId(0, android.R.id.progress);
        }
        
        return layerDrawable;
    }
    
    @Override
    public void clear()
    {
        
    }
    
    @Override
    public void freshSkin()
    {
        mSkin = mThemeManager.getCurrentThemeDir();
        
        // The mode is fixed by initAttribute; freshSkin re-applies whichever name that mode uses.
        if (mProgressType == PROGRESS_HORIZONTAL_TYPE)
        {
            setHorizontalDrawable(mColorArray, mOrientation);
        }
        else
        {
            setCycleDrawable(mCycleDrawable, mOrientation);
        }
        
        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
        
    }
    
    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle)
    {
        
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        
        if (typedArray != null)
        {
            mColorArray = typedArray.getString(7);
            mCycleDrawable = typedArray.getString(8);
            
            // Indices 7 to 10 hold the color array, the spinner drawable name, the frame duration
            // and the frame count; index 0 is the background.
            mFrameDuration = typedArray.getInteger(9, INT_NO_VALUE);
            
            mFrameCount = typedArray.getInteger(10, INT_NO_VALUE);
            
            // Get the progress style
            if (mColorArray != null)
            {
                // Even an empty string counts as present here and selects horizontal mode;
                // setHorizontalDrawable then ignores the blank value, leaving the default progress
                // drawable.
                if (mProgressType != PROGRESS_HORIZONTAL_TYPE)
                {
                    mProgressType = PROGRESS_HORIZONTAL_TYPE;
                }
            }
            
            String background = typedArray.getString(0);
            
            mXAttributeSet = new XAttributeSet();
            
            mXAttributeSet.setBackground(background);
            
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
            
            // Recycled only after every attribute has been read.
            typedArray.recycle();// 回收释放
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
    
    /**
     * Overload taking a ready drawable and explicit timing. Unlike the String overload, it neither
     * sets indeterminate mode nor records a name, so freshSkin will not re-apply this drawable.
     */
    public void setCycleDrawable(Drawable drawable, int frameDuration, int frameNumber)
    {
        if (drawable != null)
        {
            AnimatedRotateDrawable animatedRotateDrawable = new AnimatedRotateDrawable(drawable);
            if (animatedRotateDrawable != null)
            {
                animatedRotateDrawable.setFrameDuration(frameDuration);
                animatedRotateDrawable.setFrameCount(frameNumber);
                
                setIndeterminateDrawable(animatedRotateDrawable);
            }
        }
    }
    
    @Override
    public void setCustomBackgound(String background, int orientation)
    {
        mViewDrawerHelper.setCustomBackgound(this, background, orientation);
    }
    
    @Override
    public void setCustomStyle(String style, int orientation)
    {
        // ignore
    }
    
    public void setCycleDrawable(String cycleDrawable, int orientation)
    {
        // A null or empty name, or one the theme cannot resolve, leaves the indeterminate drawable
        // and mCycleDrawable unchanged.
        if (null != cycleDrawable && cycleDrawable.length() > 0)
        {
            Drawable d = mThemeManager.getDrawable(cycleDrawable, orientation);
            if (null != d)
            {
                AnimatedRotateDrawable animatedRotateDrawable = new AnimatedRotateDrawable(d);
                // Layout values win when present; otherwise each frame lasts 150 and a turn has 12
                // frames.
                if (mFrameDuration != INT_NO_VALUE)
                {
                    animatedRotateDrawable.setFrameDuration(mFrameDuration);
                    AppLogger.d(TAG, "setFrameDuration()" + mFrameDuration);
                }
                else
                {
                    animatedRotateDrawable.setFrameDuration(150);
                }
                
                if (mFrameCount != INT_NO_VALUE)
                {
                    animatedRotateDrawable.setFrameCount(mFrameCount);
                    AppLogger.d(TAG, "setFrameCount()" + mFrameCount);
                }
                else
                {
                    animatedRotateDrawable.setFrameCount(12);
                }
                
                // Stored only after the drawable resolved, so a later freshSkin re-applies the
                // last name that worked.
                mCycleDrawable = cycleDrawable;
                
                // Force the indeterminate flag of ProgressBar through reflection
                try
                {
                    // Sets ProgressBar's private mIndeterminate directly, ahead of the public
                    // setIndeterminate(true) below. getSuperclass() is ProgressBar only when the
                    // runtime class is XProgressBar itself. Any exception, such as the field not
                    // being found, is printed, and the method continues with the public calls.
                    Field fieldIndeterminate =
                            getClass().getSuperclass().getDeclaredField("mIndeterminate");
                    fieldIndeterminate.setAccessible(true);
                    fieldIndeterminate.setBoolean(XProgressBar.this, true);
                    AppLogger.d(TAG, "-------------------------------------------------->>");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                setIndeterminateDrawable(animatedRotateDrawable);
                setIndeterminate(true);
                
                // postInvalidate can be called from any thread and queues a redraw so the new
                // spinner shows.
                postInvalidate();
                
                AppLogger.d(TAG, "-------->> setIndeterminateDrawable()");
                
            }
        }
        
    }
    
    public void setHorizontalDrawable(String array, int orientation)
    {
        
        // A null or blank string leaves the current progress drawable in place.
        if (null != array && array.trim().length() != 0)
        {
            String[] colorArray = null;
            try
            {
                // Pieces are not trimmed, so "red, blue" passes " blue", with its leading space,
                // to loadColor.
                colorArray = array.split(",");
                if (colorArray == null)
                {
                    return;
                }
            }
            catch (Exception e)
            {
                AppLogger.w(TAG, e.getMessage());
                return;
            }
            
            int colorLen = colorArray.length;
            // One resolved color per name, in the same order, becomes the gradient's color stops.
            int[] colorResArray = new int[colorLen];
            for (int i = 0; i < colorLen; i++)
            {
                colorResArray[i] = mThemeManager.loadColor(colorArray[i], orientation);
            }
            
            setProgressDrawable(getLayerDrawable(colorResArray));
        }
        
    }
}
