/*
 * Builds a ScheduleFilterResult whose Schedule is filled from a speech-recognition result.
 * filterRecognizeResult first copies the common fields and derives the row id from the result's
 * date and time. It then reads the first obj element for the name, the datetime and the repeat,
 * and takes the content from the first result element. The order matters: filterDateTimeResult
 * sets the trigger time that filterRepeatResult then passes to
 * DatetimeRecognizeFilter.filterRawtext and finally replaces. Exceptions are printed and
 * swallowed, so a Schedule is attached to the result even when parsing fails part way.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.yd.util.xml.XmlAttribute;
import com.iflytek.yd.util.xml.XmlElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DateTimeUtil;
import unnamed.DatetimeRecognizeFilter;
import unnamed.ScheduleFilterResult;

/**
 * 日程模块处理识别结果类
 * 
 */
public class ScheduleRecognizeFilter extends RecognizeFilter {

    /**
     * 日志打印标记
     */
    public static final String TAG = "Schedule_RecognizeFilter";

    /**
     * 日期时间联动字段填充
     * 
     * @param time
     *            元素
     * @param mSchedule
     */
    private void filterDateTimeResult(List time, Schedule mSchedule) {
        // Only the first datetime element is read. The trigger time defaults to
        // DateTimeUtil.parseToMillis(null, null) and the raw texts default to "" when there is
        // none.
        AppLogger.logDebug(TAG, "filterDateTimeResult()");
        // 定义日期
        String day = null;
        // 时间
        String timeStr = null;
        // 日期原文
        String dateRawtext = "";
        // 时间原文
        String timeRawtext = "";
        // 解析得到的毫秒数
        long millis = DateTimeUtil.parseToMillis(null, null);

        if (time != null && time.size() > 0) {
            Iterator timeIterator = time.iterator();
            // 只处理第一个时间要素
            if (timeIterator.hasNext()) {
                // 获取要解析的时间要素
                XmlElement timeElement = (XmlElement) timeIterator.next();
                // 声明需要解析的标签内容
                XmlAttribute dateAttr;
                XmlAttribute timeAttr;
                XmlAttribute dateRawTextAttr;
                XmlAttribute timeRawTextAttr;
                if (timeElement != null) {
                    // 获取日期标签date值
                    dateAttr = timeElement.getAttribute("date");
                    if (dateAttr != null) {
                        day = dateAttr.getValue();
                        AppLogger.logDebug(TAG, "day=" + day);
                    }
                    // 获取时间标签time值
                    timeAttr = timeElement.getAttribute("time");
                    if (timeAttr != null) {
                        timeStr = timeAttr.getValue();
                        AppLogger.logDebug(TAG, "time=" + timeStr);
                    }
                    // 获取时间标签date_orig值
                    dateRawTextAttr = timeElement.getAttribute("date_orig");
                    if (dateRawTextAttr != null) {
                        dateRawtext = dateRawTextAttr.getValue();
                        AppLogger.logDebug(TAG, "dateRawtext=" + dateRawtext);
                        if (dateRawtext == null) {
                            dateRawtext = "";
                        }
                    } else {
                        dateRawtext = "";
                    }
                    // 获取时间标签time_orig值
                    timeRawTextAttr = timeElement.getAttribute("time_orig");
                    if (timeRawTextAttr != null) {
                        timeRawtext = timeRawTextAttr.getValue();
                        AppLogger.logDebug(TAG, "timeRawtext=" + timeRawtext);
                        if (timeRawtext == null) {
                            timeRawtext = "";
                        }
                    } else {
                        timeRawtext = "";
                    }
                    // 若day或timeStr为null，清空dateRawtext和timeRawtext
                    if (day == null || timeStr == null) {
                        // The raw texts are kept only when both date and time are present; for
                        // example, a date with no time clears both raw texts, yet the trigger time
                        // is still computed below from the date and a null time.
                        dateRawtext = "";
                        timeRawtext = "";
                    }
                    // 调用时间转换工具 传入毫秒数
                    millis = DateTimeUtil.parseToMillis(day, timeStr);
                }
            }
        }
        // 设置触发时间
        mSchedule.setTriggerTime(millis);
        // 设置日期原字段
        mSchedule.setDateRawText(dateRawtext);
        // 设置时间原字段
        mSchedule.setTimeRawText(timeRawtext);
    }

    /**
     * 获得提醒内容字段
     * 
     * @param mResultList
     * @return
     */
    private String filterRemindContentResult(List mResultList) {
        // Returns the value of the first element named "content", cut to its first 32 characters;
        // a 40-character value keeps characters 0 to 31. A null value or no match gives "".
        String content = "";
        if (mResultList != null) {
            for (Iterator iterator = mResultList.iterator(); iterator
                    .hasNext();) {
                XmlElement remindContentElement = (XmlElement) iterator.next();
                if (remindContentElement.getName().equals("content")
                        && remindContentElement != null) {
                    content = remindContentElement.getValue();
                    if (content == null) {
                        content = "";
                    } else if (content.length() > 32) {
                        content = content.substring(0, 32);
                    }
                    break;
                }
            }
        }
        AppLogger.logDebug(TAG, "filterRemindContentResult() | content="
                + content);
        return content;
    }

    /**
     * 获得提醒名称字段
     * 
     * @param mResultList
     * @return 提醒名称
     */
    private String filterRemindNameResult(List mResultList) {
        // Same search as for content, but for the first "name" element and with no length limit;
        // no match or a null value gives "".
        String name = "";
        if (mResultList != null) {
            for (Iterator iterator = mResultList.iterator(); iterator
                    .hasNext();) {
                XmlElement remindNameElement = (XmlElement) iterator.next();
                if (remindNameElement.getName().equals("name")
                        && remindNameElement != null) {
                    name = remindNameElement.getValue();
                    if (name == null) {
                        name = "";
                    }
                    break;
                }
            }
        }
        AppLogger.logDebug(TAG, "filterRemindNameResult() | name=" + name);
        return name;
    }

    /**
     * 解析得到重复字段
     * 
     * @param repeat
     *            元素
     * @param mSchedule
     *            对象
     */
    private void filterRepeatResult(List repeat, Schedule mSchedule) {
        // Uses the text of the first repeat element and "" when there is none; filterRawtext gets
        // it together with the trigger time already set from datetime.
        String repeatRawtext = "";
        if (repeat != null && repeat.size() > 0) {
            XmlElement repeatElement = (XmlElement) repeat.get(0);
            repeatRawtext = repeatElement.getValue();
        }
        AppLogger.logDebug(TAG,
                "filterRepeatResult() | repeatRawtext=" + repeatRawtext);

        mSchedule.setRepeatRawText(repeatRawtext);

        BaseDatetimeInfor repeatInfor = DatetimeRecognizeFilter
                .filterRawtext(repeatRawtext, mSchedule.getTriggerTime());

        mSchedule.setDatetimeInfor(repeatInfor);

        // Runs even without a repeat element; the trigger time set by filterDateTimeResult is
        // replaced by getNextTriggerTimeNow, which is read only after the repeat info is stored.
        mSchedule.setTriggerTime(mSchedule.getNextTriggerTimeNow());

        AppLogger.logDebug(TAG, "filterRepeatResult() | repeatFilterString="
                + repeatInfor);
    }

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult) {
        // Null input is the only case that returns null; later failures still return a result.
        if (recognizeResult == null) {
            AppLogger.logDebug(TAG, "recognize result is null");
            return null;
        }
        // 返回的日程对象
        ScheduleFilterResult mFilterResult = new ScheduleFilterResult();
        // 定义要保存的日程对象
        Schedule mSchedule = new Schedule();
        try {
            // 过滤通用的属性
            mFilterResult = (ScheduleFilterResult) filterCommonResult(
                    mFilterResult, recognizeResult);
            mSchedule.setRawText(mFilterResult.getRawText());
            // The row id is the date and time of the common result joined by a space and parsed
            // with the pattern yyyy-MM-dd HH:mm:ss, then converted to milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = DateTimeUtil.parseDate(sdf,
                    mFilterResult.getDate() + " " + mFilterResult.getTime());
            mSchedule.setRowId(date.getTime());
            // 操作编码
            mSchedule.setOperation(mFilterResult.getOperation());
            mSchedule.setSummary(mFilterResult.getTip());
            mSchedule.setNlpVersion(mFilterResult.getNlpVersion());

            // 得到返回结果的root
            XmlElement root = filterXmlDoc(recognizeResult).getRoot();
            List resultElements = getResultElements(root);
            // 获得obj属性集合
            List objList = getObjElements(resultElements);

            // Without an obj element the name, the raw texts and the repeat info keep their
            // Schedule defaults, and only the trigger time gets the parseToMillis(null, null)
            // default.
            if (objList != null && objList.size() > 0) {
                Iterator objIterator = objList.iterator();
                // 只处理第一个obj
                if (objIterator.hasNext()) {
                    XmlElement obj = (XmlElement) objIterator.next();
                    // 日程名称
                    mSchedule.setExtraInfo(filterRemindNameResult(obj
                            .getSubElement("name")));
                    // 时间
                    filterDateTimeResult(obj.getSubElement("datetime"),
                            mSchedule);
                    // 重复
                    filterRepeatResult(obj.getSubElement("repeat"), mSchedule);
                }
            } else {
                // 不存在时间字段，置为默认字段
                mSchedule.setTriggerTime(DateTimeUtil.parseToMillis(null, null));
            }

            // The content comes from the first result element, independent of whether an obj was
            // found.
            Iterator iterator = resultElements.iterator();
            if (iterator.hasNext()) {
                XmlElement newElement = (XmlElement) iterator.next();
                // 获得提醒占位符
                mSchedule.setContent(filterRemindContentResult(newElement
                        .getSubElement("content")));
            }

            // Focus is set only when no exception occurred before this point.
            mFilterResult.setFocus("schedule");
        } catch (Exception e) {
            // Errors are printed, not rethrown; the caller still gets the result with whatever
            // Schedule fields were set before the failure.
            e.printStackTrace();
        }

        // 将日程对象加入到filter解析结果中
        mFilterResult.setSchedule(mSchedule);

        AppLogger.logDebug(TAG, "filterRecognizeResult() | result="
                + mSchedule.toString());

        return mFilterResult;
    }
}
