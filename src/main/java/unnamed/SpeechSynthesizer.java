/*
 * Runs text-to-speech through two engines, a local Aisound engine and an MSC engine, in one
 * singleton. speak and reset put messages on a TtsMessageThread. speakInternal and speakMsc each
 * run one utterance synchronously from start to completed callback. The volatile state field is
 * the shared signal: init sets IDLE, speaking sets RUNNING, pause and stop move it to PAUSE or
 * STOPPING, and the speak methods return it to IDLE. Aisound audio comes back through
 * onOutPutCallBack, which buffers it or writes it to AudioPlayer and blocks on resumeCondition
 * while paused. stopSpeaking sets STOPPING first, so writers and wait loops see the change before
 * it wakes them.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.business.speech.msc.impl.TtsMscEngine;
import com.iflytek.yd.business.speech.tts.impl.AisoundEngine;
import com.iflytek.yd.business.speech.tts.interfaces.IAisoundListener;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.util.system.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class SpeechSynthesizer implements PlaybackQueue, IAisoundListener {

    /**
     * Built with the Context of the first getInstance call; the Context passed on later calls is
     * ignored.
     */
    private static SpeechSynthesizer instance = null;

    private Context context = null;

    /**
     * Collects a whole utterance only when the play type is 1. speakInternal writes it to the
     * player in one piece and then nulls it, and stopSpeaking discards it.
     */
    private ByteArrayOutputStream audioBuffer;

    AudioPlayer player = null;

    private TtsMessageThread taskThread = null;

    /**
     * The callback of the utterance now running. checkCallback compares against it and the
     * completed callbacks are sent to it.
     */
    PlayCallback callback = null;

    AisoundEngine aisoundEngine;

    TtsMscEngine mscEngine;

    TtsConfig params = new TtsConfig(this);

    /**
     * Written by caller threads through pause, resume and stop, and polled by the speaking threads
     * and MscAudioListener, so each read sees the latest value.
     */
    volatile PlayState state = PlayState.UNINIT;

    private int resultCode = 0;

    /**
     * onOutPutCallBack holds this lock and waits on resumeCondition while paused. signalResume
     * takes it to wake that writer on resume or stop.
     */
    final ReentrantLock pauseLock = new ReentrantLock();

    final Condition resumeCondition = pauseLock.newCondition();

    /**
     * Set only after loadResources succeeds. stopSpeaking calls aisoundEngine.stop only when it is
     * true.
     */
    boolean engineLoaded = false;

    private SpeechSynthesizer(Context context) {
        this.context = context;
    }

    public static SpeechSynthesizer getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechSynthesizer(context);
        }
        return instance;
    }

    /**
     * Stops any speech, destroys the Aisound engine and queues a fresh init. That init runs later
     * on the message thread, not before reset returns.
     */
    public void reset() {
        stopSpeaking(this.callback);
        if (aisoundEngine != null) {
            aisoundEngine.destory();
        }
        startAisoundInit();
    }

    public PlayState getState() {
        synchronized (state) {
            return state;
        }
    }

    private void setState(PlayState playState) {
        state = playState;
    }

    /**
     * Only type 3 needs an extra resource file in the app data directory; every other type reports
     * true at once.
     */
    public boolean isResourceReady(int type) {
        if (type != 3) {
            return true;
        }
        String resource = InstallManager.getInstance(context).getAppDataDir()
                + "Resource_yueyu.mp3";
        return FileManager.checkFileExist(resource);
    }

    /**
     * stopRecognition runs even when there is no callback, so the Bluetooth state is restored
     * either way. Exceptions thrown by the callback are logged and swallowed.
     */
    private void sendCompletedCallback(final PlayCallback pCallback, int result) {
        BluetoothManager.getInstance(context).stopRecognition();
        if (pCallback == null) {
            return;
        }
        try {
            Logging.d("SPEECH_SpeechSynthesizer",
                    "sendCompletedCallback | error = " + result);
            pCallback.onPlayCompletedCallBack(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like sendCompletedCallback, it stops Bluetooth recognition before the null check, so
     * recognition is undone even without a listener.
     */
    private void sendInterruptedCallback(final PlayCallback pCallback) {
        BluetoothManager.getInstance(context).stopRecognition();
        if (pCallback == null) {
            return;
        }
        try {
            pCallback.onInterruptedCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the completed and interrupted callbacks, this one leaves the Bluetooth state
     * untouched.
     */
    final void sendPlayBeginCallback(final PlayCallback pCallback) {
        if (pCallback == null) {
            return;
        }
        try {
            pCallback.onPlayBeginCallBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and leaves engineLoaded as it was when initAisound gives a nonzero code.
     */
    final boolean loadResources() {
        if (null == aisoundEngine) {
            aisoundEngine = new AisoundEngine();
        }

        String resource;
        // Language choice 1 selects the Cantonese resource, falling back to the default library
        if (AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0) == 1) {
            resource = getResourcePath();
            if (!InstallManager.getInstance(context).checkResourceExists(resource)) {
                // The setting is reset to 0 so later loads go straight to the default library
                // instead of checking the missing file again.
                resource = getLibraryPath();
                AppSettings.getInstance().putInt(
                        "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2",
                        0);
            }
        } else {
            resource = getLibraryPath();
        }

        this.resultCode = initAisound(resource);

        if (0 != resultCode) {

            return false;
        }
        engineLoaded = true;
        return true;
    }

    /**
     * Reads the array as name/value pairs. For {"a","1","b"} only a=1 is applied: i=0 handles the
     * pair, then i=2 fails the test 2 < 2, so an odd trailing name is ignored.
     */
    private void addReplacements(String[] replacements) {
        if (replacements == null)
            return;

        for (int i = 0; i < replacements.length - 1; i += 2) {
            String name = replacements[i];
            String value = replacements[i + 1];
            params.setParam(name, value);
        }
    }

    /**
     * The message thread is created and started only once and is reused after that; the
     * AISOUND_INIT message runs on it asynchronously.
     */
    public void startAisoundInit() {
        if (taskThread == null) {
            taskThread = new TtsMessageThread(this);
            taskThread.setPriority(Thread.NORM_PRIORITY);
            taskThread.start();
        }
        TtsMessage msg = new TtsMessage(this);
        msg.type = TtsMessageType.AISOUND_INIT;
        taskThread.enqueue(msg, null);
    }

    /**
     * Creates fresh instances of both engines, initializes MSC with the app id and a 10000
     * timeout, then loads the Aisound resources.
     */
    final void initEngines() {
        aisoundEngine = new AisoundEngine();
        mscEngine = new TtsMscEngine();

        DefaultMscConfig.getInstance(context);
        initTts(MscManager.getAppId(), 10000);

        loadResources();
    }

    /**
     * The state moves to IDLE only when the engine reports 0, so a failed init leaves the earlier
     * state in place.
     */
    private int initEngine(String resource) {
        synchronized (state) {
            Logging.d("SPEECH_SpeechSynthesizer", "init tts");
            int result = aisoundEngine.init(context, resource);
            if (result == 0) {
                setState(PlayState.IDLE);
            }
            return result;
        }
    }

    private int initAisound(String resource) {

        resultCode = initEngine(resource);

        // These two codes are the ones logged as a missing-resource error; every code, including
        // these, is still returned to the caller.
        if (resultCode == 32776
                || resultCode == 32777) {
            Logging.e("SPEECH_SpeechSynthesizer",
                    "initAisound error | no resource");
        }
        return resultCode;
    }

    /**
     * Unlike initEngine, this sets IDLE whatever the MSC init did.
     */
    void initTts(String appId, int timeout) {
        mscEngine.initTts(appId, timeout);
        mscEngine.setMscConfig(DefaultMscConfig.requireInstance());
        setState(PlayState.IDLE);
    }

    /**
     * Runs one Aisound utterance on the calling thread. The engine's speak call passes audio back
     * through onOutPutCallBack because this object is its listener. A short sleep afterwards lets
     * the player drain, and the finally block sends the completed callback only if nothing stopped
     * playback meanwhile. It returns the engine's speak result.
     */
    int speakInternal(String text, PlayCallback cb) {
        int ret = 0;
        setState(PlayState.RUNNING);
        try {
            this.callback = cb;
            sendPlayBeginCallback(this.callback);
            if (params == null) {
                applyDefaultParams();
            }
            resetPlayer(params.getStream());
            Logging.d("SPEECH_SpeechSynthesizer", "speak text = "
                    + text);

            // Engine parameter 1284 is set to the volume from params before each utterance.
            aisoundEngine.setParam(1284,
                    params.getVolume());
            ret = aisoundEngine.speak(text, params.getRoleCn(),
                    params.getRoleEn(), params.getEffect(), params.getSpeed(),
                    params.getPitch(), this);

            try {

                String model = IflyTelMgrFactory.getPhoneModel();

                // These models need a longer pause while A2DP audio is playing
                boolean isNewA2dp = false;
                if (BluetoothManager.peekInstance().isConnected()
                        && BluetoothManager.peekInstance().isA2dpPlaying()
                        && (IflyTelMgrConstant.MI_ONE_C1.equals(model)
                        || IflyTelMgrConstant.ME865.equals(model))) {
                    isNewA2dp = true;
                }
                if (isNewA2dp) {
                    // 1400 ms applies only while Bluetooth is connected, A2DP is playing and the
                    // model is one of the two listed; everything else waits 200 ms.
                    Thread.sleep(1400);
                } else {
                    Thread.sleep(200);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A stop sets STOPPING, so this block is skipped and only the interrupted callback
            // from stopSpeaking reaches the listener.
            if (state == PlayState.RUNNING) {
                // In buffered mode (play type 1) the whole utterance is written at this point in a
                // single write.
                if (1 == params.getPlayType() && null != audioBuffer) {
                    if (null != player && state == PlayState.RUNNING) {
                        Logging.d("SPEECH_SpeechSynthesizer",
                                "play data size = "
                                        + audioBuffer.toByteArray().length);
                        player.write(audioBuffer.toByteArray().length,
                                audioBuffer.toByteArray());
                        try {
                            if (audioBuffer != null) {
                                audioBuffer.flush();
                                audioBuffer.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        audioBuffer = null;
                    }
                }
                setState(PlayState.IDLE);
                sendCompletedCallback(this.callback, ret);
            }
            // The player is stopped in every outcome, including after a stop or an exception.
            if (player != null) {
                player.stop();
            }
            Logging.d("SPEECH_SpeechSynthesizer", "tts status = " + state);
        }
        return ret;
    }

    /**
     * Saves the old state, then sets STOPPING before any other step so writers and wait loops see
     * it. A paused writer is then woken by signalResume, sees STOPPING and writes nothing. The
     * player, queue, both engines and any buffered audio are cleared, and the interrupted callback
     * goes to cb, not to the stored callback. Exceptions are swallowed.
     */
    final int stopSpeaking(PlayCallback cb) {
        int ret = 0;
        AppLogger.logDebug("SPEECH_SpeechSynthesizer", "tts status = "
                + state);
        PlayState curState = state;
        try {
            setState(PlayState.STOPPING);

            AppLogger.logDebug("SPEECH_SpeechSynthesizer",
                    "ttsStop current time = " + System.currentTimeMillis());
            if (curState == PlayState.PAUSE) {
                signalResume();
            }
            if (player != null)
                player.stop();
            if (taskThread != null) {
                taskThread.clearQueue();
            }
            if (engineLoaded && (aisoundEngine != null))
                ret = aisoundEngine.stop();
            if (mscEngine != null) {
                mscEngine.stop();
            }
            if (audioBuffer != null) {
                audioBuffer.flush();
                audioBuffer.close();
                audioBuffer = null;
            }
            sendInterruptedCallback(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any nonzero Aisound stop code becomes -1, so callers only see 0 or -1.
        if (ret != 0) {
            ret = -1;
        }
        return ret;
    }

    /**
     * True only for RUNNING; a paused utterance reports false, and cb is not consulted.
     */
    boolean isSpeakingState(PlayCallback cb) {
        if (state == PlayState.RUNNING) {
            Logging.d("SPEECH_SpeechSynthesizer", "isTtsSpeaking | true");
            return true;
        }
        Logging.d("SPEECH_SpeechSynthesizer", "isTtsSpeaking | false");
        return false;
    }

    /**
     * Returns -1 only when both callbacks are non-null and differ. If either is null the check
     * passes, so a null caller can stop or pause anyone's speech.
     */
    private int checkCallback(PlayCallback cb) {
        if (callback != null && cb != null && callback != cb) {
            AppLogger.logDebug("SPEECH_SpeechSynthesizer", "" + callback
                    + " != " + cb);
            return -1;
        }
        return 0;
    }

    /**
     * Releases the previous player before making a new one at 16000 Hz, so each utterance gets its
     * own player.
     */
    private void resetPlayer(int streamType) {

        if (player != null) {
            player.release();
            player = null;
        }
        // When Bluetooth is connected and the stream is not 2, the requested stream type is
        // replaced by 0 and recognition2 is started. The completed and interrupted callbacks undo
        // this with stopRecognition.
        if (params.getStream() != 2
                && BluetoothManager.getInstance(context).isConnected()) {
            BluetoothManager.getInstance(context).startRecognition();
            streamType = 0;
        }
        player = new AudioPlayer(context, streamType,
                16000);
    }

    /**
     * params is one shared object, and applyDefaultParams resets it on every request before the
     * replacement pairs are applied. Settings made before calling speak therefore do not survive.
     * Exceptions here are swallowed, so a failed enqueue gives the caller no callback.
     */
    private void queueSpeak(String text, String[] replacements,
                            PlayCallback callback) {
        try {
            if (taskThread == null) {
                taskThread = new TtsMessageThread(this);
                taskThread.setPriority(Thread.NORM_PRIORITY);
                taskThread.start();
            }
            applyDefaultParams();
            addReplacements(replacements);
            TtsMessage msg = new TtsMessage(this);
            msg.type = TtsMessageType.TTS_ADD;
            msg.data = text;

            taskThread.enqueue(msg, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * signalAll must be called while holding the lock that owns the Condition, or it throws
     * IllegalMonitorStateException.
     */
    private void signalResume() {
        pauseLock.lock();
        try {
            resumeCondition.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }

    private String getLibraryPath() {
        return "/data/data/com.iflytek.viafly/lib/libTtsResource.so";
    }

    private String getResourcePath() {
        return "/data/data/com.iflytek.viafly/Resource_yueyu.mp3";
    }

    /**
     * Returns -1 without stopping when a different listener owns playback; otherwise it returns
     * the 0 or -1 from stopSpeaking.
     */
    @Override
    public int stopSpeak(PlayCallback cb) {
        AppLogger.logDebug("SPEECH_SpeechSynthesizer",
                "ISpeechSynthesizer | stop speak tts listener = " + cb);
        int errCode = checkCallback(cb);
        if (-1 != errCode)
            errCode = stopSpeaking(cb);
        return errCode;
    }

    /**
     * Play type 0 means audio streams straight to the player instead of being buffered.
     */
    private void applyDefaultParams() {
        params.setSpeed(4000);
        params.setPlayType(0);
        params.setEffect(0);
        params.setPitch(4000);
        params.setVolume(0);
        params.setStream(3);
        params.setType(0);
        params.setMscTtsWebTimeout(0);
        params.setReadNumber(-1);
        params.setMscRole("vixy");
    }

    @Override
    public void speak(String text, String[] replacements, PlayCallback cb) {
        Logging.d("SPEECH_SpeechSynthesizer",
                "ISpeechSynthesizer | speak");
        if (TextUtils.isEmpty(text)) {
            Logging.d("SPEECH_SpeechSynthesizer",
                    "ISpeechSynthesizer | speak text length=0");
            return;
        }
        Logging.d("SPEECH_SpeechSynthesizer",
                "ttsListener = " + cb);
        queueSpeak(text, replacements, cb);
    }

    @Override
    public boolean isSpeaking(PlayCallback cb) {
        Logging.d("SPEECH_SpeechSynthesizer",
                "ISpeechSynthesizer | isSpeaking");
        return isSpeakingState(cb);
    }

    /**
     * Reports only whether the native library loaded, not whether resources were loaded (that is
     * engineLoaded).
     */
    @Override
    public boolean isEngineLoaded() {
        return AisoundEngine.isJniLoaded();
    }

    /**
     * Runs one MSC utterance on the calling thread. Audio flows from mscEngine through
     * MscAudioListener to a new MscPlayerThread, and the method polls until that thread finishes
     * or the state leaves RUNNING/PAUSE. When the stripped text matches the last cached wav, the
     * cached file is replayed instead.
     */
    final int speakMsc(String text, PlayCallback cb) {
        String speakText = TextTagUtils.stripTags(text);
        // Replay the cached wav file when the same text was synthesized last time
        if (speakText != null && speakText.equals(TtsWavWriter.getText())
                && TtsWavWriter.getOutputPath() != null) {
            this.callback = cb;
            return speakCacheFile(TtsWavWriter.getOutputPath());
        }
        int ret = 0;
        LoggingTime.resetTime();
        setState(PlayState.RUNNING);
        LoggingTime.i("SPEECH_SpeechSynthesizer", "startMscSpeak begin.");
        // The player thread must be running before mscEngine.speak, because the listener feeds it
        // while speak is in progress.
        final MscPlayerThread mscplayerthread = new MscPlayerThread(this);
        mscplayerthread.start();
        try {
            this.callback = cb;
            if (params == null) {
                applyDefaultParams();
            }
            resetPlayer(params.getStream());
            DefaultMscConfig.requireInstance().setVoice(params.getMscRole());
            DefaultMscConfig.requireInstance().setRdn(params.getReadNumber());
            MscAudioListener listener = new MscAudioListener(this,
                    mscplayerthread);
            if (1 == params.getWebCache()) {
                TtsWavWriter.openWavFile(16000, speakText);
            }
            ret = mscEngine.speak(speakText, listener, 1);

            // Marks the end of input once speak returns, so the player thread can finish after
            // playing what it has queued.
            mscplayerthread.endAudioData();

            // Checks every 10 ms; a stop (STOPPING) ends the wait at once, even while audio is
            // still queued.
            while (mscplayerthread.isRunning()
                    && (state == PlayState.RUNNING || state == PlayState.PAUSE)) {
                Thread.sleep(10);
            }
            if (state == PlayState.RUNNING || state == PlayState.PAUSE) {
                Thread.sleep(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            Logging.d("SPEECH_SpeechSynthesizer",
                    "startMscSpeak end status = " + state);
            mscplayerthread.stop(0);
            // On an error or a stop the partial wav is deleted, so an incomplete file is never
            // replayed as a cache hit.
            if (1 == params.getWebCache()) {
                TtsWavWriter.closeWavFile();
                if ((0 != ret) || (state == PlayState.STOPPING)) {
                    Logging.d("SPEECH_SpeechSynthesizer",
                            "msc speak error or tts stop = " + ret);
                    TtsWavWriter.deleteFile();
                }
            }
            if (state != PlayState.STOPPING) {
                // The player thread's error 800024 replaces the speak result in the completed
                // callback.
                if (800024 == mscplayerthread.errorCode) {
                    ret = 800024;
                }
                sendCompletedCallback(this.callback, ret);
            }
            // The state is forced back to IDLE in every case, including after a stop left it at
            // STOPPING.
            if (getState() != PlayState.IDLE) {
                setState(PlayState.IDLE);
            }
            if (player != null) {
                player.stop();
            }
        }
        return ret;
    }

    /**
     * Replays a cached wav by skipping its header and passing 4096-byte blocks to
     * onOutPutCallBack. A short block is padded with zeros to full size: 10000 data bytes give
     * 4096, 4096, then 1808 bytes plus 2288 zeros. Reading stops as soon as the state leaves
     * RUNNING.
     */
    private int speakCacheFile(String mFilePath) {

        int ret = 0;
        setState(PlayState.RUNNING);

        Logging.d("SPEECH_SpeechSynthesizer",
                "startCacheFileSpeak---1-- file " + mFilePath);
        sendPlayBeginCallback(this.callback);
        resetPlayer(params.getStream());
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(mFilePath));
            Logging.d("SPEECH_SpeechSynthesizer",
                    "startCacheFileSpeak---2-- begin len= "
                            + inputStream.available());

            byte[] buffer = new byte[4096];
            int read = 0;
            // Skip the wav header before feeding raw audio
            inputStream.skip(TtsWavWriter.HEADER_SIZE);

            while ((read = inputStream.read(buffer)) > 0) {
                if (state == PlayState.RUNNING) {
                    if (read < buffer.length) {
                        for (int i = read; i < buffer.length; i++) {
                            buffer[i] = 0;
                        }
                    }
                    onOutPutCallBack(buffer, 0);
                } else {
                    Logging.d("SPEECH_SpeechSynthesizer",
                            "startCacheFileSpeak---3-- stoped");
                    break;
                }
            }
            inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Both a missing file and a read failure give 32768 as the result passed to the
            // completed callback.
            ret = 32768;
        } catch (IOException e) {
            e.printStackTrace();
            ret = 32768;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // As in speakInternal, the completed callback is sent only if no stop changed the state
        // during playback.
        if (state == PlayState.RUNNING) {
            setState(PlayState.IDLE);
            sendCompletedCallback(this.callback, ret);
        }
        if (player != null) {
            player.stop();
        }
        Logging.d("SPEECH_SpeechSynthesizer",
                "startCacheFileSpeak---4-- end ret=" + ret);
        return ret;
    }

    /**
     * Always returns 0; any exception during teardown is printed and swallowed. The state ends at
     * UNINIT only if no exception came first.
     */
    final int destroy() {
        try {
            stopSpeaking(this.callback);
            if (aisoundEngine != null)
                aisoundEngine.destory();
            if (mscEngine != null)
                mscEngine.destory();
            if (null != player) {
                player.release();
                player = null;
            }
            setState(PlayState.UNINIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onOutPutCallBack(byte[] outputData, int lastFlag) {
        AppLogger.logDebug("SPEECH_SpeechSynthesizer",
                "onOutPutCallBack()");
        if (1 == params.getPlayType()) {
            if (outputData != null) {
                if (audioBuffer == null) {
                    audioBuffer = new ByteArrayOutputStream();
                }
                try {
                    audioBuffer.write(outputData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (null != player) {
            pauseLock.lock();
            try {
                // A loop rather than an if, so a wakeup while still paused pauses the player and
                // waits again.
                while (state == PlayState.PAUSE) {
                    AppLogger.logDebug("SPEECH_SpeechSynthesizer",
                            "onOutPutCallBack() blocked");
                    try {
                        player.pause();
                        resumeCondition.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After a stop the woken writer finds STOPPING and drops the chunk instead of
                // writing it.
                if (state == PlayState.RUNNING) {
                    player.write(outputData.length, outputData);
                }
            } finally {
                pauseLock.unlock();
            }
        }
    }

    /**
     * Only changes RUNNING to PAUSE; the audio halts when the next chunk reaches onOutPutCallBack
     * and waits there. Calls in any other state do nothing and still return 0, unless the callback
     * check fails with -1.
     */
    public int pauseSpeak2(PlayCallback cb) {
        int errCode = 0;
        AppLogger.logDebug("SPEECH_SpeechSynthesizer",
                "---->> pauseSpeak() currentStatus = " + state);
        errCode = checkCallback(cb);
        if (-1 != errCode) {
            if (state == PlayState.RUNNING) {
                AppLogger.logDebug("SPEECH_SpeechSynthesizer", "tts paused");
                setState(PlayState.PAUSE);
            }
            errCode = 0;
        }
        return errCode;
    }

    /**
     * Sets RUNNING before signalling, so the woken writer leaves its wait loop. Calls in any other
     * state do nothing and still return 0.
     */
    public int resumeSpeak2(PlayCallback cb) {
        int errCode = 0;
        AppLogger.logDebug("SPEECH_SpeechSynthesizer",
                "---->> resumeSpeak() currentStatus = " + state);
        errCode = checkCallback(cb);
        if (-1 != errCode) {
            if (state == PlayState.PAUSE) {
                AppLogger.logDebug("SPEECH_SpeechSynthesizer",
                        "tts resume ");
                setState(PlayState.RUNNING);
                signalResume();
            }
            errCode = 0;
        }
        return errCode;
    }
}
