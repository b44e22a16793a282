/*
 * Handles synthesis requests one at a time on a worker thread. enqueue stops any playback in
 * progress, remembers the PlayCallback and adds the message to a blocking queue. threadProc takes
 * messages one at a time and dispatches them to the SpeechSynthesizer by type. The callback is one
 * shared field, so a TTS_ADD uses the callback from the most recent enqueue at the time it is
 * handled.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.thread.BaseThread;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 合成消息队列
 * 
 */
class TtsMessageThread extends BaseThread
{
    final SpeechSynthesizer synthesizer;

    TtsMessageThread(SpeechSynthesizer synthesizer)
    {
        this.synthesizer = synthesizer;
    }

    LinkedBlockingQueue messageQueue = new LinkedBlockingQueue();
    PlayCallback callback = null;

    /**
     * 处理消息
     * 
     * @param message
     */
    private void handleMessage(TtsMessage message)
    {
        if (message == null)
        {
            return;
        }
        switch (message.type)
        {
        case AISOUND_INIT:
            Logging.d("SPEECH_SpeechSynthesizer", "handleMessage | INIT");
            synthesizer.loadResources();
            break;
        case UNINIT:
            Logging.d("SPEECH_SpeechSynthesizer", "handleMessage | UNINIT");
            // A repeated UNINIT does nothing, because destroy runs only while the state is not
            // already UNINIT.
            if (synthesizer.state != PlayState.UNINIT)
            {
                synthesizer.destroy();
            }
            break;
        case MSC_TTS_INIT:
            Logging.d("SPEECH_SpeechSynthesizer", "handleMessage | MSC_TTS_INIT");
            String mscRole = (String) message.data;
            // data must hold a String role and extra an Integer; a null extra throws when it is
            // unboxed.
            int local = (Integer) message.extra;
            synthesizer.initTts(mscRole, local);
            break;

        case TTS_ADD:
            Logging.d("SPEECH_SpeechSynthesizer", "handleMessage | TTS_ADD");
            // Both engines are created here on the first TTS_ADD that finds either one missing.
            if (synthesizer.aisoundEngine == null || synthesizer.mscEngine == null)
            {
                synthesizer.initEngines();
            }
            String str = (String) message.data;
            // When the local engine is not loaded, text always goes to Msc, whatever the
            // configured type is.
            if (!synthesizer.engineLoaded)
            {
                // 当前使用msc合成
                synthesizer.speakMsc(str, callback);
            }
            else
            {
                // 这里判断使用哪个引擎来合成
                if (synthesizer.params.getType() == 1)
                {
                    // 当前使用msc合成
                    synthesizer.speakMsc(str, callback);
                }
                else
                {
                    // Only the local engine path wraps the text with wrapTagD before speaking.
                    str = TextTagUtils.wrapTagD(str);
                    synthesizer.speakInternal(str, callback);
                }
            }
            // Caller info is cleared after every TTS_ADD.
            DefaultMscConfig
                    .setCallerInfo((CallerInfo) null);
            break;
        }
    }

    public void clearQueue()
    {
        // Drops pending messages without handling them; the remembered callback is left unchanged.
        while (!messageQueue.isEmpty())
        {
            messageQueue.poll();
        }
    }

    /**
     * 把合成请求添加到队列中
     * 
     * @param message
     * @param cb
     */
    public void enqueue(TtsMessage message, PlayCallback cb)
    {
        // A new request stops current playback right away, even while earlier queued messages have
        // not been handled yet.
        if (synthesizer.state == PlayState.RUNNING
                || synthesizer.state == PlayState.PAUSE)
        {
            synthesizer
                    .stopSpeaking(synthesizer.callback); // 停止之前的播放
            synthesizer.callback = null; // 停止之前的播放
        }
        callback = cb;
        messageQueue.add(message);
    }

    @Override
    protected void threadProc()
    {
        while (running)
        {
            TtsMessage message;
            try
            {
                // Blocks until a message arrives; an interruption is printed and the loop
                // continues.
                message = (TtsMessage) messageQueue.take();
                if (message != null)
                {
                    handleMessage(message);
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

}
