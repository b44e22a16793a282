/*
 * Runs a worker loop that takes Messages from a blocking queue and turns them into start, stop and
 * abort of a recognition session on the shared SpeechRecognizer. Any thread can hand in messages
 * through enqueue, and threadProc dispatches them one at a time, so session changes happen in
 * order on this thread. Starting resolves the engine mask from the intent and the network state,
 * resets the per-session state, opens a PcmRecorder and starts the selected engines. Stopping and
 * aborting move the status on from there; the user interface is told through engine.handler with
 * codes 18 and 17.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;

import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.vad.VadCheck;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.util.system.ConnectionManager;
import com.iflytek.yd.util.thread.BaseThread;
import com.iflytek.yd.vad.VadFileLog;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

class ControlThread extends BaseThread {

    /**
     * Unbounded FIFO of pending control messages: add never blocks the caller, and take blocks
     * this thread until a message arrives.
     */
    private LinkedBlockingQueue messageQueue;
    /**
     * Id of the last recording that actually started; startReupload passes it to the network
     * engine so the replay is tied to that recording.
     */
    private int recordId;
    /**
     * Network scene from the web_scene extra of the last non-reupload start; startReupload uses it
     * again.
     */
    private String mscType;
    final SpeechRecognizer engine;

    ControlThread(SpeechRecognizer recognizer) {
        messageQueue = new LinkedBlockingQueue();
        recordId = 0;
        engine = recognizer;
    }

    /**
     * Replays a finished recording to the network engine instead of recording again. It sets audio
     * mode 1, which makes processAudio send compressed features rather than wav to the local side,
     * and sets flags to 16. It then moves the status through BeginRecord to Recording, begins
     * network recognition under the saved scene and record id, re-feeds the cached compressed
     * features, and posts a stop for the current listener. This works only because startRecognize
     * skips clearCache when is_reupload is set.
     */
    private void startReupload() {
        NetworkMscConfig.getInstance(engine.context).setAudioMode(1);
        engine.flags = 16;
        engine.resultParser.setMscScene(mscType);
        LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStartReupload  BEGIN msc_type=").append(mscType).toString());
        SpeechRecognizer.setStatus(engine, RecognizerState.BeginRecord);
        SpeechRecognizer.setStatus(engine, RecognizerState.Recording);
        engine.mscRecognizer.beginRecognize(mscType, "", recordId);
        engine.vadWorker.reappendData();
        SpeechRecognizer.postStopMessage(engine, engine.currentListener);
    }

    /**
     * Hand-off from any thread; the message is handled later on this thread, in arrival order.
     */
    final void enqueue(Message msg) {
        messageQueue.add(msg);
    }

    /**
     * What codes 1, 2 and 3 map to start, stop and abort; any other code is only logged.
     */
    private void dispatch(Message msg) {
        switch (msg.what) {
            case 1:
                startRecognize(msg);
                break;

            case 2:
                stopRecognize(msg);
                break;

            case 3:
                abortRecognize(msg);
                break;

            default:
                LoggingTime.e("SPEECH_SpeechRecognizer", (new StringBuilder()).append("processMessage error ").append(msg.what).toString());
                break;
        }
    }

    /**
     * Handles a start whose obj must be a StartRequest. A null intent or a non-Idle status ends
     * with an immediate error before any session state is touched. Otherwise the engine mask is
     * resolved and the per-session state is reset. Then either a new recording begins or, when
     * is_reupload is set, startReupload replays the cached audio.
     */
    private void startRecognize(Message msg) {
        LoggingTime.resetTime();
        StartRequest request    = (StartRequest) msg.obj;
        Intent intent           = request.intent;
        SynthesisListener listner = request.listener;
        String webScene         = null;
        // Mask 17 is the default when the intent has no engine_type extra.
        int engineType          = 17;
        String localScene       = null;
        // onStart fires before any validation, so it also runs for requests that are then
        // rejected.
        if(engine.finishListener != null)
            engine.finishListener.onStart();
        if(intent == null) {
            SpeechRecognizer.sendImmediateError(engine, listner, 800018);
            return;
        }
        webScene                = intent.getStringExtra("web_scene");
        engineType              = intent.getIntExtra("engine_type", 17);
        localScene              = intent.getStringExtra("local_scene");
        if(engine.resultListener != null)
            engine.resultListener.onRecognizeStart(engineType, webScene, localScene, NetworkMscConfig.getInstance(engine.context).getCallerInfo());
        // Only Idle accepts a start; a rejected start removes only its own listener.
        if(engine.status != RecognizerState.Idle) {
            if(listner != null)
                SpeechRecognizer.sendImmediateError(engine, listner, 800009);
            LoggingTime.e("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStartReco but old is runing. mCurrentListener=").append(engine.currentListener).toString());
            engine.abortRecognize(listner);
            return;
        }
        // The per-request VAD front and end times replace the configured defaults only when those
        // extras are present.
        int vadFrontTime        = intent.getIntExtra("vad_front_time", engine.config.getVadParams().getVadFrontTime());
        int vadEndTime          = intent.getIntExtra("vad_end_time", engine.config.getVadParams().getVadEndTime());
        boolean reupload        = intent.getBooleanExtra("is_reupload", false);
        ConnectionManager mConnectionManager = new ConnectionManager(engine.context);
        // Both error slots are cleared before engine selection, which may set mscError again for
        // an offline fallback.
        engine.aitalkError      = 0;
        engine.mscError         = 0;
        // Engine selection works like this. A wake flag replaces the whole mask with 256, and a
        // local-only mask is kept as it is. A mask with both local and network flags drops to
        // local only (1) when offline, except for a reupload, which fails instead. An offline
        // network-only mask is allowed only for the SMS scene with the ChineseSms local language,
        // and it then switches to local with that scene. A mask with neither flag only records.
        if(SpeechRecognizer.isIvwFlag(engine, engineType)) {
            engineType = 256;
        } else if(!SpeechRecognizer.isAitalkFlag(engine, engineType) || SpeechRecognizer.isMscFlag(engine, engineType)) {
            if(SpeechRecognizer.isAitalkFlag(engine, engineType) && SpeechRecognizer.isMscFlag(engine, engineType)) {
                if(!mConnectionManager.isNetworkAvailable()) {
                    if(reupload) {
                        SpeechRecognizer.sendImmediateError(engine, listner, 800008);
                        return;
                    } else {
                        engineType = 1;
                        // The offline fallback keeps 800008 in mscError unless
                        // resultParser.isLocalFallbackScene accepts the local scene, in which case
                        // it is cleared.
                        engine.mscError = 800008;
                        if(engine.resultParser.isLocalFallbackScene(localScene))
                            engine.mscError = 0;
                    }
                    LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStartReco ERROR_NETWORK set engineType to LOCAL").toString());
                }
            } else if(!SpeechRecognizer.isAitalkFlag(engine, engineType) && SpeechRecognizer.isMscFlag(engine, engineType)) {
                // without network only the SMS scene can fall back to the local engine
                if(!mConnectionManager.isNetworkAvailable()) {
                    if(!engine.config.getSmsScene().equals(webScene)
                            || AitalkLangType.ChineseSms != engine.aitalkRecognizer.getAitalkLangType()) {
                        SpeechRecognizer.sendImmediateError(engine, listner, 800008);
                        return;
                    }
                    localScene = engine.config.getSmsScene();
                    engineType = 1;
                    Logging.d("SPEECH_SpeechRecognizer", "onStartReco no NETWORK SMS==>Aitalk");
                }
            } else {
                Logging.d("SPEECH_SpeechRecognizer", "onStartReco only start record.");
            }
        }
        // The upload mode is set before recording starts; processAudio reads it back to choose
        // between wav and compressed features for the local side.
        NetworkMscConfig.getInstance(engine.context).setAudioMode(engine.selectUploadMode());
        NetworkMscConfig.getInstance(engine.context).setVahints(null);
        engine.resultParser.setLocalScene(null);
        engine.resultParser.setMscScene(null);
        // From here on, flags holds the resolved mask that every is*Flag check in this session
        // reads, including the checks in VadThread.
        engine.flags = engineType;
        engine.currentListener = listner;
        SpeechRecognizer recognizer = engine;
        // errorToken is bumped on each accepted start, so its value identifies the current
        // session; abortRecognize passes it to onSelfFinish.
        recognizer.errorToken = recognizer.errorToken + 1;
        engine.clearResults();
        engine.vadWorker.reset();
        // The speech timeout uses the network value when the mask has the network flag, and the
        // local value otherwise.
        int mscTimeout          = engine.config.getVadParams().getMscTimeout();
        if(!SpeechRecognizer.isMscFlag(engine, engine.flags))
            mscTimeout = engine.config.getVadParams().getLocalTimeout();
        VadCheck.setEndPointParam(vadEndTime);
        VadCheck.setBeginPointParam(vadFrontTime);
        VadCheck.setSpeechTimeout(mscTimeout);
        // A reupload skips recorder creation and cache clearing, so the compressed features from
        // the previous recording stay available to reappendData.
        if(!reupload) {
            engine.vadWorker.clearCache();
            LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStartReco begin engine=").append(engine.flags).append(" RecordTimeout=").append(mscTimeout).append(" vadEnd=").append(vadEndTime).append(" vadBegin=").append(vadFrontTime).append(" timeToken=").append(engine.errorToken).toString());
            SpeechRecognizer.setStatus(engine, RecognizerState.BeginRecord);
            // Any recorder left from a previous session is released before a new one is created.
            if(engine.recognizerHelper != null)
                engine.recognizerHelper.release();
            try {
                engine.recognizerHelper = new PcmRecorder(engine.context);
                engine.recognizerHelper.setBlockListener(SpeechRecognizer.instance);
            } catch(Exception ex) {
                ex.printStackTrace();
                engine.recognizerHelper = null;
            }
            // If the recorder could not be built, the status goes back to Idle and the listener
            // gets an immediate error.
            if(engine.recognizerHelper == null) {
                SpeechRecognizer.setStatus(engine, RecognizerState.Idle);
                SpeechRecognizer.sendImmediateError(engine, listner, 800001);
                return;
            }
            LoggingTime.i("SPEECH_SpeechRecognizer", "onStartReco create PcmRecorder ok");
            if(!SpeechRecognizer.isIvwFlag(engine, engine.flags)) {
                LoggingTime.i("SPEECH_SpeechRecognizer", "onPlaySound begin");
                // The start sound is skipped when the wake flag is set.
                engine.soundFeedback.playViaAudioTrack(0);
                LoggingTime.i("SPEECH_SpeechRecognizer", "onPlaySound end");
            }
            LoggingTime.i("SPEECH_SpeechRecognizer", "onStartReco startRecording ");
            engine.recognizerHelper.start();
            LoggingTime.i("SPEECH_SpeechRecognizer", "onStartReco startRecording OK ");
            // The network grammar falls back to the scene name when web_grammar is missing or
            // empty. The recorder's id ties the network session to this recording.
            if(SpeechRecognizer.isMscFlag(engine, engine.flags)){
                mscType         = intent.getStringExtra("web_scene");
                engine.resultParser.setMscScene(mscType);
                String mscGrammar = intent.getStringExtra("web_grammar");
                if(mscGrammar == null || mscGrammar.length() == 0)
                    mscGrammar = mscType;
                LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStartReco msc_type=").append(mscType).append(" msc_grammar=").append(mscGrammar).toString());
                engine.mscRecognizer.beginRecognize(mscType, mscGrammar, engine.recognizerHelper.getRecordId());
            }
            if(SpeechRecognizer.isAitalkFlag(engine, engine.flags)) {
                engine.resultParser.setLocalScene(localScene);
                String aitalkScene = null;
                String templateName = null;
                String templateItems[] = null;
                if(intent != null) {
                    templateName    = intent.getStringExtra("local_lexicon_name");
                    templateItems   = intent.getStringArrayExtra("local_lexicon_item");
                }
                // A temporary lexicon is used only when both the name and the items are supplied.
                // Otherwise the earlier temporary items are cleared with nulls, and the scene
                // comes from the parser's local-scene mapping.
                if(templateName != null && templateItems != null) {
                    engine.resultParser.setTempScene(true);
                    aitalkScene     = engine.resultParser.getTempAitalkScene();
                    engine.aitalkRecognizer.setTempSceneItem(templateName, templateItems, engine.resultParser.getTempSceneName());
                } else {
                    engine.aitalkRecognizer.setTempSceneItem(null, null, null);
                    aitalkScene     = engine.resultParser.getAitalkScene(localScene);
                }
                engine.aitalkRecognizer.startTalk(engine.aitalkListener, aitalkScene);
                LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStartReco aitalk_scene=").append(aitalkScene).toString());
            }
            if(SpeechRecognizer.isIvwFlag(engine, engine.flags)) {
                String ivwScene = intent.getStringExtra("wake_scene");
                // Both the wake threshold and the resource path are looked up by the wake_scene
                // extra.
                int cm          = engine.config.getWakeCM(ivwScene);
                String ivwResPath = engine.resultParser.getWakeResPath(ivwScene);
                engine.ivwEngine.setAssetResPath(ivwResPath);
                engine.ivwEngine.setWakeCM(cm);
                LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStartReco IvwScene=").append(ivwScene).append(" CM=").append(cm).toString());
                engine.ivwEngine.start(engine.ivwListener);
            }
            // Only a recorder that is really recording saves recordId for a later reupload, opens
            // the VAD file log and waits for the start sound. It then moves to Recording and posts
            // code 18, which makes the handler call notifyListenerBegin.
            if(engine.recognizerHelper.isRecording()) {
                LoggingTime.i("SPEECH_SpeechRecognizer", "onStartReco startRecording ok");
                recordId = engine.recognizerHelper.getRecordId();
                VadFileLog.open(recordId);
                LoggingTime.i("SPEECH_SpeechRecognizer", "onStartReco waitPlayEnd---1---");
                engine.soundFeedback.waitForDelay();
                LoggingTime.i("SPEECH_SpeechRecognizer", "onStartReco waitPlayEnd---2--");
                SpeechRecognizer.setStatus(engine, RecognizerState.Recording);
                engine.handler.sendMessage(engine.handler.obtainMessage(18));
                if(engine.resultListener != null)
                    engine.resultListener.onBegin();
            } else {
                // When recording did not start, the status still becomes Recording, both engines
                // get error 800001, and postRecognizeEnd(0) ends the session.
                SpeechRecognizer.setStatus(engine, RecognizerState.Recording);
                LoggingTime.i("SPEECH_SpeechRecognizer", "onStartReco startRecording faild");
                engine.aitalkError = 800001;
                engine.mscError = 800001;
                engine.postRecognizeEnd(0);
            }
            LoggingTime.i("SPEECH_SpeechRecognizer", "onStartReco end");
        } else{
            startReupload();
        }
    }

    /**
     * Handles a stop whose obj is the requesting listener. The stop is ignored when another
     * listener owns the session (a null listener counts as another unless none is current), or
     * when the status is Idle or WaitResult.
     */
    private void stopRecognize(Message msg) {
        SynthesisListener listner = (SynthesisListener)msg.obj;
        if(engine.currentListener != null && (listner == null || engine.currentListener != listner)) {
            LoggingTime.e("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStopReco error listner:").append(listner).append(" != Current:").append(engine.currentListener).toString());
            return;
        }
        if(engine.status == RecognizerState.Idle || engine.status == RecognizerState.WaitResult) {
            LoggingTime.e("SPEECH_SpeechRecognizer", "onStopReco  but is not runing.");
            return;
        }
        LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onStopReco begin status=").append(engine.status).toString());
        // When setStatus accepts EndRecord, the recorder stops, the stop sound plays unless the
        // wake flag is set, and signalEnd queues the empty block that makes VadThread post a
        // further stop. Code 17 then goes to the handler. When setStatus returns false, the
        // engines are told their input has ended and the status moves to WaitResult. If
        // isLocalEngine holds, the parser's record result is stored and the session ends.
        if(SpeechRecognizer.setStatus(engine, RecognizerState.EndRecord)){
            if(engine.recognizerHelper != null) {
                engine.recognizerHelper.stop();
                LoggingTime.i("SPEECH_SpeechRecognizer", "onStopReco stopRecording OK");
                if(!SpeechRecognizer.isIvwFlag(engine, engine.flags))
                    engine.soundFeedback.playViaPlayer(1);
            }
            engine.vadWorker.signalEnd();
            if(SpeechRecognizer.isMscFlag(engine, engine.flags) || SpeechRecognizer.isAitalkFlag(engine, engine.flags))
                engine.soundFeedback.playTone(2);
            engine.handler.sendMessage(engine.handler.obtainMessage(17));
            if(engine.resultListener != null)
                engine.resultListener.onEnd();
        }else{
            if(SpeechRecognizer.isAitalkFlag(engine, engine.flags))
                engine.aitalkRecognizer.endData();
            if(SpeechRecognizer.isMscFlag(engine, engine.flags))
                engine.mscRecognizer.stopRecognize();
            if(SpeechRecognizer.isIvwFlag(engine, engine.flags))
                engine.ivwEngine.stop();
            SpeechRecognizer.setStatus(engine, RecognizerState.WaitResult);
            if(SpeechRecognizer.isLocalEngine(engine, engine.flags)){
                ArrayList results = new ArrayList();
                engine.resultParser.addRecordResult(results);
                SpeechRecognizer.storeResults(engine, results, true);
                engine.postRecognizeEnd(0);
            }
        }
        LoggingTime.i("SPEECH_SpeechRecognizer", "onStopReco end");
    }

    /**
     * Tears down the current session and finishes at Idle. It does nothing when the status is
     * already Idle or when the message comes from a listener other than the current one. An arg1
     * of 0 also drops the current listener; any other value keeps it.
     */
    private void abortRecognize(Message msg) {
        int aitalkWaitCount = 0;
        int mscWaitCount = 0;
        if(RecognizerState.Idle == engine.status){
            LoggingTime.e("SPEECH_SpeechRecognizer", "onAbortReco but not runing.");
            return;
        }
        SynthesisListener listner = (SynthesisListener)msg.obj;
        if(engine.currentListener != null && (listner == null || engine.currentListener != listner)){
            LoggingTime.e("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onAbortReco error listner:").append(listner).append(" != Current:").append(engine.currentListener).toString());
            return;
        }
        if(msg.arg1 == 0){
            LoggingTime.i("SPEECH_SpeechRecognizer", (new StringBuilder()).append("onAbortReco lisener to null.").append(engine.currentListener).toString());
            engine.currentListener = null;
        }else{
            LoggingTime.i("SPEECH_SpeechRecognizer", "onAbortReco self call.");
        }
        LoggingTime.i("SPEECH_SpeechRecognizer", "onAbortReco begin");
        engine.soundFeedback.stop();
        engine.onSelfFinish(engine.errorToken);
        // A session that is still recording passes through EndRecord and WaitResult, so the
        // recorder is stopped before it is released below.
        if(RecognizerState.Recording == engine.status){
            SpeechRecognizer.setStatus(engine, RecognizerState.EndRecord);
            if(engine.recognizerHelper != null)
                engine.recognizerHelper.stop();
            SpeechRecognizer.setStatus(engine, RecognizerState.WaitResult);
        }
        if(engine.recognizerHelper != null){
            engine.recognizerHelper.release();
            engine.recognizerHelper = null;
            VadFileLog.close();
        }
        if(SpeechRecognizer.isAitalkFlag(engine, engine.flags)){
            engine.aitalkRecognizer.stopTalk();
            // wait at most about two seconds for the local engine to go idle
            for(;engine.aitalkRecognizer.isInited() && !engine.aitalkRecognizer.isIdle();) {
                try{
                    Thread.sleep(50L);
                    aitalkWaitCount += 50;
                    if(aitalkWaitCount > 2000)
                        break;
                    LoggingTime.i("SPEECH_SpeechRecognizer", "mAitalk.abort wait.... ");
                }catch(InterruptedException exception){
                    exception.printStackTrace();
                }
            }
        }
        if(SpeechRecognizer.isMscFlag(engine, engine.flags)){
            engine.mscRecognizer.abortRecognize();
            // wait at most about two seconds for the network engine to go idle
            while(!engine.mscRecognizer.isIdle()) {
                try{
                    Thread.sleep(50L);
                    mscWaitCount += 50;
                    if(mscWaitCount > 2000)
                        break;
                    LoggingTime.i("SPEECH_SpeechRecognizer", "mMsc.abort wait.... ");
                }catch(InterruptedException exception){
                    exception.printStackTrace();
                }
            }
        }
        // The caller info is cleared only after both engines have stopped or their waits have run
        // out.
        NetworkMscConfig.setCallerInfo((CallerInfo)null);
        if(SpeechRecognizer.isIvwFlag(engine, engine.flags))
            engine.ivwEngine.stop();
        SpeechRecognizer.setStatus(engine, RecognizerState.Idle);
        LoggingTime.i("SPEECH_SpeechRecognizer", "onAbortReco end");
    }

    /**
     * Handles one message at a time. An interrupt during take is printed, and the loop then checks
     * running again.
     */
    @Override
    protected void threadProc() {
        while(running) {
            try{
                dispatch((Message)messageQueue.take());
            }catch(InterruptedException exception){
                exception.printStackTrace();
            }
        }
    }
}
