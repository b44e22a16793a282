/*
 * Button that takes its skin from theme attributes and reapplies it whenever ThemeManager's
 * current theme directory changes, which it checks on each draw. A background string made of the
 * stateList type name plus one more name is loaded as an array of drawables and swapped by hand on
 * touch and on enable changes. Other backgrounds, compound drawables and text styles are passed to
 * ViewDrawerHelper. initAttribute must run before freshSkin, because freshSkin reads the
 * XAttributeSet that initAttribute creates.
 */
package com.iflytek.viafly.skin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.DrawableType;
import com.iflytek.viafly.skin.entities.XAttributeSet;
import com.iflytek.viafly.skin.interfaces.IViewDrawer;
import com.iflytek.viafly.skin.util.ViewDrawerHelper;

import unnamed.SkinStyleable;

public class XButton extends Button implements IViewDrawer, View.OnTouchListener {
    /**
     * Array from loadStates. Index 0 is used for enabled and released, 2 while pressed or moving,
     * and 3 when disabled; index 1 is not read here.
     */
    private Drawable[] mStateListDrawables;
    /**
     * The theme directory that was applied last, compared against the current one in onDraw.
     */
    private String mSkin;
    private XAttributeSet mXAttributeSet;
    private ViewDrawerHelper mViewDrawerHelper;
    private ThemeManager mThemeManager;

    public XButton(Context context) {
        this(context, null);
    }

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        mThemeManager = ThemeManager.getInstance();
        initAttribute(context, attrs, 0);
        freshSkin();
    }

    /**
     * Loads states only when the string splits on "." into exactly two parts and the first part
     * equals DrawableType.stateList's string form, ignoring case. A string with three parts, such
     * as "a.b.c", or with no dot returns null.
     */
    private Drawable[] getStateList(String drawableStr, int orientation) {
        Drawable[] result = null;
        if (drawableStr != null && drawableStr.length() > 0) {
            String[] str = drawableStr.split("\\.");
            if (str != null && 2 == str.length
                    && DrawableType.stateList.toString().equalsIgnoreCase(str[0])) {
                result = mThemeManager.loadStates(str[1], orientation);
            }
        }
        return result;
    }

    @Override
    public void clear() {

    }

    @Override
    public void freshSkin() {
        this.mSkin = mThemeManager.getCurrentThemeDir();
        setCustomCompoundDrawable(mXAttributeSet.getCompoundDrawable(), mXAttributeSet.getOrientation());
        setCustomBackgound(mXAttributeSet.getBackground(), mXAttributeSet.getOrientation());
        setCustomStyle(mXAttributeSet.getTextStyle(), mXAttributeSet.getOrientation());
    }

    @Override
    public void initAttribute(Context context, AttributeSet attrs, int defStyle) {
        // Reads attribute indices 3, 0 and 2 of SkinStyleable.ATTRS as strings. The strings are
        // taken before recycle, so they stay usable afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SkinStyleable.ATTRS, defStyle, 0);
        if (typedArray != null) {
            String compDrawableStr = typedArray.getString(3);
            String backgroundStr = typedArray.getString(0);
            String textStyle = typedArray.getString(2);
            typedArray.recycle();

            mXAttributeSet = new XAttributeSet();

            mXAttributeSet.setCompoundDrawable(compDrawableStr);
            mXAttributeSet.setBackground(backgroundStr);
            mXAttributeSet.setTextStyle(textStyle);
            mViewDrawerHelper = new ViewDrawerHelper(mXAttributeSet);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Checking on every draw lets a theme switch reach existing buttons at their next redraw,
        // without any listener.
        if (!mThemeManager.getCurrentThemeDir().equals(mSkin)) {
            freshSkin();
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Always returns false, so Button's own touch and click handling still runs. Any action
        // other than down or move, such as up or cancel, restores the enabled or the disabled
        // image.
        if (mStateListDrawables != null) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mStateListDrawables[2] != null) {
                    setBackgroundDrawable(mStateListDrawables[2]);
                }
                break;
            default:
                if (isEnabled()) {
                    if (mStateListDrawables[0] != null) {
                        setBackgroundDrawable(mStateListDrawables[0]);
                    }
                } else {
                    if (mStateListDrawables[3] != null) {
                        setBackgroundDrawable(mStateListDrawables[3]);
                    }
                }
                break;
            }
        }

        return false;
    }

    @Override
    public void setCustomBackgound(String drawableStr, int orientation) {
        // On the stateList path, the string and orientation are written back to the attribute set,
        // so a later freshSkin reapplies the same background. Any other string goes to
        // ViewDrawerHelper.
        mStateListDrawables = getStateList(drawableStr, orientation);
        if (mStateListDrawables != null) {
            mXAttributeSet.setBackground(drawableStr);
            mXAttributeSet.setOrientation(orientation);
            if (mStateListDrawables != null) {
                if (isEnabled()) {
                    setBackgroundDrawable(mStateListDrawables[0]);
                } else {
                    setBackgroundDrawable(mStateListDrawables[3]);
                }
            }
        } else {
            mViewDrawerHelper.setCustomBackgound(this, drawableStr, orientation);
        }
    }

    public void setCustomCompoundDrawable(String drawableStr, int orientation) {
        mViewDrawerHelper.setCustomCompoundDrawable(this, drawableStr, orientation);
    }

    @Override
    public void setCustomStyle(String textStyle, int orientation) {
        mViewDrawerHelper.setCustomStyle(this, textStyle, orientation);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the state-list background in step with the enabled state. Buttons without a state
        // list are left to ViewDrawerHelper's background.
        super.setEnabled(enabled);
        if (mStateListDrawables != null) {
            if (enabled) {
                setBackgroundDrawable(mStateListDrawables[0]);
            } else {
                setBackgroundDrawable(mStateListDrawables[3]);
            }
        }
    }
}
