/*
 * Holds a music result on top of FilterResult: a name, several URLs, the raw response text, and
 * singer and song lists. All values are set and read unchanged through accessors. Only isSucess
 * derives a value, and it reads the status inherited from FilterResult.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import java.util.List;

public class MusicFilterResult extends FilterResult
{

    private String mBusinessUrl;

    private String mMoreUrl;

    private String mName;

    /**
     * The response is kept as a string, and this class does not parse it.
     */
    private String mResponseXml;

    /**
     * The singer and song lists are raw lists stored by reference, with no element type check.
     */
    private List mSingerList;

    private List mSongList;

    private String mUrl;

    public String getBusinessUrl()
    {
        return mBusinessUrl;
    }

    public String getMoreUrl()
    {
        return mMoreUrl;
    }

    public String getName()
    {
        return mName;
    }

    public String getResponseXml()
    {
        return mResponseXml;
    }

    public List getSingerList()
    {
        return mSingerList;
    }

    public List getSongList()
    {
        return mSongList;
    }

    public String getUrl()
    {
        return mUrl;
    }

    /**
     * True only when the inherited mStatus equals "success" exactly. A null status or any other
     * spelling, such as "Success", gives false.
     */
    public boolean isSucess()
    {
        return "success".equals(mStatus);
    }

    public void setBusinessUrl(String aBusinessUrl)
    {
        mBusinessUrl = aBusinessUrl;
    }

    public void setMoreUrl(String aMoreUrl)
    {
        mMoreUrl = aMoreUrl;
    }

    public void setName(String aName)
    {
        mName = aName;
    }

    public void setResponseXml(String aResponseXml)
    {
        mResponseXml = aResponseXml;
    }

    public void setSingerList(List aSingerList)
    {
        mSingerList = aSingerList;
    }

    public void setSongList(List aSongList)
    {
        mSongList = aSongList;
    }

    public void setUrl(String aUrl)
    {
        mUrl = aUrl;
    }

}
