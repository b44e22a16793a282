/*
 * Adds a data source id, a data source name and a URL to the shared FilterResult fields. Values go
 * in through setters unchanged. toString prints them together with the inherited fields as one
 * bracketed debug line.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

public class HotelFilterResult extends FilterResult
{
    private String mDataSourceId;

    private String mDataSourceName;

    /**
     * Stored as given, with no URL format check.
     */
    private String mUrl;

    /**
     * @return the DataSourceId
     */
    public String getDataSourceId()
    {
        return mDataSourceId;
    }

    /**
     * @return the DataSourceName
     */
    public String getDataSourceName()
    {
        return mDataSourceName;
    }

    /**
     * @return the mUrl
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * @param aDataSourceId
     *            the aDataSourceId to set
     */
    public void setDataSourceId(String aDataSourceId)
    {
        mDataSourceId = aDataSourceId;
    }

    /**
     * @param aDataSourceName
     *            the aDataSourceName to set
     */
    public void setDataSourceName(String aDataSourceName)
    {
        mDataSourceName = aDataSourceName;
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
     * Prints the three own fields first, then the inherited fields from mFocus through mErrorCode,
     * each by name. A field later added to FilterResult will not appear here until it is listed.
     * Null values print as "null".
     */
    @Override
    public String toString()
    {
        return "HotelFilterResult [mDataSourceId=" + mDataSourceId
                + ", mDataSourceName=" + mDataSourceName + ", mUrl=" + mUrl
                + ", mFocus=" + mFocus + ", mRawText=" + mRawText
                + ", mOperation=" + mOperation + ", mChannel=" + mChannel
                + ", mStatus=" + mStatus + ", mDescription=" + mDescription
                + ", mDate=" + mDate + ", mTime=" + mTime + ", mSpeechText="
                + mSpeechText + ", mTip=" + mTip + ", mDialogInfo="
                + mDialogInfo + ", mNlpVersion=" + mNlpVersion
                + ", mErrorCode=" + mErrorCode + "]";
    }

}
