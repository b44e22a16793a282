/*
 * Collects contact names and phone numbers from a call request into a ContactFilterResult. After
 * filterCommonResult fills the shared fields, the name and code texts of every obj element are
 * appended, not replaced. All candidates therefore survive in document order.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

/**
 * 拨打电话
 * 
 */
public class TelephoneRecognizeFilter extends RecognizeFilter {

    private static final String TAG = "ViaFly_RecognizeFilter";

    /**
     * 联系人过滤结果定义
     */
    private ContactFilterResult mCallFilterResult;

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult) {
        // A null result returns null before mCallFilterResult is reassigned.
        if (null == recognizeResult) {
            AppLogger.logWarning(TAG, "recognize result is null");
            return null;
        }

        mCallFilterResult = new ContactFilterResult();

        try {
            // 过滤通用结果
            mCallFilterResult = (ContactFilterResult)filterCommonResult(mCallFilterResult, recognizeResult);

            // 获取XmlDoc根节点
            XmlElement rootElement = filterXmlDoc(recognizeResult).getRoot();

            // 默认为value的节点列表
            List<XmlElement> valueElementList = getResultElements(rootElement);

            // 获取其下obj节点列表
            List<XmlElement> objElementList = getObjElements(valueElementList);

            // 获取value下的所有子节点
            List<XmlElement> subElementList = null;
            // Names and numbers are gathered independently, so their indexes line up only when
            // every obj has matching counts. For example, objs (name A, code 1) and (code 2) give
            // names [A] and numbers [1, 2].
            List<String> nameList = new ArrayList<String>();
            List<String> numberList = new ArrayList<String>();

            // 遍历每一个obj节点的element
            if (null != objElementList && objElementList.size() > 0) {
                for (XmlElement item : objElementList) {

                    // 获取name子节点的element
                    subElementList = item.getSubElement("name");
                    // filterSubElements is called twice on the same children: once for the size
                    // check and once for the values appended.
                    if(filterSubElements(subElementList).size()>0)
                    	nameList.addAll(filterSubElements(subElementList));

                    // 获取code子节点的element
                    subElementList = item.getSubElement("code");
                    if(filterSubElements(subElementList).size()>0)
                    	numberList.addAll(filterSubElements(subElementList));

                }
            }

            // 设定联系人及其电话
            if(nameList.size()>0)
            	mCallFilterResult.setNameList(nameList);
            // Each list is handed over only when non-empty, so with no matches the corresponding
            // setter is never called.
            if(numberList.size()>0)
            	mCallFilterResult.setNumberList(numberList);
        } catch (Exception e) {
            // Exceptions are logged by message, and the result built so far is returned.
            AppLogger.logError(TAG, e.getMessage());
        }

        return mCallFilterResult;
    }

}
