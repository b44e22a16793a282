/*
 * Maps a train-timetable recognition result onto a generic BrowserFilterResult with focus 'train'.
 * After filterCommonResult fills the shared fields, the url and point texts of the last obj
 * element become the URL, the title and the fourth description.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

/**
 * 列车时刻
 * 
 */
public class TrainRecognizeFilter extends RecognizeFilter {

    private static final String TAG = "ViaFly_RecognizeFilter";

    /**
     * 浏览器过滤结果定义
     */
    private BrowserFilterResult mTrain;

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult) {
        // A null result returns null before mTrain is reassigned.
        if (null == recognizeResult) {
            AppLogger.logWarning(TAG, "recognize result is null");
            return null;
        }
        // The result is rebuilt on each call; the field only holds the one most recently built.
        mTrain = new BrowserFilterResult();

        try {
            // 过滤通用结果
            mTrain = (BrowserFilterResult)filterCommonResult(mTrain, recognizeResult);

            // 获取XmlDoc根节点
            XmlElement rootElement = filterXmlDoc(recognizeResult).getRoot();

            // 默认为value的节点列表
            List<XmlElement> valueElementList = getResultElements(rootElement);

            // 获取其下obj节点列表
            List<XmlElement> objElementList = getObjElements(valueElementList);

            // 获取value下的所有子节点
            List<XmlElement> subElementList = null;
            List<String> urlList = new ArrayList<String>();
            List<String> pointList = new ArrayList<String>();

            // 遍历每一个obj节点的element
            if (null != objElementList && objElementList.size() > 0) {
                // Each obj replaces both lists, so the url and point texts of the last obj are the
                // ones used.
                for (XmlElement item : objElementList) {

                    // 获取url子节点的element
                    subElementList = item.getSubElement("url");
                    urlList = filterSubElements(subElementList);

                    // 获取point子节点的element
                    subElementList = item.getSubElement("point");
                    pointList = filterSubElements(subElementList);

                }
            }

            // 设定类别，地址和point信息
            mTrain.setFocus("train");
            if (urlList.size() > 0) {
                mTrain.setUrl(urlList.get(0));
            }
            // Title and description4 need at least two point texts. For example, points ['X', 'Y',
            // 'Z'] give title 'X' and description4 'Y', while a single point sets neither.
            if (pointList.size() > 1) {
                mTrain.setTitle(pointList.get(0));
                mTrain.setDescription4(pointList.get(1));
            }
        } catch (Exception e) {
            // Exceptions are logged by message, and the result is returned with whatever was set
            // before the failure.
            AppLogger.logError(TAG, e.getMessage());
        }

        return mTrain;
    }

}
