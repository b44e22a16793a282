package unnamed;

/**
 * 请求类型
 * 
 */
enum TtsMessageType
{
    /**
     * 初始化引擎库
     * 
     */
    AISOUND_INIT,
    /**
     * 初始化在线Tts引擎
     * 
     */
    MSC_TTS_INIT,
    /**
     * 合成并播放文字
     * 
     */
    TTS_ADD,
    /**
     * 反初始化引擎
     * 
     */
    UNINIT,
}
