/*
 * Holds a translation pair on top of FilterResult: original text, translated text, and source and
 * target values, all plain strings set and read unchanged.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

public class TranslationFilterResult extends FilterResult
{
    /**
     * A field of this class, separate from FilterResult's mRawText, so setting one never changes
     * the other.
     */
    private String mOriginal;

    private String mTranslated;

    private String mSource;

    private String mTarget;

    public String getOriginal()
    {
        return mOriginal;
    }

    /**
     * @return the source
     */
    public String getSource()
    {
        return mSource;
    }

    /**
     * @return the target
     */
    public String getTarget()
    {
        return mTarget;
    }

    public String getTranslated()
    {
        return mTranslated;
    }

    /**
     * The setters store values with no null or empty check, so any getter may return null if its
     * field was never set.
     */
    public void setOriginal(String original)
    {
        mOriginal = original;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(String source)
    {
        mSource = source;
    }

    /**
     * @param target
     *            the target to set
     */
    public void setTarget(String target)
    {
        mTarget = target;
    }

    public void setTranslated(String translated)
    {
        mTranslated = translated;
    }

}
