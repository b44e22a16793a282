/*
 * Holds one web-search result (URL, name, channel, display texts and optional stock data) on top
 * of the shared FilterResult fields, and makes it Parcelable. The static assign methods let
 * BrowserFilterResultCreator, which lives in another package, set private and inherited fields
 * while it rebuilds an object. writeToParcel fixes the field order that this rebuild has to
 * follow. Title, description, note and the valid flag are kept only in memory and are never
 * written to the parcel.
 */
package com.iflytek.viafly.surf_internet.entites;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.StockResultData;

import unnamed.BrowserFilterResultCreator;

/**
 * 上网实体对象
 */
public class BrowserFilterResult extends FilterResult implements Parcelable
{

    public static final Parcelable.Creator<BrowserFilterResult> CREATOR = new BrowserFilterResultCreator();

    private String url;

    private String name;

    // 频道
    private String channel;

    private String title;

    private String description;

    private String note;

    private boolean valid;

    private StockResultData stockResult;

    // 供Creator访问字段
    public static String assignUrl(BrowserFilterResult result, String url)
    {
        result.url = url;
        return url;
    }

    public static String assignName(BrowserFilterResult result, String name)
    {
        result.name = name;
        return name;
    }

    /**
     * Focus, operation, raw text, tip and speech text are FilterResult fields; these assigners
     * reach them through this subclass.
     */
    public static String assignFocus(BrowserFilterResult result, String focus)
    {
        result.mFocus = focus;
        return focus;
    }

    public static String assignOperation(BrowserFilterResult result, String operation)
    {
        result.mOperation = operation;
        return operation;
    }

    public static String assignRawText(BrowserFilterResult result, String rawText)
    {
        result.mRawText = rawText;
        return rawText;
    }

    public static String assignChannel(BrowserFilterResult result, String channel)
    {
        result.channel = channel;
        return channel;
    }

    public static String assignTip(BrowserFilterResult result, String tip)
    {
        result.mTip = tip;
        return tip;
    }

    public static String assignSpeechText(BrowserFilterResult result, String speechText)
    {
        result.mSpeechText = speechText;
        return speechText;
    }

    /**
     * stockResult may be null; writeToParcel passes it to writeParcelable, which records a null
     * marker in that case.
     */
    public static StockResultData assignStockResult(BrowserFilterResult result, StockResultData stockResult)
    {
        result.stockResult = stockResult;
        return stockResult;
    }

    /**
     * @return the stockResult
     */
    public StockResultData getStockResult()
    {
        return stockResult;
    }

    /**
     * @param stockResult
     *            the stockResult to set
     */
    public void setStockResult(StockResultData stockResult)
    {
        this.stockResult = stockResult;
    }

    public BrowserFilterResult()
    {

    }

    /**
     * Sets only name and url; every other field keeps its default of null or false.
     */
    public BrowserFilterResult(String name, String url)
    {
        this.name = name;
        this.url = url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * setDescription4 and getDescription2 share the description field, which is not parceled.
     */
    public void setDescription4(String description)
    {
        this.description = description;
    }

    @Override
    public int describeContents()
    {

        return 0;
    }

    public String getDescription2()
    {
        return description;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getNote()
    {
        return note;
    }

    public boolean isValid()
    {
        return valid;
    }

    @Override
    public String getChannel()
    {
        return channel;
    }

    @Override
    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    @Override
    public String toString()
    {
        // mFocus is labelled as the search type and mRawText as the search content; channel and
        // stock data are left out.
        return "SearchType =" + mFocus + " SearchUrl=" + url
                + " SearchContent=" + mRawText + " SearchName=" + name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        // Order is url, name, focus, operation, raw text, channel, tip, speech text, stock result;
        // the Creator must read the same sequence, so adding a field means changing both sides
        // together.
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(mFocus);
        dest.writeString(mOperation);
        dest.writeString(mRawText);
        dest.writeString(channel);
        dest.writeString(mTip);
        dest.writeString(mSpeechText);
        // flags is passed through so the stock result is written under the same rules as its
        // container.
        dest.writeParcelable(stockResult, flags);
    }

}
