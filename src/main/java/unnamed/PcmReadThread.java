/*
 * Polls the recorder while its running flag is set. Each pass reads data while holding the
 * recorder's lock, then sleeps 10 ms before checking again.
 */
package unnamed;

import com.iflytek.yd.util.log.LoggingTime;

class PcmReadThread extends Thread {
    final PcmRecorder recorder;

    PcmReadThread(PcmRecorder pcmRecorder, String name) {
        super(name);
        recorder = pcmRecorder;
    }

    @Override
    public void run() {
        LoggingTime.d("SPEECH_PcmRecorderV2", (new StringBuilder()).append("startReadThread OK=").append(getId()).toString());
        do {
            // The flag is checked before each read, so clearing it stops the loop within one more
            // read and sleep.
            if (!recorder.running)
                break;
            synchronized (recorder.lock) {
                recorder.readData();
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        LoggingTime.d("SPEECH_PcmRecorderV2", (new StringBuilder()).append("startReadThread finish=").append(getId()).toString());
    }

}
