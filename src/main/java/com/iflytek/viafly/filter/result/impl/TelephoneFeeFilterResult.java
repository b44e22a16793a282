/*
 * Holds account figures for a phone fee query on top of FilterResult: name, code, URL, balance,
 * date-time, used and remaining data, used fee and price, all as strings. Each setter stores its
 * argument as given, and the matching getter returns it. Nothing is parsed, validated or computed
 * between them. No toString is defined here, so printing uses the inherited one.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

public class TelephoneFeeFilterResult extends FilterResult
{
    private String mName;

    private String mUrl;

    private String mCode;

    /**
     * Kept as text, so a balance such as "12.50" comes back exactly as stored, and any arithmetic
     * needs parsing by the caller.
     */
    private String mBalance;

    private String mDateTime;

    private String mUsedData;

    /**
     * Remaining and used data are set separately and never checked against each other here.
     */
    private String mRemainsData;

    private String mUsedFee;

    private String mPrice;

    /**
     * @return the Balance
     */
    public String getBalance()
    {
        return mBalance;
    }

    /**
     * @return the Code
     */
    public String getCode()
    {
        return mCode;
    }

    /**
     * @return the DateTime
     */
    public String getDateTime()
    {
        return mDateTime;
    }

    /**
     * @return the Name
     */
    public String getName()
    {
        return mName;
    }

    /**
     * @return the Price
     */
    public String getPrice()
    {
        return mPrice;
    }

    /**
     * @return the RemainsData
     */
    public String getRemainsData()
    {
        return mRemainsData;
    }

    /**
     * @return the mUrl
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * @return the UsedData
     */
    public String getUsedData()
    {
        return mUsedData;
    }

    /**
     * @return the UsedFee
     */
    public String getUsedFee()
    {
        return mUsedFee;
    }

    /**
     * The setters accept null, and a getter then returns null unchanged. PointQueryFilterResult,
     * by contrast, maps null to an empty string.
     */
    public void setBalance(String aBalance)
    {
        mBalance = aBalance;
    }

    public void setCode(String aCode)
    {
        mCode = aCode;
    }

    public void setDateTime(String aDateTime)
    {
        mDateTime = aDateTime;
    }

    public void setName(String aName)
    {
        mName = aName;
    }

    public void setPrice(String aPrice)
    {
        mPrice = aPrice;
    }

    public void setRemainsData(String aRemainsData)
    {
        mRemainsData = aRemainsData;
    }

    public void setUrl(String aUrl)
    {
        mUrl = aUrl;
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
