/*
 * Carries one video query result between the filter and its consumers: identifying strings (id,
 * name, data source, server URL, data type) plus one of two shapes, either a single detail record
 * or two lists with paging info, one for playing items and one for coming items. The boolean
 * mFilmDetailTopic says which shape is meaningful, and toString reads it to decide what to print.
 * Setters store the passed references as they are and getters return them, so callers share the
 * same list and object instances.
 */
package com.iflytek.viafly.filter.result.impl;

import com.iflytek.viafly.filter.interfaces.FilterResult;

import java.util.List;

import unnamed.VideoDetail;
import unnamed.PageInfo;

public class VideoFilterResult extends FilterResult {
    private static final String TAG = "Via_VideoFilterResult";
    private String              mServerUrl;
    private String              mName;
    private String              mId;
    private String              mDataSource;
    private String              mDataType;
    /**
     * True selects the single-detail shape held in mDetailFilmInfo, and false selects the two
     * list-and-page shape. Within this class the flag only steers toString.
     */
    private boolean             mFilmDetailTopic;
    private VideoDetail	        mDetailFilmInfo;
    /**
     * Raw lists whose elements the string helpers cast to VideoDetail. Any other element type
     * throws there, and toString then falls back to an empty string.
     */
    private List                mPlayingFilmList;
    private List                mComingFilmList;
    private PageInfo	        mPlayingPageInfo;
    private PageInfo	        mComingPageInfo;

    /**
     * Returns null when the list is null or empty. Otherwise it joins every element's toString
     * with no separator, so items printing "A" and "B" give "AB". A null return prints as "null"
     * inside toString.
     */
    private String              comingFilmListToString() {
        String result = null;
        if (mComingFilmList != null && mComingFilmList.size() > 0) {
            result = "";
            for (int i = 0; i < mComingFilmList.size(); i++) {
                result += ((VideoDetail) mComingFilmList.get(i)).toString();
            }
        }
        return result;
    }

    /**
     * Same contract as comingFilmListToString, applied to the playing list.
     */
    private String              playingFilmListToString() {
        String result = null;
        if (mPlayingFilmList != null && mPlayingFilmList.size() > 0) {
            result = "";
            for (int i = 0; i < mPlayingFilmList.size(); i++) {
                result += ((VideoDetail) mPlayingFilmList.get(i)).toString();
            }
        }
        return result;
    }

    public List                   getComingFilmList() {
        return mComingFilmList;
    }

    public PageInfo               getComingInfo() {
        return mComingPageInfo;
    }

    public String                 getDataSource() {
        return mDataSource;
    }
    public String                 getDataType() {
        return mDataType;
    }

    public VideoDetail            getDetailFilInfo() {
        return mDetailFilmInfo;
    }

    public boolean                getFilmDetailTopic() {
        return mFilmDetailTopic;
    }

    public String                 getId() {
        return mId;
    }

    public String                 getName() {
        return mName;
    }

    public List                   getPlayingFilmList() {
        return mPlayingFilmList;
    }

    public PageInfo               getPlayingInfo() {
        return mPlayingPageInfo;
    }

    public String                 getServerUrl() {
        return mServerUrl;
    }

    public void                   setComingFilmList(List comingFilmList) {
        mComingFilmList = comingFilmList;
    }

    public void                   setComingPageInfo(PageInfo comingInfo) {
        mComingPageInfo = comingInfo;
    }

    public void                   setDataSource(String dataSource) {
        mDataSource = dataSource;
    }
    public void                   setDataType(String dataType) {
        mDataType = dataType;
    }

    public void                   setDetailFilmInfo(VideoDetail detailFilmInfo) {
        mDetailFilmInfo = detailFilmInfo;
    }

    public void                   setFilmDetailTopic(boolean filmDetailTopic) {
        mFilmDetailTopic = filmDetailTopic;
    }

    public void                   setId(String id) {
        mId = id;
    }

    public void                   setName(String name) {
        mName = name;
    }

    public void                   setPlayingFilmList(List playingFilmList) {
        mPlayingFilmList = playingFilmList;
    }

    public void                   setPlayingPageInfo(PageInfo playingInfo) {
        mPlayingPageInfo = playingInfo;
    }

    public void                   setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    @Override
    public String                 toString() {
        String strFilmInfo = "";
        try {
            // List form. Both page infos are dereferenced directly, so a null mPlayingPageInfo or
            // mComingPageInfo throws here and the catch takes over.
            if (mFilmDetailTopic == false) {
                strFilmInfo =
                        "VideoFilterResult [mId = " + mId + ", mName = "
                                + mName + ", mDataSource = " + mDataSource
                                + ", mServerUrl = " + mServerUrl
                                + ", mDataType = " + mDataType
                                + ", mPlayingFilmList = "
                                + playingFilmListToString()
                                + ", mComingFilmList = "
                                + comingFilmListToString()
                                + ", mPlayingPageInfo = "
                                + mPlayingPageInfo.toString()
                                + ", mComingPageInfo = "
                                + mComingPageInfo.toString()
                                + ", mFilmDetailTopic = " + mFilmDetailTopic
                                + "]";
            } else {
                // Detail form, which leaves out the lists and page infos. A null mDetailFilmInfo
                // throws and ends in the catch.
                strFilmInfo =
                        "VideoFilterResult [mId = " + mId + ", mName = "
                                + mName + ", mDataSource = " + mDataSource
                                + ", mServerUrl = " + mServerUrl
                                + ", mDataType = " + mDataType
                                + ", mDetailFilmInfo = "
                                + mDetailFilmInfo.toString()
                                + ", mFilmDetailTopic = " + mFilmDetailTopic
                                + "]";
            }
        } catch (Exception e) {
        }
        // If any step above threw, strFilmInfo still holds its initial empty string. Every path
        // assigns either that or a concatenation, so the result is never null.
        return strFilmInfo;
    }
}
