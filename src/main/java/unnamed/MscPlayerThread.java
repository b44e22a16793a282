/*
 * Plays synthesized audio that another thread delivers in pieces. addAudioData cuts each buffer
 * into chunks of at most 1600 bytes and holds them back until the next add or endAudioData, which
 * moves them into a blocking queue; endAudioData also queues an empty array as an end marker.
 * threadProc takes chunks one at a time under the synthesizer's pauseLock and waits on
 * resumeCondition while the state is PAUSE. While the state is RUNNING, it hands each non-empty
 * chunk to the synthesizer and sends the play-begin callback once, before the first chunk. When a
 * web timeout is configured, a timer task may set timedOut, and after that nothing more is output.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.util.thread.BaseThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * mscTts合成音频队列播放线程
 * 
 */
class MscPlayerThread extends BaseThread
{
    private final LinkedBlockingQueue audioQueue = new LinkedBlockingQueue();
    /**
     * Holds the chunks from the latest addAudioData outside audioQueue until the next add or
     * endAudioData. It also serves as the monitor for both of those methods.
     */
    private List pendingChunks = new ArrayList();
    /**
     * Holds the pos from the latest addAudioData. Each chunk is output with the value current at
     * output time, not with the value it arrived with. TtsWebTimeoutTask stops the engine only
     * while this is still 0.
     */
    int position = 0;
    private boolean audioEnded = false;
    private boolean mscStarted = false;
    /**
     * Set by TtsWebTimeoutTask while it holds lock. Once it is true, threadProc outputs nothing
     * more.
     */
    boolean timedOut = false;
    final SpeechSynthesizer synthesizer;
    Object lock = new Object();
    Timer timeoutTimer;
    public int errorCode;

    public MscPlayerThread(SpeechSynthesizer synthesizer)
    {
        this.synthesizer = synthesizer;
        Logging.d("SPEECH_SpeechSynthesizer",
                "MscPlayerThread TtsWeb Timeout=" + synthesizer.params.getMscTtsWebTimeout());
        // A timeout of zero or less means no timer is created, so timedOut stays false.
        if (synthesizer.params.getMscTtsWebTimeout() > 0)
        {
            timeoutTimer = new Timer();
            LoggingTime.i("SPEECH_SpeechSynthesizer", "MscPlayerThread start timer");
            timeoutTimer.schedule(new TtsWebTimeoutTask(this, synthesizer),
                    synthesizer.params.getMscTtsWebTimeout());
        }
    }

    public void endAudioData()
    {
        synchronized (pendingChunks)
        {
            while (pendingChunks.size() > 0)
            {
                byte[] chunk = (byte[]) pendingChunks.remove(0);
                audioQueue.add(chunk);
            }
            audioEnded = true;
            Logging.d("SPEECH_SpeechSynthesizer", "MscPlayerThread endAudioData ");
            // The loop above has just emptied the list, so this check always passes and the empty
            // end marker is always queued.
            if (pendingChunks.size() == 0)
            {
                audioQueue.add(new byte[0]);
            }
        }
    }

    /**
     * 添加一段音频数据
     * 
     * @param data
     * @param pos
     */
    public void addAudioData(byte[] data, int pos)
    {
        if (data == null)
        {
            Logging.d("SPEECH_SpeechSynthesizer", "MscPlayerThread data null ");
            return;
        }
        synchronized (pendingChunks)
        {
            LoggingTime.i("SPEECH_SpeechSynthesizer", "MscPlayerThread add length = "
                    + data.length + " pos=" + pos + " oldPos=" + position);
            while (pendingChunks.size() > 0)
            {
                byte[] chunk = (byte[]) pendingChunks.remove(0);
                audioQueue.add(chunk);
            }
            for (int i = 0; i < data.length;)
            {
                // Example: 4000 bytes become chunks of 1600, 1600 and 800.
                byte[] chunk = new byte[1600];
                int len = chunk.length;
                if (data.length - i < len)
                {
                    len = data.length - i;
                    chunk = new byte[len];
                }
                System.arraycopy(data, i, chunk, 0, len);
                pendingChunks.add(chunk);
                i += len;
            }
            position = pos;
        }
    }

    @Override
    protected void threadProc()
    {
        this.setName("MscPlayerThread");
        Logging.e("SPEECH_SpeechSynthesizer", "MscPlayerThread running...");
        // 取数据并输出
        while (running)
        {
            try
            {
                // The lock is held across the pause wait and the take below, and the finally block
                // releases it after each chunk.
                synthesizer.pauseLock.lock();
                try
                {
                    // 当处于暂停状态下，循环阻塞线程
                    while (synthesizer.state == PlayState.PAUSE)
                    {
                        AppLogger.d("SPEECH_SpeechSynthesizer", "threadProc blocked");
                        try
                        {
                            synthesizer.player.pause();
                            // Waits for a resume signal; the while loop checks the state again
                            // after every wake-up.
                            synthesizer.resumeCondition.await();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    byte[] data = (byte[]) audioQueue.take();
                    // The empty end marker, and any chunk taken while the state is not RUNNING, is
                    // dropped without being output.
                    if (synthesizer.state == PlayState.RUNNING && data.length > 0)
                    {
                        // 当处于播放状态下，输出音频数据
                        Logging.d("SPEECH_SpeechSynthesizer", "MscPlayerThread runing play... "
                                + data.length);
                        // When web_cache is 1, each chunk played here is also appended to the
                        // cached WAV file.
                        if (1 == synthesizer.params.getWebCache())
                        {
                            TtsWavWriter.writeAudio(data);
                        }
                        synchronized (lock)
                        {
                            // 超时后不再输出
                            if (!timedOut)
                            {
                                // The begin callback fires only once, with the first chunk that is
                                // actually output.
                                if (!mscStarted)
                                {
                                    mscStarted = true;
                                    Logging.d("SPEECH_SpeechSynthesizer", "startMscSpeak begin");
                                    synthesizer.sendPlayBeginCallback(synthesizer.callback);
                                }
                                if (synthesizer.state == PlayState.RUNNING)
                                {
                                    synthesizer.onOutPutCallBack(data, position);
                                }
                            }
                        }
                    }
                    else
                    {
                        Logging.d("SPEECH_SpeechSynthesizer", "MscPlayerThread running not play... ");
                    }

                    // Ends the loop once the queue is empty and endAudioData has already set
                    // audioEnded.
                    if (audioQueue.size() == 0 && audioEnded)
                    {
                        break;
                    }
                }
                finally
                {
                    synthesizer.pauseLock.unlock();
                }
            }
            catch (InterruptedException e)
            {
                Logging.e("SPEECH_SpeechSynthesizer", "MscPlayerThread InterruptedException");
            }
        }
        LoggingTime.i("SPEECH_SpeechSynthesizer", "MscPlayerThread finish...");
    }
}
