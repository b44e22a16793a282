/*
 * Holds a cinema search result on top of FilterResult. It keeps source identifiers, a city name, a
 * server URL, paging values as strings, and a list of PoiInfo entries. Callers fill it through
 * setters. toString joins the scalar fields first, then appends the list text built by
 * getCinemaListString, giving one debug line.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.PoiInfo;

public class CinemasFilterResult extends FilterResult
{
    private String mDataId;

    private String mDataName;

    private String mDataSource;

    private String mCityName;
    
    private String mServerUrl;
    
    /**
     * The paging values are stored as text and never parsed here, so whatever format the caller
     * passes in is kept as is.
     */
    private String mPageIndex;
    
    private String mPageTotal;
    
    private String mRecordCount;
    
    /**
     * This is a raw list. getCinemaListString treats every element as a PoiInfo, so any other
     * element type makes it throw ClassCastException.
     */
    private ArrayList mCinemaList;
    
    public ArrayList getCinemaList() {
        return mCinemaList;
    }

    /**
     * Concatenates each PoiInfo's toString with no separator; for example, entries printing "A"
     * and "B" give "AB". A null or empty list yields an empty string.
     */
    public String getCinemaListString() {
        String outCinemaList = "";
        if (null != mCinemaList && mCinemaList.size() > 0) {
            Iterator<PoiInfo> iterator = mCinemaList.iterator();
            while(iterator.hasNext()) {
                PoiInfo poiInfo = iterator.next();
                outCinemaList += poiInfo.toString();
            }
        }
        return outCinemaList;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getDataId() {
        return mDataId;
    }

    public String getDataName() {
        return mDataName;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public String getPageIndex() {
        return mPageIndex;
    }

    public String getPageTotal() {
        return mPageTotal;
    }

    public String getRecordCount() {
        return mRecordCount;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in getCinemaList
     * and toString.
     */
    public void setCinemaList(ArrayList cinemaList) {
        mCinemaList = cinemaList;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public void setDataId(String dataId) {
        mDataId = dataId;
    }

    public void setDataName(String dataName) {
        mDataName = dataName;
    }

    public void setDataSource(String dataSource) {
        mDataSource = dataSource;
    }

    public void setPageIndex(String pageIndex) {
        mPageIndex = pageIndex;
    }

    public void setPageTotal(String pageTotal) {
        mPageTotal = pageTotal;
    }

    public void setRecordCount(String recordCount) {
        mRecordCount = recordCount;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Null fields print as "null". The list part comes last and is empty when there are no
     * cinemas.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" dataId = ").append(mDataId);
        sb.append(" dataName = ").append(mDataName);
        sb.append(" datasource = ").append(mDataSource);
        sb.append("cityname = ").append(mCityName);
        sb.append(" serverUrl = ").append(mServerUrl);
        sb.append(" pageIndex = ").append(mPageIndex);
        sb.append(" pageTotal = ").append(mPageTotal);
        sb.append(" recordCount = ").append(mRecordCount);
        sb.append(" cinemaslist = ").append(getCinemaListString());
        return sb.toString();
    }
}
