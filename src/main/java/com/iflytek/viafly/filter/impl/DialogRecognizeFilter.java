/*
 * Normalizes a question-and-answer dialog result, reusing the contact types ContactQueryResult and
 * PhoneContactInfo to carry it. After filterCommonResult, it reads the question, answer, topic and
 * several URL children of each object element. It then maps their first values onto two
 * PhoneContactInfo objects and onto the ContactQueryResult itself. Both PhoneContactInfo objects
 * are attached after the try block, so they are present even when parsing fails or finds nothing.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ContactQueryResult;
import unnamed.PhoneContactInfo;

public class DialogRecognizeFilter extends RecognizeFilter {

    private final static String LOG_TAG = "ViaFly_DialogueRecognizeFilter";


    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizerResult) {
        if (recognizerResult == null) {
            AppLogger.d("ViaFly_RecognizeFilter", "recognize result is null");
            return null;
        }

        // mPhoneContactInfoTemp carries the question, and mPhoneContactInfo carries the answer
        // plus its media and page links; both start empty and are attached whatever happens.
        ContactQueryResult mContactFilterResult = new ContactQueryResult();
        PhoneContactInfo mPhoneContactInfoTemp = new PhoneContactInfo();
        PhoneContactInfo mPhoneContactInfo = new PhoneContactInfo();

        try {
            mContactFilterResult = (ContactQueryResult) filterCommonResult(mContactFilterResult, recognizerResult);
            List<XmlElement> objElements = getObjElements(getResultElements(filterXmlDoc(recognizerResult).getRoot()));

            List<String> questionList = new ArrayList<String>();
            List<String> answerList = new ArrayList<String>();
            List<String> audio_url_list = new ArrayList<String>();
            List<String> topicList = new ArrayList<String>();
            List<String> pic_url_list = new ArrayList<String>();
            List<String> page_url_list = new ArrayList<String>();
            List<String> more_url_list = new ArrayList<String>();

            // When there are no object elements no field is set, yet the empty info objects are
            // still attached below.
            if (objElements != null && objElements.size() > 0) {
                // Lists are replaced on every pass, so with several objects only the last object's
                // lookup supplies each value.
                for (XmlElement objElement : objElements) {

                    List<XmlElement> questionElements = objElement.getSubElement("question");
                    questionList = filterSubElements(questionElements);

                    List<XmlElement> answerElements = objElement.getSubElement("answer");
                    answerList = filterSubElements(answerElements);

                    List<XmlElement> topicElements = objElement.getSubElement("topic");
                    topicList = filterSubElements(topicElements);

                    List<XmlElement> audioUrlElements = objElement.getSubElement("audio_url");
                    audio_url_list = filterSubElements(audioUrlElements);

                    List<XmlElement> picUrlElements = objElement.getSubElement("pic_url");
                    pic_url_list = filterSubElements(picUrlElements);

                    List<XmlElement> pageUrlElements = objElement.getSubElement("page_url");
                    page_url_list = filterSubElements(pageUrlElements);

                    List<XmlElement> moreUrlElements = objElement.getSubElement("more_url");
                    more_url_list = filterSubElements(moreUrlElements);

                }
                if (questionList.size() > 0) {
                    AppLogger.d("ViaFly_RecognizeFilter", "------------->>question:" + questionList.get(0));
                    mPhoneContactInfoTemp.setName(questionList.get(0));
                    // type 为0则表示为问题字段
                    mPhoneContactInfoTemp.setType(0);
                }

                if (answerList.size() > 0) {
                    AppLogger.d("ViaFly_RecognizeFilter", "------------->>answer:" + answerList.get(0));
                    mPhoneContactInfo.setName(answerList.get(0));
                    // type 为1则表示为回答字段
                    mPhoneContactInfo.setType(1);
                }

                // The answer's URLs are stored in contact fields: audio_url as the phone number,
                // pic_url as the normalized number and page_url as the extra info. Code reading
                // the result must use this same mapping.
                if (audio_url_list.size() > 0) {
                    AppLogger.d("ViaFly_RecognizeFilter", "------------->>audioUrl:" + audio_url_list.get(0));
                    mPhoneContactInfo.setPhoneNumber(audio_url_list.get(0));
                }

                if (pic_url_list.size() > 0) {
                    AppLogger.d("ViaFly_RecognizeFilter", "------------->>picUrl:" + pic_url_list.get(0));
                    mPhoneContactInfo.setNormalizedNumber(pic_url_list.get(0));
                }

                if (page_url_list.size() > 0) {
                    AppLogger.d("ViaFly_RecognizeFilter", "------------->>pageUrl:" + page_url_list.get(0));
                    mPhoneContactInfo.setExtraInfo(page_url_list.get(0));
                }

                // topic becomes the result's name, and below, more_url becomes its number.
                if (topicList.size() > 0) {
                    mContactFilterResult.setName(topicList.get(0));
                }

                if (more_url_list != null && more_url_list.size() > 0) {
                    AppLogger.d("ViaFly_RecognizeFilter", "------------->>moreUrl:" + more_url_list.get(0));
                    // 对结果进行包装到number中
                    mContactFilterResult.setNumber(more_url_list.get(0));
                }
            }
        } catch (Exception e) {
            // The exception is logged without its message, and execution falls through to attach
            // both info objects anyway.
            AppLogger.d(LOG_TAG, "--------->> error !");
        }

        // If filterCommonResult or its cast fails, the fresh ContactQueryResult created above is
        // the one filled and returned here.
        mContactFilterResult.setNameInfo(mPhoneContactInfoTemp);
        mContactFilterResult.setNumberInfo(mPhoneContactInfo);
        return mContactFilterResult;
    }

}
