package com.iflytek.viafly.handle.interfaces;

/**
 * UI操作的.
 *
 */
public interface TipHandler {

    /**
     * 对提示结果的处理.
     * @param result 提示结果对象
     * @param isPlaying  是否播放
     *
     */
    boolean handle(Object result, boolean isPlaying);
}
