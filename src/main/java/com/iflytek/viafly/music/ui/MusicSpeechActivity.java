/*
 * Handles a spoken music request and passes it on to the music plugin. A recognizer result comes
 * either from the launching intent, through filterSpeechInit, or from the final recognition
 * result, through handleLastResult and handleResultList. Both paths reach handleMusicResult, which
 * parses the result into a MusicFilterResult. A successful result is handed to MusicPluginManager,
 * and the activity finishes if playback starts; any other result shows a tip dialog. The
 * recognition-state view callbacks are empty, so no UI reacts to state changes.
 */
package com.iflytek.viafly.music.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.result.impl.MusicFilterResult;
import com.iflytek.viafly.ui.model.activity.BaseSpeechActivity;
import com.iflytek.viafly.ui.model.view.PatchView;

import java.util.ArrayList;

import unnamed.ContactSaver;
import unnamed.FilterResultParser;
import unnamed.AppLogger;
import unnamed.MusicPluginManager;
import unnamed.ResultParser;
import unnamed.TtsRequest;
import unnamed.SpeechHelper;

public class MusicSpeechActivity extends BaseSpeechActivity {

    /**
     * Reassigned on every handleMusicResult call to the parser chosen for that result.
     */
    private ResultParser resultProcessor;
    private SpeechHelper speechHelper;

    /**
     * Created before super.onCreate so the helper exists when base-class setup runs.
     */
    private void initSpeechHelper() {
        speechHelper = new SpeechHelper(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        initSpeechHelper();
        super.onCreate(savedInstanceState);

        // 初始化成功
        if (!mFinishFlag) {

            setTitle(getString(R.string.music_title));

            // Puts a PatchView into the middle layout and loads the local music page into its
            // WebView.
            PatchView mPatchView = new PatchView(this);
            mMiddleLayout.addView(mPatchView);
            mPatchView.getWebView().loadUrl("file:///android_asset/web/music.html");
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    
    @Override
    protected void sendSpeechMessage() {
        mSpeechHandler.initWith(null, mSpeechIntent);
    }

    /**
     * The state-change callbacks below do nothing, so the page stays static while recognition
     * runs.
     */
    @Override
    public void speechViewUpdateInInitState() {

    }

    @Override
    public void speechViewUpdateInRecodingState() {

    }

    @Override
    public void speechViewUpdateInWaitingResultState() {

    }

    @Override
    public void speechViewUpdateInSNState(TtsRequest sn) {

    }

    @Override
    public void speechViewUpdateAfterResult() {

    }

    /**
     * Returns false for every error.
     */
    @Override
    public boolean speechViewUpdateInErrorState(int sessionType, int errorType, int service) {
        return false;
    }

    @Override
    public void speechViewUpdateInCancelState() {

    }

    @Override
    protected void setSkin() {

        super.setSkin();
    }

    /**
     * Partial results are ignored; only the final list from handleLastResult is acted on.
     */
    @Override
    public void handleParticalResult(ArrayList results) {

    }

    @Override
    public void handleLastResult(ArrayList results) {
        handleResultList(results);

    }

    private void handleResultList(ArrayList results) {

        // Both null and empty lists lead to the no-result dialog.
        if (results == null || results.size() == 0) {
            AppLogger.d("ViaFly_MusicSpeechActivity", "results size is 0");
            showNoResultDialog(this);
        } else {
            RecognizerResult result = (RecognizerResult) results.get(0);
            if (result != null) {
                String focus = result.mFocus;
                // Assumes mFocus is non-null. An empty focus and a non-music focus give the same
                // dialog.
                if (focus.equals("")) {
                    showNoResultDialog(this);
                } else if (!"music".equals(focus)) {
                    showNoResultDialog(this);
                } else {
                    // show result
                    handleMusicResult(result, null);
                }
            } else {
                showNoResultDialog(this);
            }
        }
    }

    /**
     * intent is used only for the speechHelper.isHandled check, and it is null when called from
     * the live recognition path.
     */
    private void handleMusicResult(RecognizerResult result, Intent intent) {
        if ("music".equals(result.mFocus)) {
            resultProcessor = FilterResultParser.getParser(result);
            MusicFilterResult mr = (MusicFilterResult) resultProcessor.parse(result);
            // A null parse result ends here with no dialog and no finish.
            if (mr != null) {
                // Needs both the success flag and a URL; either one missing falls to the tip
                // dialog.
                if (mr.isSucess() && mr.getUrl() != null) {

                    if (speechHelper != null && speechHelper.isHandled(intent)
                            && !mFromDialogFlag) {
                        ContactSaver.getInstance().save(mr.getTip());
                    }

                    boolean playStarted = MusicPluginManager.getInstance().startPlugin(this, mr);
                    // If the plugin does not start, the activity stays open and no dialog is
                    // shown.
                    if (playStarted) {
                        finish();
                    }
                } else {
                    String tipText = mr.getTip();
                    // When there is no tip, the description is shown instead, so the dialog still
                    // has text.
                    if (tipText == null) {
                        tipText = mr.getDescription();
                    }
                    intentShowNoResultDialog(mContext, mContext.getResources().getString(
                            R.string.tip), tipText);
                }
            }
        } else {
            AppLogger.d("ViaFly_MusicSpeechActivity", "handleRecognizeResult error focus");
        }
    }

    @Override
    protected boolean filterSpeechInit(Intent intent) {
        boolean result = false;
        if (mContext == null) {
            mContext = this.getApplicationContext();
        }

        if (intent != null) {
            RecognizerResult data = intent.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);
            if (data == null) {
                result = false;
            } else {
                String str = data.mFocus;
                if (str.equals("")) {
                    intentShowNoResultDialog(mContext, mContext.getResources()
                            .getString(R.string.tip), mContext.getResources().getString(
                            R.string.custom_title_no_result));
                } else {
                    handleMusicResult(data, intent);
                }
                // Returns true whenever EXTRA_DATA is present, even if handleMusicResult ends up
                // showing nothing.
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void setSpeechIntent(Intent intent) {
        // Tags the recognition request with this engine type, the "talkgo" local scene and the
        // "music" web scene.
        intent.putExtra("engine_type", 17);
        intent.putExtra("local_scene", "talkgo");
        intent.putExtra("web_scene", "music");
    }

}
