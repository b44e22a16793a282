/*
 * Turns the XML of a speech recognition result into a VideoFilterResult describing films now
 * playing, films coming soon or one film's details. filterRecognizeResult fills the common fields
 * first, then walks each object node under the result elements and hands its data_source,
 * server_url and subject_list children to private helpers. Those helpers write into the shared
 * mVideoFilterResult field instead of returning values, so they depend on filterRecognizeResult
 * having created it first. filterSubListResult reads each subject_list's datatype attribute to
 * choose which part of the result to fill. filterSubject builds one VideoDetail per subject node
 * and uses filterActors for both actors and directors.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.VideoFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.PageInfo;
import unnamed.VideoDetail;

/**
 * 能够过滤电影数据
 */
public class VideoRecognizeFilter extends RecognizeFilter
{
    private static final String TAG = "Via_VideoRecognizeFilter";

    /**
     * These are the three datatype attribute values that filterSubListResult recognises on a
     * subject_list node; a subject_list with any other value changes nothing in the result.
     */
    private static final String REQUEST_PLAYING = "nowplaying";

    private static final String REQUEST_COMING = "coming";

    private static final String REQUEST_DETAIL = "detail";

    /**
     * Holds the result built by the current call and is replaced at the start of each call; the
     * private helpers read and write it, so it must be assigned before any of them runs.
     */
    private VideoFilterResult mVideoFilterResult = null;

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult)
    {
        // xml数据为空，不进行解析
        if (null == recognizeResult)
        {
            // A null input returns null rather than an empty VideoFilterResult, so callers must
            // handle both cases.
            AppLogger.logDebug(TAG, "recognize result is null");
            return null;
        }

        // The result is created before the try, so if filterCommonResult or any later step throws,
        // the catch still falls through to return a non-null object.
        mVideoFilterResult = new VideoFilterResult();
        try
        {
            // 返回公共类值
            mVideoFilterResult = (VideoFilterResult) this
                    .filterCommonResult(mVideoFilterResult, recognizeResult);

            // Result elements come from the root of the parsed XML, and getObjElements narrows
            // them to the object nodes that carry the video data.
            List<XmlElement> response = getResultElements(filterXmlDoc(
                    recognizeResult).getRoot());
            List<XmlElement> dataSources = getObjElements(response);
            List<String> serverUrls = new ArrayList<String>();

            // Object nodes are processed in document order; id, name and the server URL list are
            // overwritten for each node, so later nodes take precedence.
            if ((null != dataSources) && (dataSources.size() > 0))
            {
                for (XmlElement dataSource : dataSources)
                {
                    List<XmlElement> dataSourceResult = dataSource
                            .getSubElement("data_source");
                    filterDataSourceResult(dataSourceResult);

                    // 服务器地址
                    List<XmlElement> serverUrlResult = dataSource
                            .getSubElement("server_url");
                    // The list is reassigned rather than appended to, so only the URLs from the
                    // last object node reach the check below.
                    serverUrls = filterSubElements(serverUrlResult);

                    // 单个电影返回值
                    List<XmlElement> subjectListResult = dataSource
                            .getSubElement("subject_list");
                    filterSubListResult(subjectListResult);
                }
            }

            // Only the first server URL is kept; when there are no object nodes the list stays
            // empty and the server URL is left unset.
            if (serverUrls.size() > 0)
            {
                mVideoFilterResult.setServerUrl(serverUrls.get(0));
            }

            AppLogger.logDebug(TAG, "video result = "
                    + mVideoFilterResult.toString());

        } catch (Exception e)
        {
            // The exception is logged without its details and swallowed, and whatever fields were
            // set before it is still returned.
            AppLogger.logError(TAG, "filterRecognizeResult error");
        }

        return mVideoFilterResult;
    }

    /**
     * 根据父节点名称过滤演员节点
     * 
     * @param Actors
     * @param subActorName
     */
    private ArrayList filterActors(List<XmlElement> Actors,
            String subActorName)
    {
        // 定义返回值
        ArrayList result = null;
        AppLogger.logDebug(TAG, "filterActors()");

        // A null container list yields null rather than an empty list, so VideoDetail can receive
        // null actors or directors; a non-null list whose entries have no matching children yields
        // an empty list.
        if (null != Actors)
        {
            result = new ArrayList();
            // Each container, such as an actors node, may hold several entries named subActorName;
            // only the first name of each entry is added, and entries with no name are skipped, so
            // actor/name A and actor/name B give [A, B].
            for (XmlElement Actor : Actors)
            {
                List<XmlElement> subActor = Actor
                        .getSubElement(subActorName);
                if (null != subActor)
                {
                    for (XmlElement aSubActor : subActor)
                    {
                        String nameResult = null;
                        List<XmlElement> name = aSubActor
                                .getSubElement("name");
                        List<String> names = filterSubElements(name);
                        if (names.size() > 0)
                        {
                            nameResult = names.get(0);
                            result.add(nameResult);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 处理解析节点的值
     * 
     * @param dataSourceResult
     */
    private void filterDataSourceResult(List<XmlElement> dataSourceResult)
    {
        AppLogger.logDebug(TAG, "filterDataSourceResult()");

        // Null or empty input leaves the id and name in the result untouched.
        if ((null != dataSourceResult) && (dataSourceResult.size() > 0))
        {
            // Every data_source node overwrites id and name only when it has that tag, so a later
            // node without a name keeps the name set by an earlier node.
            for (XmlElement xmlElement : dataSourceResult)
            {
                if (null != xmlElement)
                {
                    // 过滤web端id;
                    List<XmlElement> id = xmlElement.getSubElement("id");
                    List<String> currentIds = filterSubElements(id);

                    if (currentIds.size() > 0)
                    {
                        mVideoFilterResult.setId(currentIds.get(0));
                    }

                    // 过滤名称；
                    List<XmlElement> name = xmlElement
                            .getSubElement("name");
                    List<String> currentNames = filterSubElements(name);

                    if (currentNames.size() > 0)
                    {
                        mVideoFilterResult.setName(currentNames.get(0));
                    }
                }
            }
        }
    }

    /**
     * 过滤翻页信息
     * 
     * @param subElement
     */
    private PageInfo filterPageInfo(XmlElement subElement)
    {
        AppLogger.logDebug(TAG, "filterPageInfo()");

        // A new PageInfo is returned even when none of the three tags exist, and its fields then
        // stay at their defaults.
        PageInfo pageInfo = new PageInfo();

        // 过滤页码；
        List<XmlElement> pageIndex = subElement
                .getSubElement("page_index");
        List<String> pageIndexs = filterSubElements(pageIndex);

        // 过滤总页码；
        List<XmlElement> pageTotal = subElement
                .getSubElement("page_total");
        List<String> pageTotals = filterSubElements(pageTotal);

        // 过滤记录总数；
        List<XmlElement> recordCount = subElement
                .getSubElement("record_count");
        List<String> recordCounts = filterSubElements(recordCount);

        // Each value is stored as the first tag's raw string with no numeric parsing; page_index 2
        // and page_total 5 are stored as "2" and "5".
        if (pageIndexs.size() > 0)
        {
            pageInfo.setPageIndex(pageIndexs.get(0));
        }

        if (pageTotals.size() > 0)
        {
            pageInfo.setPageTotal(pageTotals.get(0));
        }

        if (recordCounts.size() > 0)
        {
            pageInfo.setTotalCount(recordCounts.get(0));
        }

        return pageInfo;
    }

    /**
     * 处理解析节点list的值
     * 
     * @param subjectListResult
     */
    private void filterSubListResult(List<XmlElement> subjectListResult)
    {
        AppLogger.logDebug(TAG, "filterSubListResult()");

        // Null or empty input changes nothing, including the detail-topic flag.
        if ((null != subjectListResult) && (subjectListResult.size() > 0))
        {
            for (XmlElement xmlElement : subjectListResult)
            {
                List<VideoDetail> videoDetailList = null;
                if (null != xmlElement)
                {
                    // 获取请求类型；
                    final String value = xmlElement.getAttribute("datatype").getValue();
                    AppLogger.logDebug(TAG, "requestType = " + value);

                    // nowplaying and coming each fill their own page info and film list and clear
                    // the detail flag; detail sets the flag and keeps only the first subject.
                    if (REQUEST_PLAYING.equals(value))
                    {
                        // Each matching subject_list rewrites the flag, so the last matching one
                        // decides whether the result counts as a detail topic.
                        mVideoFilterResult.setFilmDetailTopic(false);
                        // 过滤翻页信息
                        PageInfo pageInfo = filterPageInfo(xmlElement);
                        mVideoFilterResult.setPlayingPageInfo(pageInfo);
                        videoDetailList = filterSubject(xmlElement);
                        mVideoFilterResult.setPlayingFilmList(videoDetailList);
                    }
                    else if (REQUEST_COMING.equals(value))
                    {
                        mVideoFilterResult.setFilmDetailTopic(false);
                        // 过滤翻页消息
                        PageInfo pageInfo = filterPageInfo(xmlElement);
                        mVideoFilterResult.setComingPageInfo(pageInfo);
                        videoDetailList = filterSubject(xmlElement);
                        mVideoFilterResult.setComingFilmList(videoDetailList);
                    }
                    else if (REQUEST_DETAIL.equals(value))
                    {
                        mVideoFilterResult.setFilmDetailTopic(true);
                        videoDetailList = filterSubject(xmlElement);
                        // A detail list with no subject nodes leaves the detail film unset, even
                        // though the flag has already been set to true.
                        if (videoDetailList.size() > 0)
                        {
                            mVideoFilterResult
                                    .setDetailFilmInfo(videoDetailList.get(0));
                        }
                    }
                }
            }
        }
    }

    /**
     * 过滤单个电影数据
     * 
     * @param subjects
     */
    private List filterSubject(XmlElement subjects)
    {
        AppLogger.logDebug(TAG, "filterSubject()");

        // 返回值
        List<VideoDetail> videoDetailList = new ArrayList<VideoDetail>();
        VideoDetail videoDetail = null;

        // The returned list holds one VideoDetail per subject child, in document order.
        List<XmlElement> subject = subjects.getSubElement("subject");
        for (XmlElement aSubject : subject)
        {
            // A fresh VideoDetail is made for each subject; every text field below takes only the
            // first matching tag's value and stays unset when the tag is absent.
            videoDetail = new VideoDetail();
            // 过滤名称；
            List<String> currentNames = null;
            List<XmlElement> title = aSubject.getSubElement("title");
            currentNames = filterSubElements(title);
            if (currentNames.size() > 0)
            {
                videoDetail.setTitle(currentNames.get(0));
            }

            // 过滤星级；
            List<XmlElement> stars = aSubject.getSubElement("stars");
            List<String> currentStars = filterSubElements(stars);
            if (currentStars.size() > 0)
            {
                videoDetail.setStars(currentStars.get(0));
            }

            // 过滤分数；
            List<XmlElement> averages = aSubject.getSubElement("average");
            List<String> currentAverages = filterSubElements(averages);
            if (currentAverages.size() > 0)
            {
                videoDetail.setAverage(currentAverages.get(0));
            }

            // 过滤简介；
            List<XmlElement> summarys = aSubject.getSubElement("summary");
            List<String> currentSummarys = filterSubElements(summarys);
            if (currentSummarys.size() > 0)
            {
                videoDetail.setSummary(currentSummarys.get(0));
            }

            // 过滤图片url；
            List<XmlElement> picUrl = aSubject.getSubElement("pic_url");
            List<String> currentPicUrl = filterSubElements(picUrl);
            if (currentPicUrl.size() > 0)
            {
                videoDetail.setPicUrl(currentPicUrl.get(0));
            }

            // 过滤评论总数；
            List<XmlElement> comments_count = aSubject
                    .getSubElement("comments_count");
            List<String> currentComments_count = filterSubElements(comments_count);
            if (currentComments_count.size() > 0)
            {
                videoDetail.setCommentsCount(currentComments_count.get(0));
            }

            // 过滤评论分享用url；
            List<XmlElement> comments_url = aSubject
                    .getSubElement("comments_url");
            List<String> current_comments_url = filterSubElements(comments_url);
            if (current_comments_url.size() > 0)
            {
                videoDetail.setCommentsUrl(current_comments_url.get(0));
            }

            // 过滤点评数；
            List<XmlElement> reviews_count = aSubject
                    .getSubElement("reviews_count");
            List<String> currentReviews_count = filterSubElements(reviews_count);
            if (currentReviews_count.size() > 0)
            {
                videoDetail.setReviewsCount(currentReviews_count.get(0));
            }

            // 过滤点评分享用url；
            List<XmlElement> reviews_url = aSubject
                    .getSubElement("reviews_url");
            List<String> currentreviews_url = filterSubElements(reviews_url);
            if (currentreviews_url.size() > 0)
            {
                videoDetail.setReviewsUrl(currentreviews_url.get(0));
            }

            // 过滤url
            List<XmlElement> detail_url = aSubject
                    .getSubElement("detail_url");
            List<String> currentDetail_url = filterSubElements(detail_url);
            if (currentDetail_url.size() > 0)
            {
                videoDetail.setDetailUrl(currentDetail_url.get(0));
            }

            // 过滤上映日期；
            List<XmlElement> pubdate = aSubject.getSubElement("pubdate");
            List<String> currentPubdate = filterSubElements(pubdate);
            if (currentPubdate.size() > 0)
            {
                videoDetail.setPubDate(currentPubdate.get(0));
            }

            // 过滤演员；
            List<XmlElement> actors = aSubject.getSubElement("actors");
            ArrayList<String> actorList = null;
            // Actors and directors both go through filterActors and differ only in the child tag
            // name; a subject with no actors or directors node passes null to the setter.
            actorList = filterActors(actors, "actor");
            videoDetail.setActors(actorList);

            // 过滤导演；
            List<XmlElement> directors = aSubject.getSubElement("directors");
            ArrayList<String> directorList = null;
            directorList = filterActors(directors, "director");
            videoDetail.setDirectors(directorList);

            videoDetailList.add(videoDetail);
        }
        return videoDetailList;
    }
}
