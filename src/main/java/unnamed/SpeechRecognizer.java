/*
 * Runs speech recognition sessions over an offline engine, an online engine and a wake-word
 * engine, chosen per session by bits in flags. Public calls first block in waitAllEngineInit until
 * the handler thread is serving; session calls then queue numbered messages on eventThread.
 * Recorded blocks enter through onBlockRead and go to vadWorker. Engine callbacks come back
 * through the listener classes into processAitalkResults, onMscResult and the two error handlers,
 * which collect results in the shared list and queue message 3 through postRecognizeEnd.
 * onSelfFinish then reports either the stored results or one error code, and clears
 * currentListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.yd.business.audio.SpeexDenoiser;
import com.iflytek.yd.business.speech.aitalk.impl.AitalkRecognizer;
import com.iflytek.yd.business.speech.aitalk.impl.IvwEngine;
import com.iflytek.yd.business.speech.aitalk.interfaces.AitalkLangType;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkInitListener;
import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;
import com.iflytek.yd.business.speech.aitalk.interfaces.IIvwListener;
import com.iflytek.yd.business.speech.msc.impl.MscRecognizer;
import com.iflytek.yd.business.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.business.vad.VadCheck;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;
import com.iflytek.yd.util.system.ConnectionManager;
import com.iflytek.yd.util.system.NetworkType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeechRecognizer implements SpeechServiceConnector, ByteBlockListener {
    /**
     * Set by createInstance, which replaces any earlier recognizer, so getInstance returns null
     * until that first call.
     */
    static SpeechRecognizer instance;
    Context context;
    ToneManager soundFeedback;
    MscRecognizer mscRecognizer;
    AitalkRecognizer aitalkRecognizer;
    IvwEngine ivwEngine;
    /**
     * Outer listener for relayed init callbacks, taken from the configuration in initEngines and
     * replaced by initAitalk.
     */
    IAitalkInitListener initListener;
    VadThread vadWorker;
    PcmRecorder recognizerHelper;
    private ControlThread eventThread;
    /**
     * Looper of the handler thread made in waitAllEngineInit. initEngines hands it to ToneManager,
     * so it must exist by then.
     */
    private Looper looper;
    CallbackHandler handler;
    /**
     * Listener of the session in progress. postRecognizeEnd sends it along, and onSelfFinish sets
     * it to null after reporting.
     */
    SynthesisListener currentListener;
    /**
     * One-shot receiver of the next upload or download callback, cleared by the online listener
     * after its first such callback.
     */
    SynthesisListener pendingListener;
    BluetoothEventCallback finishListener;
    AsrListener resultListener;
    private IMscListener mscListener;

    private IAitalkInitListener aitalkInitListener;
    
    IAitalkListener aitalkListener;
     IIvwListener ivwListener;
    
    /**
     * setStatus enforces the allowed transitions of this state.
     */
    RecognizerState status = RecognizerState.Idle;
    /**
     * Engine bits for the session: 0x1 offline, 0x10 online, and 0x100, which both isIvwFlag and
     * isSpeechTimeoutFlag test.
     */
    int flags = 0;
    /**
     * Last offline or wake engine error, where 0 means none. onSelfFinish uses it only when
     * mscError is not positive.
     */
    int aitalkError = 0;

     /**
      * Last online engine error, where 0 means none. It takes priority in onSelfFinish, and while
      * it is 0 the offline paths keep waiting for a running online engine.
      */
     int mscError = 0;
    /**
     * Compared with the token passed to onSelfFinish. On a mismatch no listener callback runs, but
     * currentListener is still cleared and finishListener still notified.
     */
    int errorToken = 0;
    /**
     * Set by stopRecognize and reset by startRecognize; when true, onSelfFinish skips the error
     * tone.
     */
    private boolean fromUser = false;
    SpeexDenoiser denoiser;

    /**
     * Results gathered in the current session. storeResults, clearResults and onSelfFinish lock on
     * this list itself.
     */
    List results = new ArrayList();

    SpeechCacheStore resultParser;
    /**
     * Receiver of the pending text search, cleared after its one result or by abortRecognize.
     */
    SynthesisListener searchListener;
    /**
     * Read from the search intent, defaulting to true, and decides whether search tones play.
     */
    boolean isPlayTone;
    SpeechContext config;

    
    /**
     * Only wires up the listener adapters and keeps the context and configuration. Engines,
     * threads and the handler come later from waitAllEngineInit and initEngines.
     */
    private SpeechRecognizer(Context context,SpeechContext config) {
        mscListener = new RecognizerMscListener(this);
        aitalkInitListener = new RecognizerAitalkInitListener(this);
        aitalkListener = new RecognizerAitalkListener(this);
        ivwListener = new RecognizerIvwListener(this);
        this.context = context;
        this.config = config;
        
    }

    public static SpeechRecognizer getInstance() {
        return instance;
    }

    /**
     * Each call builds a fresh recognizer and makes it the shared instance; the previous one is
     * not stopped here.
     */
    public static synchronized SpeechRecognizer createInstance(Context context, SpeechContext config) {
        instance = new SpeechRecognizer(context, config);
        return instance;
    }
    
    
    /**
     * Reports an error at once, outside the session end path. The code is recorded with the
     * simulator when a simulated source is active. If a listener is given, tone 4 plays and
     * onError is called, and then finishListener is notified if one is set.
     */
    private void sendImmediateError(SynthesisListener listener, int errorCode) {
      LoggingTime.e("SPEECH_SpeechRecognizer", "sendImmediatError=" + errorCode);	
      if(AudioSimulator.getSourceId()>0){
    	  AudioSimulator.setResultCode(errorCode);
      }
      
      if (listener != null) {
        soundFeedback.playViaPlayer(4);
        SynthesisListener callback = listener;
        if (callback != null) {
          callback.onError(errorCode);
        }
      }
      if (finishListener != null) {
        finishListener.onFinish();
      }
    }
    
    /**
     * Ends the session unless the online engine should still be awaited. The test is on the shared
     * results list, not this batch, so results already stored by the online engine also end it.
     * With nothing stored, it waits only while the online engine is enabled, running and
     * error-free; otherwise it ends with no results, and onSelfFinish reports an error.
     */
    private void processAitalkResults(List list) {
        List parsed = new ArrayList();
        resultParser.parseAitalkResults(list, parsed);

        if (parsed.size() > 0) {
            storeResults(parsed, true);
        }

        if (results.size() > 0) {
            LoggingTime.i("SPEECH_SpeechRecognizer", "onAitalkResultCallback have Aitalk OK.");
            postRecognizeEnd(0);
        } else if (isMscFlag(flags) && mscRecognizer.isRuning()
                && mscError == 0) {
            // the online engine is still working, wait for its result
            LoggingTime.i("SPEECH_SpeechRecognizer", "onAitalkResultCallback MSC is runn.");
        } else {
          postRecognizeEnd(0);
        }
      }


    
    /**
     * A null or empty list returns before locking, so it never wipes stored results, even with
     * replace true. Every element must be a ViaAsrResult.
     */
    void storeResults(List list, boolean replace) {
        if ((list == null) || (list.size() == 0)) {
            return;
        }
        synchronized (results) {
            if (replace) {
                results.clear();
            }
            Iterator aItr = list.iterator();
            while (aItr.hasNext()) {
                ViaAsrResult r = (ViaAsrResult) aItr.next();
                results.add(r);
            }
        }
    }

    
    /**
     * Only when bit 0x1 is set; the engine's return code is only logged.
     */
    private void putAitalkAudio(byte[] audioData, int audioSize) {
        if (isAitalkFlag(flags)) {
            int ret = aitalkRecognizer.appendData(audioData, audioSize);
            Logging.i("SPEECH_SpeechRecognizer", "putAitalkAudioData error=" + ret + " len=" + audioSize);
        }
    }

    
    /**
     * A non-empty payload that parses to nothing sets 800021. A null or empty payload sets 800022
     * unless an error is already recorded. Final results replace stored ones, while partial
     * results go only to onPartialResults and are never stored.
     */
    private void onMscResult(byte[] results, boolean isLast) {
        List srs = new ArrayList();
        int parsedCount = resultParser.parseMscResult(results, srs);
        if ((parsedCount == 0) && (results != null) && (results.length > 0)) {
            Logging.e("SPEECH_SpeechRecognizer", "onMscResultCallback get Results error.");
            mscError = 800021;
        }
        if ((results == null) || (results.length == 0)) {
            Logging.e("SPEECH_SpeechRecognizer", "onMscResultCallback get Results null.");
            // An error recorded earlier, such as one from onMscError, is kept rather than
            // overwritten.
            if (mscError == 0) {
                mscError = 800022;
            }
        }
        if (isLast) {
            if (srs.size() > 0) {
                storeResults(srs, true);

                LoggingTime.i("SPEECH_SpeechRecognizer", "onMscResultCallback . delete aitalk result.");
            }

            // While a temporary scene is in use and the offline engine is still running without
            // error, the offline callback ends the session instead.
            if (resultParser.isTempScene()
                    && aitalkRecognizer.isRunning()
                    && aitalkError == 0) {
                LoggingTime.i("SPEECH_SpeechRecognizer", "onMscResultCallback isTempScene Aitalk RUNING.");
            } else {
              postRecognizeEnd(0);
              LoggingTime.i("SPEECH_SpeechRecognizer", "onMscResultCallback selfAbortRecognize.");
            }
          } else {
            if (currentListener == null) {
              LoggingTime.i("SPEECH_SpeechRecognizer", "onMscResultCallback mCurrentListener null.");
              return;
            }

            if (srs.size() == 0) {
              LoggingTime.i("SPEECH_SpeechRecognizer", "onMscResultCallback desResult size 0.");
              return;
            }
            try {
            	currentListener.onPartialResults(srs);
            } catch (NullPointerException e) {
              e.printStackTrace();
            }
          }
    }

    // bit 0x1 of the flags enables the offline (Aitalk) engine
    private boolean isAitalkFlag(int flag) {
        return 1 == (flag & 1);
    }

    /**
     * Applies the requested state only if the move is allowed, and returns whether it did. Forward
     * moves must go one step at a time: Idle, BeginRecord, Recording, EndRecord, WaitResult. Idle
     * may be entered from any state except Recording, and a target not listed here is always
     * accepted. For example, Recording to Idle returns false, so a recording must pass through
     * EndRecord first.
     */
    private synchronized boolean setStatus(RecognizerState target) {
        if (target == RecognizerState.BeginRecord) {
            if (status != RecognizerState.Idle) {
                LoggingTime.i("SPEECH_SpeechRecognizer", "setStatus " + status + "==>"
                        + target + " ERROR");
                return false;
            }
        } else if (target == RecognizerState.Recording) {
            if (status != RecognizerState.BeginRecord) {
                LoggingTime.i("SPEECH_SpeechRecognizer", "setStatus " + status + "==>"
                        + target + " ERROR");
                return false;
            }
        } else if (target == RecognizerState.EndRecord) {
            if (status != RecognizerState.Recording) {
                LoggingTime.i("SPEECH_SpeechRecognizer", "setStatus " + status + "==>"
                        + target + " ERROR");
                return false;
            }
        } else if (target == RecognizerState.WaitResult) {
            if (status != RecognizerState.EndRecord) {
                LoggingTime.i("SPEECH_SpeechRecognizer", "setStatus " + status + "==>"
                        + target + " ERROR");
                return false;
            }
        } else if (target == RecognizerState.Idle) {
            if (status == RecognizerState.Recording) {
                LoggingTime.i("SPEECH_SpeechRecognizer", "setStatus " + status + "==>"
                        + target + " ERROR");
                return false;
            }
        }
        LoggingTime.i("SPEECH_SpeechRecognizer", "setStatus " + status + "==>" + target + " OK");
        status = target;
        return true;
    }
    /**
     * Stops at the first non-zero byte. An empty array counts as all zero, and a null array
     * throws.
     */
    private boolean isAllZero(byte[] audiodata){
    	boolean isAllZero=false;
    	int sizeOfByte=audiodata.length;
    	for(int i=0;i<sizeOfByte;i++){
    		if(audiodata[i]!=0){
    			return isAllZero;
    		}
    	}
    	isAllZero=true;
		return isAllZero;
    }
    
    /**
     * A NullPointerException thrown by the listener is caught and printed, so the caller's audio
     * path carries on.
     */
    private void notifyAudioData(byte[] audioData) {
        if (currentListener != null) {
            try {
              currentListener.onAudioData(audioData);
            } catch (NullPointerException e) {
              e.printStackTrace();
            }
          }
    }

    /**
     * Only when bit 0x10 is set.
     */
    private void putMscAudio(byte[] audioData, int audioSize) {
        if (isMscFlag(flags)) {
          mscRecognizer.putRecordData(audioData, audioSize);
          Logging.i("SPEECH_SpeechRecognizer", "putMscAudioData len=" + audioSize);
      }
    }

    // bit 0x10 of the flags enables the online (MSC) engine
    private boolean isMscFlag(int flag) {
        return 16 == (flag & 0x10);
    }

    // bit 0x100 of the flags disables the speech length limit
    private boolean isSpeechTimeoutFlag(int flag) {
        return 256 == (flag & 0x100);
    }

    /**
     * On first use it creates the handler thread and CallbackHandler and sends message 10. It then
     * blocks the caller, polling every 50 ms, until the handler reports it is handling. It is
     * synchronized, so two callers cannot both create a thread.
     */
    private synchronized void waitAllEngineInit() {
        if (handler == null) {
            Logging.d("SPEECH_SpeechRecognizer", "waitAllEngineInit create ");

            HandlerThread ht = new HandlerThread("RecognizerMessageThread",
                    5);
            ht.start();

            looper = ht.getLooper();
            handler = new CallbackHandler(this, looper);

            handler.sendEmptyMessage(10);
        }

        if (!handler.isHandling()) {
            LoggingTime.d("SPEECH_SpeechRecognizer", "waitAllEngineInit __begin__");
            // There is no timeout, so the caller stays here until isHandling returns true.
            while (!handler.isHandling()) {
                SystemClock.sleep(50);
            }
            LoggingTime.d("SPEECH_SpeechRecognizer", "waitAllEngineInit __end__");
        }
    }

    /**
     * Queues message 2 with the listener, the same code stopRecognize sends.
     */
    private void postStopMessage(SynthesisListener listener) {
        Message stop = new Message();
        stop.what = 2;
        stop.obj = listener;
        eventThread.enqueue(stop);
    }


    
    
    private boolean isZero(int src) {
        return (src == 0);
    }
    

    /**
     * Locks on results, as storeResults and onSelfFinish do, so a clear cannot interleave with a
     * store or with the snapshot copy.
     */
    final void clearResults() {
      synchronized (results) {
        results.clear();
      }
    }
    
    

    
    //Self set RecognizeEnd ==>postMessage
    final void postRecognizeEnd(int errcode) {
        // Queues message 3 with the current session listener, arg1 set to 1 and the code in arg2.
        // abortRecognize queues the same code with its own listener and leaves arg1 at 0.
        // eventThread must already exist, which initEngines ensures.
        Message m = new Message();
        m.what = 3;
        m.obj = currentListener;
        m.arg1 = 1;
        m.arg2 = errcode;
        eventThread.enqueue(m);
    }

    /**
     * Like the other notify methods, it swallows a NullPointerException from the callback.
     */
    final void notifyListenerBegin() {
        if (currentListener != null) {
            try {
              currentListener.onBegin();
            } catch (NullPointerException e) {
              e.printStackTrace();
            }
          }
    }

    final void notifyVolumeChanged(int volume) {
        if (currentListener != null) {
            try {
              currentListener.onVolumeChanged(volume);
            } catch (NullPointerException e) {
              e.printStackTrace();
            }
          }
    }

    final void notifyListenerStop() {
        if (currentListener != null) {
            try {
              currentListener.onEnd();
            } catch (NullPointerException e) {
              e.printStackTrace();
            }
          }
    }
    
    /**
     * Reports the end of a session and resets for the next. Results are copied under the lock so
     * the callbacks work on a snapshot. With results, tone 3 plays and both listeners get them;
     * with an active simulated source, the first result also gets the source id as prompt mode.
     * Without results, a single error code is reported. Nothing is reported when token differs
     * from errorToken.
     */
    final void onSelfFinish(int token){
    	ArrayList rs = new ArrayList();
        synchronized (results) {
            rs.addAll(results);
        }
        
        if (rs.size() > 0) {
        	int sourceId=AudioSimulator.getSourceId();
        	if(sourceId>0){
        		ViaAsrResult nBest = (ViaAsrResult) rs.get(0);
        		nBest.setPromptMode((byte)sourceId);
        		AudioSimulator.setResultCode(0);
        	}
        	try {
          LoggingTime.e("SPEECH_SpeechRecognizer", "onSelfFinisCallback size=" + rs.size());
          if (errorToken != token) {
            LoggingTime.i("SPEECH_SpeechRecognizer", "onSelfFinisCallback errorToken " + errorToken + "!=" + token);
          } else if (currentListener != null) {
            soundFeedback.playViaPlayer(3);
            currentListener.onResults(rs);
            if (resultListener != null) {
              resultListener
                      .onResult((ViaAsrResult) rs.get(0));
            }
          }
        } catch (NullPointerException e) {
          Logging.e("SPEECH_SpeechRecognizer", "NullPointerException ");
        }
      } else {
        int errorCode = 0;
        // Example: mscError 10100 with aitalkError 5 reports 10100; both at 0 report 800003.
        if (mscError > 0) {
          errorCode = mscError;
        } else if (aitalkError > 0) {
          errorCode = aitalkError;
        }
        LoggingTime.e("SPEECH_SpeechRecognizer", "onSelfFinisCallback error=" + errorCode);
        if (errorCode == 0) {
          LoggingTime.e("SPEECH_SpeechRecognizer", "onSelfFinisCallback error=0 set to ERROR_NO_MATCH");
          errorCode = 800003;
        }
        
        
        
    	if(AudioSimulator.getSourceId()>0){
    		AudioSimulator.setResultCode(errorCode);
    	}
    	
        
        try {
         
          if (errorToken != token) {
            LoggingTime.i("SPEECH_SpeechRecognizer", "onSelfFinisCallback errorToken " + errorToken + "!=" + token);
          } else if (currentListener != null) {
          // The error tone is skipped when the session was stopped through stopRecognize.
          if(!fromUser){
            soundFeedback.playViaPlayer(4);
            }
            currentListener.onError(errorCode);
            if (resultListener != null) {
              resultListener.onError(errorCode);
            }

          }
        } catch (NullPointerException e) {
          Logging.e("SPEECH_SpeechRecognizer", "NullPointerException ");
        }
      }
      
      // Cleared even on a token mismatch, so later notify calls for this session find no listener.
      currentListener = null;
      if (finishListener != null) {
        finishListener.onFinish();
      }
    }
    /**
     * Builds the event thread, the three engines, the VAD worker and the helpers from the
     * configuration. It also starts offline engine init, whose completion arrives later through
     * aitalkInitListener. It needs the looper from waitAllEngineInit, and it must run before
     * anything is queued on eventThread. A VadCheck init failure is only logged.
     */
    final void initEngines(){
    	eventThread = new ControlThread(this);
        eventThread.setPriority(10);
        eventThread.setName("RecognizerThread");
        eventThread.start();

        mscRecognizer = new MscRecognizer(context, mscListener);
       
        aitalkRecognizer = AitalkRecognizer.createInstance(context,
                5);
        if (!VadCheck.initialize()) {
          LoggingTime.e("SPEECH_SpeechRecognizer", "SpeechRecognizer create but not initialize mVad.");
        }
        soundFeedback = new ToneManager(context, looper);
        ivwEngine = new IvwEngine(context);
        ivwEngine.setAssetResPath("ivw/ivModel.irf");

        vadWorker = new VadThread(this);
        vadWorker.setName("VadThread");
        vadWorker.start();

        resultParser = config.getStore();

        soundFeedback.setToneResources(config.getToneResources());

        aitalkRecognizer.initEngine(config.getLanguage(), config.getEnginePath(),
        		config.getEngineCode(), aitalkInitListener);
       
        
        
        initListener = config.getInitListener();

        mscRecognizer.setAppConfig(config.getAppConfig());
        mscRecognizer.setMscConfig(config.getMscConfig());
        mscRecognizer.initialize(config.getAppId(), config.getTimeout());
        denoiser = new SpeexDenoiser();
    }
    /**
     * Records an online engine error and ends the session unless the offline engine can still
     * deliver. Code 0 becomes 10100 so that onSelfFinish, which uses only positive codes, still
     * reports it. During BeginRecord it first sleeps for the tone delay on the calling thread.
     */
    final void onMscError(int errorCode) {
        LoggingTime.e("SPEECH_SpeechRecognizer", "onMscErrorCallback " + errorCode);
        if (errorCode == 0) {
          LoggingTime.e("SPEECH_SpeechRecognizer", "onMscErrorCallback errorCode set to 10100");
          errorCode = 10100;
        }
        if (status == RecognizerState.BeginRecord) {
          LoggingTime.e("SPEECH_SpeechRecognizer", "onMscErrorCallback but BeginRecording wait...");
          SystemClock.sleep(soundFeedback.getToneDelay());
        }

        mscError = errorCode;
        if (isAitalkFlag(flags) && aitalkRecognizer.isRunning()) {
          LoggingTime.e("SPEECH_SpeechRecognizer", "onMscErrorCallback but Aitalk is runing.");
        } else {
          LoggingTime.i("SPEECH_SpeechRecognizer", "onMscErrorCallback selfAbortRecognize.");
          postRecognizeEnd(0);
        }
      }
    // returns 1 only on a slow network, 0 when PCM is uploaded
    final int selectUploadMode(){
    	 int mode = 0;
    	        // A demo version or a forced PCM upload uses PCM upload without checking the network.
    	        if (config.isDemoVersion()) {
    	          Logging.i("SPEECH_SpeechRecognizer", "onStartReco DEMO_VERSION MSC_UPLOAD_PCM");
    	        } else {
    	          if (config.isForceUploadPcm()) {
    	            Logging.i("SPEECH_SpeechRecognizer", "onStartReco isForceUploadPcm MSC_UPLOAD_PCM");
    	          }
    	          else {
    	            ConnectionManager cm = new ConnectionManager(context);
    	            // Network type 1 is treated as Wi-Fi, as the log says, and uploads PCM. For
    	            // other types, the network type from the configuration decides, not the one
    	            // ConnectionManager reported.
    	            if (1==cm.getCurrentNetworkType()) {  
    	              Logging.i("SPEECH_SpeechRecognizer", "onStartReco Network WIFI. MSC_UPLOAD_PCM");
    	            } else {
    	              int type = config.getNetworkType();
    	              Logging.i("SPEECH_SpeechRecognizer", "onStartReco Network type=" + type);
    	              if (NetworkType.isFastNetwork(type)) {
    	                Logging.i("SPEECH_SpeechRecognizer", "onStartReco Network 3G. MSC_UPLOAD_PCM");
    	              } else {
    	                Logging.i("SPEECH_SpeechRecognizer", "onStartReco Network normal.");
    	                mode = 1;
    	              }
    	            }
    	          }
    	        }
    return mode;
    }
    /**
     * Counterpart of onMscError for the offline engine. It stores the code unchanged, even 0,
     * which leaves onSelfFinish to fall back to mscError or 800003. It waits out the tone delay
     * during BeginRecord, and ends the session unless the online engine is enabled, running and
     * error-free.
     */
    final void onAitalkError(int errorCode) {
        LoggingTime.e("SPEECH_SpeechRecognizer", "onAitalkErrorCallback " + errorCode);
        aitalkError = errorCode;
        if (status == RecognizerState.BeginRecord) {
          LoggingTime.e("SPEECH_SpeechRecognizer", "onAitalkErrorCallback but BeginRecording wait...");
          SystemClock.sleep(soundFeedback.getToneDelay());
        }

        if (isMscFlag(flags) && mscRecognizer.isRuning()
            && mscError == 0) {
          LoggingTime.e("SPEECH_SpeechRecognizer", "onAitalkErrorCallback but MSC is runing.");
        } else {
          LoggingTime.i("SPEECH_SpeechRecognizer", "onAitalkErrorCallback selfAbortRecognize.");
          postRecognizeEnd(0);
        }
      }
    
    
    /**
     * Like the three methods after it, it waits for the handler thread and then calls the offline
     * engine directly on the caller's thread, not through eventThread.
     */
    public int checkResource(String resPath, int checkMode){
    	waitAllEngineInit();
        return aitalkRecognizer.checkResouce(resPath, checkMode);
    }
    public int setHotWords(String grammerID,String[] hotWords){
    	waitAllEngineInit();
    	aitalkRecognizer.setHotWords(grammerID, hotWords);
    	// Always returns 0; the engine's outcome is not reported.
    	return 0;
    }
    public void addLexicon(int lexType,String lexInfo,String[] key,String[] formula,int aim,String[] order){
    	waitAllEngineInit();
    	aitalkRecognizer.addLexicon(lexType, lexInfo, key, formula, aim, order);
    }
    public void buildGrammar(int gramType,byte[] grammar){
    	waitAllEngineInit();
    	aitalkRecognizer.bulidGrammar(gramType, grammar);
    }

    
    
    @Override
    public void startRecognize(Intent intent, SynthesisListener listener){
    	waitAllEngineInit();
        Message createMsg = new Message();
        createMsg.what = 1;
        createMsg.obj = new StartRequest(this, intent, listener);
        eventThread.enqueue(createMsg);
        fromUser = false;
    }
    public void setFinishListener(BluetoothEventCallback finishListener){
    	this.finishListener=finishListener;
    }
    
    public void setResultListener(AsrListener resultListener){
    	this.resultListener=resultListener;
    }
    @Override
    public void stopRecognize(SynthesisListener listener){
    	waitAllEngineInit();
        Message cm = new Message();
        cm.what = 2;
        cm.obj = listener;
        fromUser = true;
        eventThread.enqueue(cm);
    }
    
    /**
     * Re-initializes the offline engine. Callbacks still pass through aitalkInitListener, which
     * relays them to the listener given here.
     */
    public void initAitalk(AitalkLangType langType, String enginePath, int engineCode,IAitalkInitListener initListener){
    	waitAllEngineInit();
    	this.initListener=initListener;
    	aitalkRecognizer.initEngine(langType, enginePath, engineCode, aitalkInitListener);
    }
    @Override
    public void uploadCantoneseData(String name, SynthesisListener listener){
    	waitAllEngineInit();
        if (mscRecognizer.isIdle()) {
          this.pendingListener = listener;
          this.mscRecognizer.uploadCantoneseData(name);
        } else {
          int errorCode = 800005;
          if (mscRecognizer.isRuning()) {
            errorCode = 800009;
          }
          if (listener != null) {
            listener.onUploadCustomData(name, errorCode, 1);
          }
        }
    }
    
    /**
     * Called for each recorded block. recordedTime is checked against the online time limit when that
     * engine is enabled, else the offline limit. Over the limit a stop is queued, but the current
     * block is still processed.
     */
    @Override
    public void onBlockRead(byte[] audioData, int audioSize,
            long recordedTime) {
    	 long timeout = config.getVadParams().getMscTimeout();
    	        if (!isMscFlag(flags)) {
    	          timeout = config.getVadParams().getLocalTimeout();
    	        }
    	        // Bit 0x100 is also the bit isIvwFlag tests, so any session with it set skips this
    	        // limit.
    	        if ((recordedTime > timeout)
    	                && (!isSpeechTimeoutFlag(flags)) ) {
    	          
    	          LoggingTime.i("SPEECH_SpeechRecognizer", "onRecordData speech too long");
    	          if ((status == RecognizerState.Recording) || (status == RecognizerState.BeginRecord)) {
    	            postStopMessage(currentListener);
    	          }
    	        }
    	        // Blocks arriving outside Recording, including during BeginRecord, are dropped
    	        // after the time check.
    	        if (status != RecognizerState.Recording) {
    	          LoggingTime.i("SPEECH_SpeechRecognizer", "onRecordData not begin recording.........");
    	          return;
    	        }
    	        // An all-zero block is dropped before the simulator or VAD sees it.
    	        if(isAllZero(audioData)){
    	        	Logging.d("SPEECH_SpeechRecognizer", "onRecordData --zero data.");
    	        	return ;
    	        }
    	        
    	        if(AudioSimulator.getSourceId()>0){
    	        	byte[] add=AudioSimulator.readData(audioSize);
    	        	if(add==null){
    	        		if ((status == RecognizerState.Recording) || (status == RecognizerState.BeginRecord)) {
    	        			postStopMessage(currentListener);
    	        		}
    	        		return;
    	        	}
    	        	// Simulated audio overwrites the recorded block. readData must return at least
    	        	// audioSize bytes or the copy throws. When the source runs out, recording is
    	        	// stopped and the block dropped.
    	        	System.arraycopy(add, 0, audioData, 0, audioSize);
    	        	
    	        }
    	        // The block, possibly overwritten by simulated audio, is handed on to vadWorker.
    	        vadWorker.addAudio(audioData, audioSize);
    	  
    }
    
    
    
    /**
     * Unlike uploadCantoneseData, this starts an upload without an idle check. pendingListener
     * receives the single upload callback.
     */
    @Override
    public void uploadData(String[] texts, String name, String url, int method, SynthesisListener listener){
    	waitAllEngineInit();
    	this.pendingListener = listener;
        this.mscRecognizer.uploadData(texts,name, method);
    
    }
    
    @Override
    public void searchText(Intent intent, SynthesisListener listener){
    	waitAllEngineInit();
        String webScene = "";
        String searchText = "";
        if (intent != null) {
          webScene = intent.getStringExtra("web_scene");
          searchText = intent.getStringExtra("search_text");
          String searchEntry = intent.getStringExtra("search_entry");
          NetworkMscConfig.getInstance(context).setVahints(searchEntry);
          this.isPlayTone = intent.getBooleanExtra("is_play_tone", true);
        }
        ConnectionManager cm = new ConnectionManager(context);
        if (!cm.isNetworkAvailable()) {
          if (listener != null) {
        	  listener.onSearchResults(null, 800008);
          }
        } else if (mscRecognizer.isIdle()) {
          this.searchListener = listener;
          resultParser.setMscScene(webScene);
          if (isPlayTone) {
            soundFeedback.playTone(2);
          }
          mscRecognizer.mspSearchText(webScene, searchText);
        } else if (listener != null) {
          listener.onSearchResults(null, 800009);
        }
    
    
    }
    
    @Override
    public void abortRecognize(SynthesisListener listener){
    	waitAllEngineInit();

        Message stopMsg = new Message();
        stopMsg.what = 3;
        stopMsg.obj = listener;
        eventThread.enqueue(stopMsg);
        if (searchListener != null) {
        	LoggingTime.d("SPEECH_SpeechRecognizer", "abortRecognize will clean SERCH");
          searchListener = null;
          soundFeedback.stop();
        }
    	
    }
    
    
    @Override
    public void downloadData(String name,
            SynthesisListener listener){
    	waitAllEngineInit();
    	// Same idle rule as uploadCantoneseData: 800009 while running, 800005 otherwise, reported
    	// with null data.
    	if (mscRecognizer.isIdle()) {
            this.pendingListener = listener;
            this.mscRecognizer.downloadMspData(name);
          } else {
            int errorCode = 800005;
            if (mscRecognizer.isRuning()) {
              errorCode = 800009;
            }
            if (listener != null) {
              listener.onDownloadCustomData(null, errorCode);
            }
          }
    
    
    
    }
    @Override
    public boolean isSupportOffline() { 
    boolean ret = AitalkRecognizer.isJniLoaded(5);
    Logging.d("SPEECH_SpeechRecognizer", "isSupportOffline ret=" + ret);  
    return ret;
  } 
    @Override
    public boolean isRecognizing(SynthesisListener listener)
    { 
    	waitAllEngineInit();
    	// True only in BeginRecord or Recording.
    	return (status == RecognizerState.BeginRecord) || (status == RecognizerState.Recording);
    }
    
    
    

    // bit 0x100 of the flags selects the wake-word (Ivw) engine
    private boolean isIvwFlag(int flag) {
        return 256 == (flag & 0x100);
    }

    // a session with none of the engines only records; its result is made locally
    private boolean isLocalEngine(int flag) {
        return !isAitalkFlag(flag) && !isMscFlag(flag) && !isIvwFlag(flag);
    }

    /**
     * These static accessors let the helper classes that hold this recognizer (ControlThread,
     * VadThread, CallbackHandler) reach its private methods.
     */
    static boolean setStatus(SpeechRecognizer recognizer, RecognizerState target) {
        return recognizer.setStatus(target);
    }

    static void sendImmediateError(SpeechRecognizer recognizer, SynthesisListener listener,
            int errorCode) {
        recognizer.sendImmediateError(listener, errorCode);
    }

    static void postStopMessage(SpeechRecognizer recognizer, SynthesisListener listener) {
        recognizer.postStopMessage(listener);
    }

    static boolean isAitalkFlag(SpeechRecognizer recognizer, int flag) {
        return recognizer.isAitalkFlag(flag);
    }

    static boolean isMscFlag(SpeechRecognizer recognizer, int flag) {
        return recognizer.isMscFlag(flag);
    }

    static boolean isIvwFlag(SpeechRecognizer recognizer, int flag) {
        return recognizer.isIvwFlag(flag);
    }

    static boolean isLocalEngine(SpeechRecognizer recognizer, int flag) {
        return recognizer.isLocalEngine(flag);
    }

    static void storeResults(SpeechRecognizer recognizer, List list, boolean replace) {
        recognizer.storeResults(list, replace);
    }

    static void notifyAudioData(SpeechRecognizer recognizer, byte[] audioData) {
        recognizer.notifyAudioData(audioData);
    }

    static void putMscAudio(SpeechRecognizer recognizer, byte[] audioData, int audioSize) {
        recognizer.putMscAudio(audioData, audioSize);
    }

    static void putAitalkAudio(SpeechRecognizer recognizer, byte[] audioData, int audioSize) {
        recognizer.putAitalkAudio(audioData, audioSize);
    }

    static void onMscResult(SpeechRecognizer recognizer, byte[] results, boolean isLast) {
        recognizer.onMscResult(results, isLast);
    }

    static void processAitalkResults(SpeechRecognizer recognizer, List list) {
        recognizer.processAitalkResults(list);
    }
}
