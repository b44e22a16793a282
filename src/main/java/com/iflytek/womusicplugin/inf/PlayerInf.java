package com.iflytek.womusicplugin.inf;

/**
 * Player interface
 *
 */
public interface PlayerInf {
    /**
     * The values returned by getState(). Ordinals follow declaration order, so inserting a
     * constant renumbers every constant after it for any code that stores ordinal().
     */
    public static enum PlayState {
        UNINIT,          // 未初始化
        READY,                    // 就绪
        REQUESTING,       // 正在请求
        REQUESTED_PAUSE,
        PREPARE,    //准备播放
        OPENING,          // 正在打开
        PLAYING,    // 播放中
        PAUSED,          // 已暂停
    }

    /**
     * Start play with media
     * 
     * @param media
     */
    void play(PlayableItemInf media);

    /**
     * Stop play. If is a remote media, pause play state.
     */
    void stop();

    /**
     * If is a remote media, pause play state .
     */
    boolean pause();

    /**
     * If is a remote media, resume play state .
     */
    boolean resume();

    /**
     * Is a user call.
     * 
     * @param flag
     */
    void setInCall(boolean flag);

    void setVolume(int volume);

    int getVolume();

    int getMaxVolume();

    boolean isPlaying();

    PlayState getState();

    PlayableItemInf getCurrentItem();

    int getPosition();

    int getDuration();
    
    void setSongFrom(String from);

    String getSongFrom();
}
