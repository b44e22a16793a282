/*
 * Picks and builds the RecognizeFilter for one speech recognition result. createFilterInstance
 * reads the result's focus and looks it up in the subsystem property map from ConfigFileManager.
 * It takes that focus's RECOGNIZE_FILTER value as a class name. createFilter then creates that
 * class by reflection, and falls back to BaseRecognizeFilter when the name is empty or creation
 * fails with a caught exception. Every call builds a new filter, so no instance is reused between
 * results.
 */
package com.iflytek.viafly.filter.factory;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.impl.BaseRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;

import java.util.Map;
import java.util.Properties;

import unnamed.AppLogger;
import unnamed.ConfigFileManager;

/**
 * <pre>
 * 用于识别类型(focus)
 * </pre>
 */
public class RecognizeFilterFactory {

    /**
     * Key looked up inside the focus's Properties; its value must be a fully qualified class name
     * with a no-argument constructor that Class.newInstance can call.
     */
    private static final String FILTER_NAME = "RECOGNIZE_FILTER";
    private static final String TAG = "RecognizeFilterFactory";
    // 缓存的归一化结果filter
    private static RecognizeFilter mRecognizeFilter = null;

    /**
     * 创建相对应的Filter
     */
    private static RecognizeFilter createFilter(String filterName){

            if (filterName != null && !filterName.equals("")) {
                // Resetting the shared static first lets the finally block tell whether this
                // call's reflection succeeded, instead of seeing the previous call's filter.
                mRecognizeFilter = null;
                try {
                    mRecognizeFilter = (RecognizeFilter) Class.forName(filterName).newInstance();
                    return mRecognizeFilter;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both the success path and the caught-exception paths; after a caught
                    // failure it puts in a BaseRecognizeFilter, so a filter is still returned.
                    if (mRecognizeFilter == null) {
                        mRecognizeFilter = new BaseRecognizeFilter();
                    }
                }

                return mRecognizeFilter;

            } else {
                AppLogger.d(TAG, "get class filter is null");
                mRecognizeFilter = new BaseRecognizeFilter();
                return mRecognizeFilter;
            }

    }

    /**
     * @param recognizerResult
     *            识别结果信息;
     * @return 处理识别结果,Focus的后续处理逻辑 ;
     * @note 识别规范化结果
     */
    public static RecognizeFilter createFilterInstance(final ViaAsrResult recognizerResult) {

        if (recognizerResult == null) {
            AppLogger.d(TAG, "get recognizerResult is null");
            return null;
        }
        final String resultFocus = recognizerResult.focus;
        if (resultFocus == null) {
            AppLogger.d(TAG, "get focus is null");
            return null;
        }
        String focusName = "";
        Map<String, Properties> props = ConfigFileManager.getInstance().getSubsystemProperties();
        // A focus with no entry, or an entry without RECOGNIZE_FILTER (getProperty then gives
        // null, which is cleared below), ends in createFilter's empty-name branch and a
        // BaseRecognizeFilter.
        if (props != null && props.containsKey(resultFocus)) {
            Properties focusProps = props.get(resultFocus);
            focusName = focusProps.getProperty(FILTER_NAME);
        }

        if (focusName == null) {
            focusName = "";
        }

        return createFilter(focusName);
    }

}
