package com.iflytek.viafly.handle.interfaces;

import unnamed.PlayCallback;

/**
 * TTS播报回调：开始、结束、中断以及播放进度
 */
public interface TTSCallback extends PlayCallback {

    /**
     * 播放进度回调
     *
     * @param progress 播放进度
     */
    void onProgressCallBack(int progress);
}
