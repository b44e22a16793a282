/*
 * Holds a URL and a list of points for a map result, set and read through plain accessors.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import java.util.List;

public class MapFilterResult extends FilterResult
{
    /**
     * A named location with public fields set directly. isClient starts as false.
     */
    public static class Point
    {
        public String name;

        public boolean isClient = false;

    }

    /**
     * This is a raw List, so nothing here restricts its elements to Point.
     */
    private List mPointList;

    private String mUrl;

    public List getPointList()
    {
        return mPointList;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void setPointList(List aPointList)
    {
        mPointList = aPointList;
    }

    public void setUrl(String aUrl)
    {
        mUrl = aUrl;
    }

}
