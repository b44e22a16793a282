/*
 * Runs one voice interaction at a time as a message-driven state machine on the handler's looper
 * thread. initWith posts MSG_INIT, which resets the session and plays the prompt; recognition then
 * starts, records, and ends with a result, an error or a cancel. The state moves IDLE to SPEAK
 * while the prompt plays, to RECORD once the engine reports begin, to STOP when recording is over,
 * and back to IDLE on result, cancel or error. Three listener objects turn engine, speech and
 * media-player callbacks into messages here. Updates go to the SpeechHandlerCallback view, and the
 * recording-file fields are shared with IatListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.R;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.view.SpeechViewNew;
import com.iflytek.yd.business.audio.AmrWbEncode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;



public class SpeechHandler extends Handler {

     Context context;

    static final String TAG = "ViaFly_SpeechHandler";

    /**
     * Values of state; listeners check them before posting, so callbacks that arrive late in the
     * wrong state are dropped.
     */
    public static final int STATE_IDLE = 0;
    static final int STATE_SPEAK = 1;
    static final int STATE_RECORD = 2;
    static final int STATE_STOP = 3;

    /**
     * Message codes handled in handleMessage; the listener classes post most of them from engine
     * callbacks.
     */
    public static final int MSG_IAT_RESULT = 6;

    static final int MSG_START_RECO = 2;

    static final int MSG_VOLUME_CHANGED = 3;

    public static final int MSG_RECORDOVER = 4;
    public static final int MSG_CANCEL_RECOGIZE = 9;
    static final int MSG_INIT_RECO = 11;
    private static final int MSG_RESET_WAKE_ACTION_INTERVAL = 12;

    public static final int MSG_CLOSE_RECORD_FILE = 13;

    public static final int MSG_DELETE_RECORD_FILE = 14;

     private static final int MSG_START_REFER = 10;

     static final int MSG_INIT = 0;

     public static final int MSG_ERROR = 8;

     public static final int MSG_PART_RESULT = 7;

     private SpeechHandlerCallback view;
     private TtsRequest currentRequest;

     /**
      * Set per request by IatListener.onBegin from the request extra; it gates encoding in
      * onAudioData.
      */
     boolean saveRecord = false;

     File recordFile;

     boolean recordFileOpened = false;

     /**
      * Counts encoder output against the 256000 cap; it is reset when the file is closed or
      * deleted.
      */
     int recordedBytes = 0;

     /**
      * Lets the end-of-speech stat entry be appended at most once per session; enterInitState
      * clears it.
      */
     boolean statsReported;

    /**
     * Set by any partial result and cleared when recording starts.
     */
    public boolean hasPartialResult;

    /**
     * Milliseconds for which isReady reports false after a record-over.
     */
    private static final int WAKE_ACTION_TIME_INTERVAL = 1200;

     SpeechMode mode = SpeechMode.speech;

     private boolean canRecord = true;

    int state = STATE_IDLE;
    private SpeechServiceProxy speechEngine;
    /**
     * Must be set, by initWith or startSearch, before MSG_RECORDOVER is handled, because that case
     * reads an extra from it.
     */
    Intent requestIntent;

    AmrWbEncode encoder = new AmrWbEncode();

    public int getState() {
        return state;
    }

    private String[] drawableNames;


     public SpeechHandler(Context context, String[] drawableNames, SpeechServiceProxy engine) {
         this.context = context;
         this.drawableNames = drawableNames;
         this.speechEngine = engine;
     }

     /**
      * Field initializers run before the constructor body, so these listeners exist, bound to this
      * handler, before any message is sent.
      */
     private SynthesisListener recognizeListener = new IatListener(this);

     private PlayCallback ttsListener = new TtsListener(this);

     private MediaPlayerCallback mediaListener = new TtsMediaListener(this);



     private void playRequest(TtsRequest request) {
         // Text wins over path; with neither, the default sound plays; with no request at all,
         // recognition starts at once.
         if (request != null) {
             if (request.text != null) {
                 speakText(request.text);
             } else if (request.path != null) {
                 playWav(request.path);
             } else {
                 playDefaultWav(request.resId);
             }
         } else {
             this.sendEmptyMessage(MSG_INIT_RECO);
         }
     }

      String sessionId;

      public void setCallback(
        SpeechHandlerCallback callback) {
         this.view = callback;
     }



    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
	 public void initWith(Object tts, Intent input) {
	     Message initMsg = this.obtainMessage();
	     initMsg.what = MSG_INIT;
	     // A null prompt leaves obj null, which enterInitState treats as no prompt.
	     if (tts != null) {
	         initMsg.obj = tts;
	     }
	     // Set before the message is sent, so it is in place when MSG_INIT runs.
	     requestIntent = input;

	     this.sendMessage(initMsg);
	}
     public void startSearch(Intent intent, String inputText, String searchEntry) {
         // Null or empty text does nothing.
         if (inputText != null && !"".equals(inputText)) {
             state = STATE_RECORD;

             if (intent == null) {
                 requestIntent = createDefaultIntent();
             } else {
                 requestIntent = intent;
             }

             String scene = HandleBlackboard.isTranlationMode() ? "translation" : "all";

             // Text mode swaps the no-result error message and skips the end-of-speech stats.
             mode = SpeechMode.text;
             Intent searchIntent= new Intent();

             searchIntent.putExtra("search_text", inputText);
             searchIntent.putExtra("web_scene", scene);
             searchIntent.putExtra("is_play_tone", true);
             searchIntent.putExtra("search_entry", searchEntry);
             speechEngine.searchText(searchIntent, recognizeListener);


             // Posting record-over right away moves the RECORD state to STOP; the search outcome
             // comes back through IatListener.onSearchResults as a result or an error.
             this.sendMessage(this.obtainMessage(MSG_RECORDOVER));
         }
     }

    private Intent createDefaultIntent() {
        Intent input = new Intent();
        input.putExtra("engine_type", 17);
        input.putExtra("local_scene", "all");
        input.putExtra("web_scene", "all");
        return input;
    }

    private void playDefaultWav(int resId) {
        // TtsMediaListener moves the session on to recognition when playback completes or fails.
        MediaPlayerWrapper.getInstance(context).setPlayerListener(mediaListener);
        try {
            // The sound always comes from the same fixed asset file.
            MediaPlayerWrapper.getInstance(context).setDataSourceFd(context.getAssets().openFd("content.wav"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaPlayerWrapper.getInstance(context).start();
        // If the player is not prepared after start, recognition begins directly so the session
        // does not wait on playback.
        if (!MediaPlayerWrapper.getInstance(context).isPrepared()) {
            AppLogger.logDebug(TAG, "isInitialized false");
            this.sendEmptyMessage(SpeechHandler.MSG_INIT_RECO);
        }
    }
    private void playWav(String audioFile) {
        MediaPlayerWrapper.getInstance(context).setPlayerListener(mediaListener);
        try {
            // audioFile is looked up as an asset name, not as a filesystem path.
            MediaPlayerWrapper.getInstance(context).setDataSourceFd(context.getAssets().openFd(audioFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaPlayerWrapper.getInstance(context).start();
        if (!MediaPlayerWrapper.getInstance(context).isPrepared()) {
            AppLogger.logDebug(TAG, "isInitialized false");
            this.sendEmptyMessage(SpeechHandler.MSG_INIT_RECO);
        }
    }

    public void enterStopState() {
        state = STATE_STOP;
        // The engine is asked to stop only if this listener's request is still active.
        if (this.speechEngine!= null  && speechEngine.isActive(recognizeListener)) {
        	speechEngine.stopRequest(recognizeListener);
        }
        if (view != null) {
            view.onRecordStop();
        }
    }

    protected void enterRecordState() {
        AppLogger.logDebug(TAG, "enterRecordState and set to record " + sessionId);
        state = STATE_RECORD;
        hasPartialResult = false;
        if (view != null) {
            view.onRecordStart();
        }
    }

    public void enterCancelState() {
        AppLogger.logDebug(TAG, " enterCancelState and set to idle " + sessionId);
        // Cancels both the recognition session and any prompt speech, whichever is running.
        state = STATE_IDLE;
        if (this.speechEngine!= null ) {
        	 AppLogger.logDebug(TAG, "cancel Recognize " + sessionId);
        	speechEngine.cancelSession(recognizeListener);
        }
        if (this.speechEngine != null) {
            AppLogger.logDebug(TAG, "stopSpeak");
            this.speechEngine.stopSpeak(ttsListener);
        }
        if (view != null) {
            view.onCancel();
        }
    }

    protected void enterErrorState(int tip, int errResId, int errorCode) {
        AppLogger.logDebug(TAG, "enterErrorState and set to idle " + sessionId);
        // From a non-idle state the cancel is posted and the state is set to IDLE at once, so
        // later callbacks gated on state are ignored; from IDLE only the error is shown.
        if (state != STATE_IDLE) {
            this.sendEmptyMessage(MSG_CANCEL_RECOGIZE);
            state = STATE_IDLE;
        }
        if (view != null) {
            view.showError(tip, errResId, errorCode);
        }
    }

    public String[] getDrawableNames() {
        return drawableNames;
    }

    public boolean isReady() {
        return canRecord;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        case MSG_INIT: {
            AppLogger.logDebug(TAG, "MSG_INIT ----------------- " + sessionId);
            enterInitState(msg);
            HandleBlackboard.setInteractionStartTime(System.currentTimeMillis());
            break;
        }
        case MSG_INIT_RECO: {

             AppLogger.logDebug(TAG,"MSG_INIT_RECO ----------------- " + sessionId);

             startRecognition();

             break;
        }
        case MSG_START_REFER: {
            AppLogger.logDebug(TAG, "MSG_START_REFER ---------------- " + sessionId);
            enterSpeakState();
            break;
        }
        case MSG_START_RECO: {

             AppLogger.logDebug(TAG, "MSG_START_RECO ---------------- " + sessionId);
             enterRecordState();

            break;
        }
        case MSG_RESET_WAKE_ACTION_INTERVAL: {
             canRecord = true;
             break;
        }
        case MSG_RECORDOVER: {

            AppLogger.logDebug(TAG, "MSG_RECORDOVER");
             canRecord = false;
             // Each record-over disables isReady and posts a re-enable 1200 ms later; with
             // record-overs at 0 and 500 ms, the first reset at 1200 ms already re-enables it.
             this.sendEmptyMessageDelayed(MSG_RESET_WAKE_ACTION_INTERVAL, WAKE_ACTION_TIME_INTERVAL);

             if (SpeechMode.speech == mode) {
                 if (!statsReported) {
                     ConfigManager.getInstance(context)
                     .appendStatLog("1014", 1);
                 }
                 statsReported = true;
             }

             // A re-upload request always stops, whatever the state.
             if (requestIntent.getBooleanExtra("is_reupload", false)) {
                 enterStopState();
                 break;
             }

            // Other states, such as IDLE after a cancel, are left as they are.
            if (state == STATE_RECORD) {
            	  enterStopState();
            }else {
            	 AppLogger.logDebug(TAG, "mIATStatus = " + state);
            }

            break;
        }
        case MSG_IAT_RESULT: {
        	 AppLogger.logDebug(TAG, "MSG_IAT_RESULT");
            ArrayList parsedResult = (ArrayList) msg.obj;
            // A final result ends the session: the state goes to IDLE before the view is told.
            state = STATE_IDLE;
            if (view != null) {
                view.showResult(parsedResult);
                view.onFinish();
            }
            break;
        }
        case MSG_PART_RESULT: {
        	 AppLogger.logDebug(TAG, "MSG_PART_RESULT");
             hasPartialResult = true;
             ArrayList partialResult = (ArrayList) msg.obj;
            if (view != null) {
                view.showPartialResult(partialResult);
            }
            break;
        }
        case MSG_CANCEL_RECOGIZE: {
        	AppLogger.logDebug(TAG, "MSG_CANCEL_RECOGIZE ----------------- " + sessionId);
            enterCancelState();
            break;
        }
        case MSG_ERROR: {
        	AppLogger.logDebug(TAG, "MSG_ERROR------------------- " + sessionId);
            // arg1 carries the engine error code; index 0 is the tip and index 1 is the error text
            // resource.
            int[] errorRes = SpeechErrorMapper.getErrorResources(msg.arg1);

            // For typed searches, no-result is reported with the no-handle message instead.
            if (errorRes[1] == R.string.tip_no_result && mode == SpeechMode.text) {
                errorRes[1] = R.string.tip_no_handle_result;
            }

            enterErrorState(errorRes[0], errorRes[1], msg.arg1);
            break;
        }

        case MSG_VOLUME_CHANGED: {
            if (view != null) {
                // The newer view takes the raw level; other views get a drawable chosen by
                // getStateDrawable.
                if (view instanceof SpeechViewNew) {
                    ((SpeechViewNew) view).updateRecordingVolume(msg.arg1);
                }else {
                    int resIdx = msg.arg1;
                	view.showDrawable(getStateDrawable(resIdx));
                }
            }

            break;
        }
        case MSG_CLOSE_RECORD_FILE: {
            // Closing keeps the file. Both this case and the delete case reset the flags, so the
            // next onBegin opens a fresh numbered file.
            saveRecord = false;
            recordFileOpened = false;
            recordedBytes = 0;
            encoder.close();
            break;
        }
        case MSG_DELETE_RECORD_FILE: {
            saveRecord = false;
            recordFileOpened = false;
            recordedBytes = 0;
            // The blackboard name is cleared only when this handler has recorded a file.
            if (recordFile != null) {
                if (recordFile.exists()) {
                    recordFile.delete();
                }
                HandleBlackboard.setCurrentRecordFileName("");
            }
            break;
        }
        default: {
            break;
        }
        }
    }

    // maps the volume level to one of the five level drawables
    private Drawable getStateDrawable(int arg1) {
        String drawableName;
        // Level 3 picks drawableNames[2]; 5, 6 and any other value, including negatives, pick
        // drawableNames[4], so the array needs at least five entries.
        switch (arg1) {
        case 0:
            drawableName = drawableNames[0];
            break;
        case 1:
            drawableName = drawableNames[1];
            break;
        case 2:
        case 3:
            drawableName = drawableNames[2];
            break;
        case 4:
            drawableName = drawableNames[3];
            break;
        case 5:
        case 6:
        default:
            drawableName = drawableNames[4];
            break;
        }
        return ThemeManager.getInstance().getDrawable(drawableName, 0);
    }


    private void startRecognition() {
        // Runs only from the speak state; a late MSG_INIT_RECO after a cancel or an error is
        // dropped here.
        if (state != STATE_SPEAK) {
            AppLogger.logDebug(TAG, "speech mode is not right " + sessionId);
            return;
        }

         AppLogger.logDebug( TAG, "mSpeechListener = " + recognizeListener + " "
                + sessionId + " status=" + state);
        ScreenStateChecker.getInstance(context).check();
        speechEngine.startRequest(requestIntent, recognizeListener);
        MobileAgentLogger.getInstance(context)
        .listenActivate();
    }

    private void speakText(String text) {
        if (text != null)
        {	
        	speechEngine.speak(text, null, ttsListener);

        }
    }



    private void enterSpeakState() {
        // Without a view no prompt plays, and recognition starts at once.
        state = STATE_SPEAK;
        if (view != null) {
            view.showRequest(currentRequest);
            playRequest(currentRequest);
        } else {

            this.sendEmptyMessage(SpeechHandler.MSG_INIT_RECO);
        }
    }

    protected void enterInitState(Message msg) {
        AppLogger.logDebug(TAG, "enterInitState " + sessionId);
        // A running session is cancelled first, so its engine work and speech stop before the new
        // one begins.
        if (state != STATE_IDLE) {
            enterCancelState();
        }

        state = STATE_IDLE;
        statsReported = false;

        mode = SpeechMode.speech;

        if (msg != null && msg.obj != null) {
            currentRequest = (TtsRequest) msg.obj;
        } else {
            currentRequest = null;
        }
        if (view != null) {
            view.showRequestWithIntent(currentRequest, requestIntent);
        }

        // The speak step runs as a separate message after this one returns.
        this.sendEmptyMessage(MSG_START_REFER);
    }
}
