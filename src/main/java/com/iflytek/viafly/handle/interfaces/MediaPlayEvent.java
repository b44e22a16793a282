package com.iflytek.viafly.handle.interfaces;

/**
 * 媒体播放事件.
 */
public interface MediaPlayEvent {
    /**
     * @param utteranceId TTS播放的utteranceId
     * @param error   错误码
     */
    void onMediaPlayEvent(String utteranceId, int error);
}
