/*
 * Takes recorded audio blocks from a queue on its own thread, runs voice-activity detection on
 * them and feeds the results to the recognition engines. Producers call addAudio with each block
 * and signalEnd to queue an empty end marker. processAudio either sends denoised audio to the wake
 * engine, or runs VadCheck and forwards features to the network side and wav or compressed
 * features to the local side, depending on the audio mode. Compressed features are also cached for
 * reappendData, and startRecognize calls reset, plus clearCache unless reuploading, before a new
 * recording.
 */
package unnamed;

import android.os.SystemClock;

import com.iflytek.yd.business.vad.VadCheck;
import com.iflytek.yd.business.vad.VadData;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.util.thread.BaseThread;
import com.iflytek.yd.vad.VadFileLog;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

class VadThread extends BaseThread {

    /**
     * Each element is a private copy of one audio block; an empty array is the end marker.
     */
    private LinkedBlockingQueue audioQueue;
    private VadData vadData;
    /**
     * Compressed feature chunks of the current recording; they are kept across a reupload so they
     * can be replayed.
     */
    private LinkedList compressedFeatures;
    /**
     * Limits the wake-engine success log to one line every 11 blocks: the counter runs from 1 to
     * 11, logs, and resets to 0.
     */
    private int logCounter;
    final SpeechRecognizer engine;

    VadThread(SpeechRecognizer recognizer) {
        audioQueue = new LinkedBlockingQueue();
        vadData = new VadData();
        compressedFeatures = new LinkedList();
        logCounter = 0;
        engine = recognizer;
    }

    /**
     * Null or empty data is skipped. Copying keeps the cached chunk independent of any later
     * change to vadData's array.
     */
    private void addCopy(byte data[], LinkedList target) {
        if(data != null && data.length != 0) {
            byte[] copy = new byte[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            target.add(copy);
        }
    }

    /**
     * With the wake flag set, non-empty blocks are denoised and appended to the wake engine, and
     * the method returns without VAD. A non-zero return ends the session and stores the code in
     * aitalkError only when there are no results yet. A length of 0 is the end marker: detection
     * is skipped, VadCheck.endData is called, and a stop is posted at the end.
     */
    private void processAudio(byte[] buffer, int length) {
        VadFileLog.writeOriginalData(buffer);
        if(length != 0) {
            if(SpeechRecognizer.isIvwFlag(engine, engine.flags)) {
                byte[] eliminationData = engine.denoiser.denoise(buffer);
                VadFileLog.writeVadSent(eliminationData);
                int ret = engine.ivwEngine.appendData(eliminationData, eliminationData.length);
                if(ret != 0) {
                    LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("mIvwEngine appendData ERROR").append(ret).toString());
                    if(engine.results.size() == 0)
                        engine.aitalkError = ret;
                    engine.postRecognizeEnd(0);
                }
                logCounter++;
                if(logCounter > 10) {
                    logCounter = 0;
                    LoggingTime.i("SPEECH_SpeechRecognizer", "vadCheck Ivw appendData OK");
                }
                return;
            }
            VadCheck.checkVAD(buffer, length, vadData);
            if(engine.status == RecognizerState.Recording)
                engine.notifyVolumeChanged(vadData.volumeLevel);
            SpeechRecognizer.notifyAudioData(engine, buffer);
        }
        if(length == 0)
            VadCheck.endData();
        // The status from fixFetchData picks the branches below: 8, logged as an endpoint, posts a
        // stop, and 10 sets 800010 on each active engine and also posts a stop.
        vadData.status = VadCheck.fixFetchData(vadData);
        // Data is forwarded only when wavData is non-empty. The network side gets feaData, and the
        // local side gets wav in audio mode 0 or the compressed features in any other mode.
        if(vadData.wavData != null && vadData.wavData.length > 0) {
            SpeechRecognizer.putMscAudio(engine, vadData.feaData, vadData.feaData.length);
            addCopy(vadData.cmpFeaData, compressedFeatures);
            if(NetworkMscConfig.getInstance(engine.context).getAudioMode() == 0)
                SpeechRecognizer.putAitalkAudio(engine, vadData.wavData, vadData.wavData.length);
            else
            if(vadData.cmpFeaData != null)
                SpeechRecognizer.putAitalkAudio(engine, vadData.cmpFeaData, vadData.cmpFeaData.length);
        } else {
            Logging.d("SPEECH_SpeechRecognizer", (new StringBuilder()).append("mVadData.status = ").append(vadData.status).append(" mVadData.wavData is null").toString());
        }
        if(vadData.status == 8) {
            LoggingTime.i("SPEECH_SpeechRecognizer", "vadCheckData  get endpoint");
            // Stops are posted here only for real blocks while Recording; the end marker posts its
            // own stop further down.
            if(length != 0) {
                if(engine.status == RecognizerState.Recording)
                    SpeechRecognizer.postStopMessage(engine, engine.currentListener);
            }
        }
        if(vadData.status == 10) {
            if(SpeechRecognizer.isAitalkFlag(engine, engine.flags))
                engine.aitalkError = 800010;
            if(SpeechRecognizer.isMscFlag(engine, engine.flags))
                engine.mscError = 800010;
            if(length != 0) {
                if(engine.status == RecognizerState.Recording)
                    SpeechRecognizer.postStopMessage(engine, engine.currentListener);
            }
        }
        if(length == 0) {
            LoggingTime.i("SPEECH_SpeechRecognizer", "vadCheckData is FINISH");
            SpeechRecognizer.postStopMessage(engine, engine.currentListener);
        }
    }

    /**
     * The end marker is handled only after all audio already in the queue.
     */
    public void signalEnd() {
        audioQueue.add(new byte[0]);
    }

    /**
     * Copies the first length bytes, so the caller may reuse its buffer; a length larger than the
     * buffer throws. add on this unbounded queue returns true.
     */
    public boolean addAudio(byte[] buffer, int length) {
        byte[] dup = new byte[length];
        System.arraycopy(buffer, 0, dup, 0, length);
        return audioQueue.add(dup);
    }

    /**
     * Drops queued but unprocessed audio, including a pending end marker, and resets VadCheck.
     */
    public void reset() {
        audioQueue.clear();
        VadCheck.reset();
    }

    public void clearCache() {
        compressedFeatures.clear();
    }

    /**
     * Feeds every cached compressed chunk to the local side in recording order and logs the total
     * byte count. The cache is kept, so a second call sends the same chunks again.
     */
    public void reappendData() {
        LinkedList features = compressedFeatures;
        int size = 0;
        int count = features.size();
        for(int index = 0; index < count; index++) {
            byte[] data = (byte[])features.get(index);
            size += data.length;
            SpeechRecognizer.putAitalkAudio(engine, data, data.length);
        }

        LoggingTime.d("SPEECH_SpeechRecognizer", (new StringBuilder()).append("reAppendData END size=").append(size).toString());
    }

    @Override
    protected void threadProc() {
        // Priority 5 is Thread.NORM_PRIORITY. LinkedBlockingQueue holds no nulls, so every block
        // taken is processed. After an interrupt the thread sleeps five seconds before taking
        // again.
        setPriority(5);
        while(running)
            try {
                byte[] data = (byte[])audioQueue.take();
                if(data != null) {
                    if(audioQueue.size() > 0)
                        LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("VADThread take data size.").append(audioQueue.size()).toString());
                    processAudio(data, data.length);
                }
            } catch (InterruptedException e) {
                LoggingTime.w("SPEECH_SpeechRecognizer", "VADThread queueAudioData.take() error", e);
                SystemClock.sleep(5000);
            }
    }
}
