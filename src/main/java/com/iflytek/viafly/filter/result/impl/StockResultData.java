/*
 * Holds one stock quote as fourteen string fields on top of FilterResult, and implements
 * Parcelable so Android can pass it between components through a Parcel. writeToParcel writes the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order into a
 * new instance. The two sequences must stay aligned: Parcel strings carry no names, so any
 * mismatch puts values into the wrong fields. Only these fourteen fields are written;
 * writeToParcel sends no state inherited from FilterResult.
 */
package com.iflytek.viafly.filter.result.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.filter.interfaces.FilterResult;

public class StockResultData extends FilterResult implements Parcelable {
    /**
     * The fields have package access, so code in this package can read or write them directly,
     * bypassing the accessors.
     */
    String mStockName;
    String mStockCode;
    String mStockType;
    String mStockCategory;
    String mCurrentPrice;
    String mClosingPrice;
    String mOpeningPrice;
    String mHighPrice;
    String mLowPrice;
    String mUpdateDate;
    String mUpdateTime;
    String mRiseValue;
    String mChartUrl;
    String mRiseRate;

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds an instance from
     * a Parcel. It is declared with the raw Creator type.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public StockResultData createFromParcel(Parcel in) {
            // Builds a fresh instance with the no-argument constructor. Inherited FilterResult
            // fields hold whatever that constructor sets, not the sender's values.
            StockResultData info = new StockResultData();
            // Reads in exactly the write order: current, closing, high, low and opening price,
            // chart URL, update date and time, name, code, category, type, rise rate, then rise
            // value.
            info.mCurrentPrice = in.readString();
            info.mClosingPrice = in.readString();
            info.mHighPrice = in.readString();
            info.mLowPrice = in.readString();
            info.mOpeningPrice = in.readString();
            info.mChartUrl = in.readString();
            info.mUpdateDate = in.readString();
            info.mUpdateTime = in.readString();
            info.mStockName = in.readString();
            info.mStockCode = in.readString();
            info.mStockCategory = in.readString();
            info.mStockType = in.readString();
            info.mRiseRate = in.readString();
            info.mRiseValue = in.readString();
            return info;
        }

        @Override
        public StockResultData[] newArray(int size) {
            return new StockResultData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this sequence needs the same change in createFromParcel. For example,
        // swapping the first two writes would load the closing price into mCurrentPrice on the
        // receiving side. Null fields survive the round trip, since Parcel.writeString accepts
        // null and readString returns it.
        dest.writeString(mCurrentPrice);
        dest.writeString(mClosingPrice);
        dest.writeString(mHighPrice);
        dest.writeString(mLowPrice);
        dest.writeString(mOpeningPrice);
        dest.writeString(mChartUrl);
        dest.writeString(mUpdateDate);
        dest.writeString(mUpdateTime);
        dest.writeString(mStockName);
        dest.writeString(mStockCode);
        dest.writeString(mStockCategory);
        dest.writeString(mStockType);
        dest.writeString(mRiseRate);
        dest.writeString(mRiseValue);
    }

    public String getChartUrl() {
        return mChartUrl;
    }

    public String getClosingPrice() {
        return mClosingPrice;
    }

    public String getCurrentPrice() {
        return mCurrentPrice;
    }

    public String getHighPrice() {
        return mHighPrice;
    }

    public String getLowPrice() {
        return mLowPrice;
    }

    public String getOpeningPrice() {
        return mOpeningPrice;
    }

    public String getRiseRate() {
        return mRiseRate;
    }

    public String getRiseValue() {
        return mRiseValue;
    }

    public String getStockCategory() {
        return mStockCategory;
    }

    public String getStockCode() {
        return mStockCode;
    }

    public String getStockName() {
        return mStockName;
    }

    public String getStockType() {
        return mStockType;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setChartUrl(String aChartUrl) {
        mChartUrl = aChartUrl;
    }

    public void setClosingPrice(String aClosingPrice) {
        mClosingPrice = aClosingPrice;
    }

    public void setCurrentPrice(String aCurrentPrice) {
        mCurrentPrice = aCurrentPrice;
    }

    public void setHighPrice(String aHighPrice) {
        mHighPrice = aHighPrice;
    }

    public void setLowPrice(String aLowPrice) {
        mLowPrice = aLowPrice;
    }

    public void setOpeningPrice(String aOpeningPrice) {
        mOpeningPrice = aOpeningPrice;
    }

    public void setRiseRate(String aRiseRate) {
        mRiseRate = aRiseRate;
    }

    public void setRiseValue(String aRiseValue) {
        mRiseValue = aRiseValue;
    }

    public void setStockCategory(String aStockCategory) {
        mStockCategory = aStockCategory;
    }

    public void setStockCode(String aStockCode) {
        mStockCode = aStockCode;
    }

    public void setStockName(String aStockName) {
        mStockName = aStockName;
    }

    public void setStockType(String aStockType) {
        mStockType = aStockType;
    }

    public void setUpdateDate(String aUpdateDate) {
        mUpdateDate = aUpdateDate;
    }

    public void setUpdateTime(String aUpdateTime) {
        mUpdateTime = aUpdateTime;
    }

}
