/*
 * Serves as the fallback filter: it only runs the inherited filterCommonResult on a fresh
 * BaseFilterResult and returns that, with no focus-specific XML parsing.
 */
package com.iflytek.viafly.filter.impl;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.filter.result.impl.BaseFilterResult;

import unnamed.AppLogger;

/**
 * <pre>
 *    若没有Filter则用该类来进行Filter
 * </pre>
 */
public class BaseRecognizeFilter extends RecognizeFilter {

    // 返回结果的filter
    private BaseFilterResult mFilterResult;

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizerResult) {

        if (recognizerResult == null) {
            AppLogger.d("ViaFly_RecognizeFilter", "recognize result is null");
            return null;
        }

        // 对象的创建
        mFilterResult = new BaseFilterResult();

        // 通用规范化结果处理
        mFilterResult = (BaseFilterResult) filterCommonResult(mFilterResult, recognizerResult);
        // There is no try block here, so any exception from filterCommonResult or from the cast
        // reaches the caller.
        return mFilterResult;
    }

}
