package unnamed;

/**
 * 内部播报的状态
 * 
 */
public enum PlayState
{
    /**
     * 未初始化状态
     * 
     */
    UNINIT,
    /**
     * 未进行语音播报时的状态
     * 
     */
    IDLE,
    /**
     * 正在进行语音播报的状态
     * 
     */
    RUNNING,
    /**
     * 语音播报暂停时的状态
     * 
     */
    PAUSE,
    /**
     * 正在停止播放的状态
     * 
     */
    STOPPING,
}
