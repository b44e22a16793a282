package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

/**
 * Lottery result. Date, issue, name and quantity stay as the strings that were set, so no numeric
 * checks happen here.
 */
public class LotteryFilterResult extends FilterResult
{
    private String mDateTime;

    private String mIssue;

    private String mName;

    private String mQuantity;

    private String mUrl;

    /**
     * @return the DateTime
     */
    public String getDateTime()
    {
        return mDateTime;
    }

    /**
     * @return the Issue
     */
    public String getIssue()
    {
        return mIssue;
    }

    /**
     * @return the Name
     */
    public String getName()
    {
        return mName;
    }

    /**
     * @return the mQuantity
     */
    public String getQuantity()
    {
        return mQuantity;
    }

    /**
     * @return the mUrl
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * @param aDateTime
     *            the aDateTime to set
     */
    public void setDateTime(String aDateTime)
    {
        mDateTime = aDateTime;
    }

    /**
     * @param aIssue
     *            the aIssue to set
     */
    public void setIssue(String aIssue)
    {
        mIssue = aIssue;
    }

    /**
     * @param aName
     *            the aName to set
     */
    public void setName(String aName)
    {
        mName = aName;
    }

    /**
     * @param aQuantity
     *            the aQuantity to set
     */
    public void setQuantity(String aQuantity)
    {
        mQuantity = aQuantity;
    }

    /**
     * @param aUrl
     *            the aUrl to set
     */
    public void setUrl(String aUrl)
    {
        mUrl = aUrl;
    }

    /**
     * Prints the inherited FilterResult fields after this class's own. A new field in either class
     * only appears once it is added here by hand.
     */
    @Override
    public String toString()
    {
        return "LotteryFilterResult [mDateTime=" + mDateTime + ", mIssue="
                + mIssue + ", mName=" + mName + ", mQuantity=" + mQuantity
                + ", mUrl=" + mUrl + ", mFocus=" + mFocus + ", mRawText="
                + mRawText + ", mOperation=" + mOperation + ", mChannel="
                + mChannel + ", mStatus=" + mStatus + ", mDescription="
                + mDescription + ", mDate=" + mDate + ", mTime=" + mTime
                + ", mSpeechText=" + mSpeechText + ", mTip=" + mTip
                + ", mDialogInfo=" + mDialogInfo + ", mNlpVersion="
                + mNlpVersion + ", mErrorCode=" + mErrorCode + "]";
    }

}
