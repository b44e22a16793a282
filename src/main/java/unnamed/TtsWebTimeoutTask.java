/*
 * Runs once after the web timeout for an MscPlayerThread. If the thread's position is still 0, it
 * sets timedOut, records error code 800024, stops the Msc engine and deletes the cached WAV file;
 * otherwise it only logs. It then cancels the timer in either case.
 */
package unnamed;

import com.iflytek.yd.util.log.LoggingTime;

import java.util.TimerTask;

class TtsWebTimeoutTask extends TimerTask
{

    final MscPlayerThread playerThread;
    final SpeechSynthesizer synthesizer;

    TtsWebTimeoutTask(MscPlayerThread playerThread, SpeechSynthesizer synthesizer)
    {
        this.playerThread = playerThread;
        this.synthesizer = synthesizer;
    }

    @Override
    public void run()
    {
        synchronized (playerThread.lock)
        {
            if (playerThread.position == 0)
            {
                LoggingTime.d("SPEECH_SpeechSynthesizer", "time up | stop msc tts");
                playerThread.timedOut = true;
                playerThread.errorCode = 800024;
                playerThread.synthesizer.mscEngine.stop();
                TtsWavWriter.deleteFile();
            }
            else
            {
                LoggingTime.d("SPEECH_SpeechSynthesizer", "time up pos = " + playerThread.position);
            }
        }
        playerThread.timeoutTimer.cancel();
    }
}
