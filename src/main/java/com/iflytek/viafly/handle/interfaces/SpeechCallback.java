package com.iflytek.viafly.handle.interfaces;

/**
 * 语音接口的three call back.
 *
 */
public interface SpeechCallback {

    /**
     * 当有错误时.
     * @param error 错误类型
     */
    void onSpeechError(int error);

    /**
     * 开始录音时.
     */
    void onStartRecording();

    /**
     * 结束录音时.
     */
    void onStopRecording();

}
