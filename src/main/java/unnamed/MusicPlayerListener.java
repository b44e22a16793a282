package unnamed;

/**
 * Callbacks for music playback, search and load-more events.
 */
public interface MusicPlayerListener {

    /**
     * 歌曲播放完成
     */
    void onPlayComplete();
    
    /**
     * 搜索结束
     */
    void onSearchFinish();
    
    /**
     * 获取更多结束
     */
    void onGetMoreFinish();
    
    /**
     * 获取更多出错
     * @param errCode
     * @param errMsg
     */
    void onGetMoreError(int errCode,String errMsg);
    
    /**
     * Playback failed, with an error code and message.
     */
    void onPlayError(int errCode,String errMsg);
    
    /**
     * 播放状态改变
     * @param playState
     */
    void onPlayStateChanged(MusicPlayState playState);
    
    /**
     * 缓冲提示
     * 
     * @param bufPercent
     *            缓冲百分比
     */
    void onBufferProgress(int bufPercent);
}
