/*
 * Holds fee and data-usage figures plus a date-time, all as strings, on top of FilterResult. Each
 * setter stores its argument unchanged and each getter returns it.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

public class DataTransferFilterResult extends FilterResult
{
    /**
     * None of these values are parsed or validated here, so units and number formats are whatever
     * the caller supplies. A value never set stays null.
     */
    private String mRemainsFee;

    private String mUsedFee;

    private String mRemainData;

    private String mUsedData;

    private String mDateTime;

    public String getDateTime()
    {
        return mDateTime;
    }

    public String getRemainData()
    {
        return mRemainData;
    }

    public String getRemainsFee()
    {
        return mRemainsFee;
    }

    public String getUsedData()
    {
        return mUsedData;
    }

    public String getUsedFee()
    {
        return mUsedFee;
    }

    public void setDateTime(String aDateTime)
    {
        mDateTime = aDateTime;
    }

    public void setRemainData(String aRemainData)
    {
        mRemainData = aRemainData;
    }

    public void setRemainsFee(String aRemainsFee)
    {
        mRemainsFee = aRemainsFee;
    }

    public void setUsedData(String aUsedData)
    {
        mUsedData = aUsedData;
    }

    public void setUsedFee(String aUsedFee)
    {
        mUsedFee = aUsedFee;
    }

}
