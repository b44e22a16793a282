/*
 * Extracts the language pair and text of a translation request into a TranslationFilterResult.
 * After filterCommonResult fills the shared fields, each obj element under the value elements is
 * read for source, target, original and translated children. The lists are replaced on every pass,
 * so the last obj's values win, and each field takes the first text of its list. No focus is set
 * by this filter.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.TranslationFilterResult;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

/**
 * 翻译
 * 
 */
public class TranslationRecognizeFilter extends RecognizeFilter {

    private static final String TAG = "ViaFly_RecognizeFilter";

    /**
     * 翻译过滤结果定义
     */
    private TranslationFilterResult mTranslationFilterResult;

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult) {
        // A null result returns null before mTranslationFilterResult is reassigned.
        if (null == recognizeResult) {
            AppLogger.logWarning(TAG, "recognize result is null");
            return null;
        }

        mTranslationFilterResult = new TranslationFilterResult();

        try {
            // 过滤通用结果
            mTranslationFilterResult = (TranslationFilterResult)filterCommonResult(mTranslationFilterResult, recognizeResult);

            // 获取XmlDoc根节点
            XmlElement rootElement = filterXmlDoc(recognizeResult).getRoot();

            // 默认为value的节点列表
            List<XmlElement> valueElementList = getResultElements(rootElement);

            // 获取其下obj节点列表
            List<XmlElement> objElementList = getObjElements(valueElementList);

            // 获取value下的所有子节点
            List<XmlElement> subElementList = null;
            // These empty defaults let the size checks below skip every field when there are no
            // obj elements.
            List<String> sourceList = new ArrayList<String>();
            List<String> targetList = new ArrayList<String>();
            List<String> originalList = new ArrayList<String>();
            List<String> translatedList = new ArrayList<String>();

            // 遍历每一个obj节点的element
            if (null != objElementList && objElementList.size() > 0) {
                // A child missing from the last obj leaves that field's list empty, even if an
                // earlier obj had it.
                for (XmlElement item : objElementList) {

                    // 获取source子节点的element
                    subElementList = item.getSubElement("source");
                    sourceList = filterSubElements(subElementList);

                    // 获取target子节点的element
                    subElementList = item.getSubElement("target");
                    targetList = filterSubElements(subElementList);

                    // 获取original子节点的element
                    subElementList = item.getSubElement("original");
                    originalList = filterSubElements(subElementList);

                    // 获取translated子节点的element
                    subElementList = item.getSubElement("translated");
                    translatedList = filterSubElements(subElementList);
                }
            }

            // 设定翻译的源语言，目标语言，原文和译文
            if (sourceList.size() > 0) {
                // Each of the four fields is set independently, so a result can carry, for
                // example, a translated text with no original when only the translated child was
                // present.
                mTranslationFilterResult.setSource(sourceList.get(0));
            }
            if (targetList.size() > 0) {
                mTranslationFilterResult.setTarget(targetList.get(0));
            }
            if (originalList.size() > 0) {
                mTranslationFilterResult.setOriginal(originalList.get(0));
            }
            if (translatedList.size() > 0) {
                mTranslationFilterResult.setTranslated(translatedList.get(0));
            }

        } catch (Exception e) {
            // Unlike the other filters here, a failure is printed as a stack trace instead of
            // going through AppLogger. The partly filled result is still returned.
            e.printStackTrace();
        }

        return mTranslationFilterResult;
    }

}
