/*
 * Carries one request to TtsMessageThread. type selects the handling case, and data and extra hold
 * its arguments, which that case casts.
 */
package unnamed;

/**
 * 用于在消息队列中传递的消息
 * 
 */
class TtsMessage
{

    final SpeechSynthesizer synthesizer;
    /**
     * 消息类型
     */
    public TtsMessageType type;

    /**
     * 额外数据 其类型有多个
     */
    public Object extra;
    /**
     * 数据 当此消息为{@link TtsMessageType#TTS_ADD}消息时，
     * 表示需要合成的文字对应的String
     */
    public Object data;

    TtsMessage(SpeechSynthesizer synthesizer)
    {
        this.synthesizer = synthesizer;
    }
}
