/*
 * A plain holder with one getter and setter per field; each key is stored as the raw string given,
 * fields never set stay null, and mOrientation defaults to 0.
 */
package com.iflytek.viafly.skin.entities;

/**
 * The theme keys of one skinned view, kept so that they can be re-applied when the theme changes.
 */
public class XAttributeSet
{
    /**
     * XTextView fills only mBackground, mTextStyle and mCompoundDrawable from its layout
     * attributes.
     */
    private String mBackground;
    private String mSrc;
    private String mTextStyle;
    private String mCompoundDrawable;
    private String mDivider;
    private String mSelector;
    private String mCachColorHint;
    private String mButtonDrawable;
    /**
     * XTextView passes this value with each key it applies; since it never calls setOrientation,
     * that value is 0.
     */
    private int mOrientation;

    public String getBackground()
    {
        return mBackground;
    }

    public void setBackground(String background)
    {
        mBackground = background;
    }

    public String getSrc()
    {
        return mSrc;
    }

    public void setSrc(String src)
    {
        mSrc = src;
    }

    public String getTextStyle()
    {
        return mTextStyle;
    }

    public void setTextStyle(String textStyle)
    {
        mTextStyle = textStyle;
    }

    public String getCompoundDrawable()
    {
        return mCompoundDrawable;
    }

    public void setCompoundDrawable(String compoundDrawable)
    {
        mCompoundDrawable = compoundDrawable;
    }

    public String getDivider()
    {
        return mDivider;
    }

    public void setDivider(String divider)
    {
        mDivider = divider;
    }

    public String getSelector()
    {
        return mSelector;
    }

    public void setSelector(String selector)
    {
        mSelector = selector;
    }

    public String getCachColorHint()
    {
        return mCachColorHint;
    }

    public void setCachColorHint(String cachColorHint)
    {
        mCachColorHint = cachColorHint;
    }

    public String getButtonDrawable()
    {
        return mButtonDrawable;
    }

    public void setButtonDrawable(String buttonDrawable)
    {
        mButtonDrawable = buttonDrawable;
    }

    public int getOrientation()
    {
        return mOrientation;
    }

    /**
     * Any int is accepted; no range is checked here.
     */
    public void setOrientation(int orientation)
    {
        mOrientation = orientation;
    }
}
