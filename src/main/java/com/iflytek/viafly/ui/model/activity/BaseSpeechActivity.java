/*
 * Base screen for voice input. onCreate first lets the subclass's filterSpeechInit consume the
 * incoming intent; if it returns true, the screen closes before any view is built. Otherwise it
 * loads the speech layout into the body, styles the header, and wires SpeechView to a
 * SpeechHandler backed by a SpeechServiceProxy. It then adds a "click to speak" button. A click on
 * that button asks the subclass for the recognition parameters and then for the send. The
 * handler's state makes Back and onStop cancel a running recognition.
 */
package com.iflytek.viafly.ui.model.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XProgressBar;
import com.iflytek.viafly.ui.model.view.SpeechView;

import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;
import unnamed.SpeechViewUpdater;
import unnamed.TtsRequest;

/**
 * @ClassName: BaseSpeechActivity
 * @Description: 包含SpeechView的Activity基类
 */
public abstract class BaseSpeechActivity extends BaseActivity implements
        View.OnClickListener, SpeechViewUpdater {

    protected Context mContext;
    /**
     * The same Intent object is used for every click, so extras put in by earlier setSpeechIntent
     * calls stay unless overwritten.
     */
    protected Intent mSpeechIntent;
    protected TtsRequest speechConfig;
    protected LinearLayout mMiddleLayout;
    protected SpeechView mSpeechView;
    protected SpeechServiceProxy mSpeechService;
    protected SpeechHandler mSpeechHandler;
    protected XButton mBeginSpeakButton;
    /**
     * Five theme keys given to SpeechHandler.
     */
    protected String[] mWaveDrawables;
    /**
     * Raised when filterSpeechInit asks the screen to close.
     */
    protected boolean mFinishFlag = false;
    protected boolean mFromDialogFlag = false;
    /**
     * True only after initSpeechView completes; onClick ignores the speak button until then.
     */
    protected boolean mSpeechInitFlag = false;
    protected boolean speaking = false;
    private long lastActionTime = 0;

    /**
     * Returning true closes the screen, both in onCreate and in onNewIntent.
     */
    protected abstract boolean filterSpeechInit(Intent intent);

    /**
     * Puts the recognition parameters (engine, scenes) into the intent that sendSpeechMessage
     * hands to the speech handler.
     */
    protected abstract void setSpeechIntent(Intent intent);

    /**
     * Called right after setSpeechIntent on each speak click.
     */
    protected abstract void sendSpeechMessage();

    /**
     * Needs viafly_speech_base already in the body, since foot_speechview is looked up through the
     * window.
     */
    private void initSpeechView(Context context) {
        AppLogger.d("ViaFly_BaseSpeechActivity", "---------------0----------------------------------->>> initSpeechView()");
        mSpeechService = new SpeechServiceProxy(context);
        // The handler and this activity share the same proxy, which onDestroy releases.
        mSpeechHandler = new SpeechHandler(context, mWaveDrawables, mSpeechService);
        mSpeechHandler.setSessionId("Speech handler");
        mSpeechView = (SpeechView) findViewById(R.id.foot_speechview);
        mSpeechView.setRecognizer(mSpeechHandler);
        mSpeechView.setListener(this);

        mBeginSpeakButton = new XButton(this);
        mBeginSpeakButton
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mBeginSpeakButton.setGravity(Gravity.CENTER);
        mBeginSpeakButton.setText(R.string.click_speak);
        mBeginSpeakButton.setOnClickListener(this);
        // The button fills the start panel at fill_parent in both directions.
        mSpeechView.getStartPanel().addView(mBeginSpeakButton);
        // Re-applied here because the skin pass from BaseActivity.onCreate ran while mBeginSpeakButton
        // and mSpeechView were still null.
        setSkin();
    }

    private void initTitleBar() {
        // 10 dp top and bottom padding; the theme's title bar image is applied only when the theme
        // has one.
        mHead.setPadding(0, AndroidUtils.dpToPx(this, 10), 0,
                AndroidUtils.dpToPx(this, 10));
        Drawable titleBarDrawable = mThemeManager
                .getDrawable("image.main_title_bar_bg", 0);
        if (titleBarDrawable != null) {
            mHead.setBackgroundDrawable(titleBarDrawable);
        }
        mMiddleLayout = (LinearLayout) findViewById(R.id.middle_panel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initSpeechView passes them to SpeechHandler.
        mWaveDrawables = new String[]{"image.main_wave_0",
                "image.main_wave_1", "image.main_wave_2",
                "image.main_wave_3", "image.main_wave_4"};
        mContext = this;
        mSpeechIntent = new Intent();
        speechConfig = new TtsRequest();
        // Checked before the layout is loaded; on true the method returns with mSpeechView,
        // mSpeechHandler and mSpeechService left null.
        if (filterSpeechInit(getIntent())) {
            mFinishFlag = true;
            finish();
            return;
        }
        // Added into the body through BaseActivity.setContentView(int); initTitleBar and
        // initSpeechView look up views from it.
        setContentView(R.layout.viafly_speech_base);
        initTitleBar();
        initSpeechView(this);
        mSpeechInitFlag = true;
    }

    /**
     * The speak button starts a recognition with the parameters the subclass sets.
     */
    @Override
    public void onClick(View v) {
        if (v == mBeginSpeakButton && mSpeechInitFlag) {
            setSpeechIntent(mSpeechIntent);
            sendSpeechMessage();
        }
    }

    protected void showNoResultDialog(Context context) {
        // Uses the given context, while showNoContactDialog always builds on this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.custom_title_no_result);
        builder.setPositiveButton(R.string.btn_confirm, null);
        builder.show();
    }

    protected void showNoContactDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.custom_title_no_contact);
        builder.setPositiveButton(R.string.btn_confirm, null);
        builder.show();
    }

    /**
     * Used while filterSpeechInit handles a result that came with the intent: this screen closes
     * then, so the tip is handed to Home to show.
     */
    protected void intentShowNoResultDialog(Context context, String title, String message) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and CLEAR_TOP reuses an
        // existing Home and closes the activities above it.
        Intent intent = new Intent(context, Home.class);
        intent.putExtra("com.iflytek.viafly.NO_RESULT_TITLE", title);
        intent.putExtra("com.iflytek.viafly.NO_RESULT_CONTENT", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The proxy is null when filterSpeechInit closed the screen in onCreate.
        if (mSpeechService != null) {
            mSpeechService.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a false result re-initialises nothing; the screen just stays as it is.
        if (filterSpeechInit(intent)) {
            mFinishFlag = true;
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when the screen closed before initSpeechView.
        if (mSpeechView != null) {
            mSpeechView.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any recognition that is not idle is cancelled when the screen stops being visible.
        if (mSpeechHandler.getState() != SpeechHandler.STATE_IDLE) {
            mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // While the handler state is non-zero, Back only sends MSG_CANCEL_RECOGIZE. Back reaches
        // the default handling only at state 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSpeechHandler.getState() != SpeechHandler.STATE_IDLE) {
            mSpeechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
            ret = true;
        } else {
            // BaseActivity does not override onKeyDown, so other keys, and Back while idle, get
            // Activity's default handling.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void setSkin() {
        // The first call comes from BaseActivity.onCreate, before the button and SpeechView exist,
        // so both blocks are skipped. Calls from initSpeechView and from a theme change in
        // onResume apply them.
        AppLogger.d("ViaFly_BaseSpeechActivity", "---------------->>setSkin()");
        if (mBeginSpeakButton != null) {
            mBeginSpeakButton.setCustomStyle("style_main_begin_speech_btn", 0);
            mBeginSpeakButton.setCustomBackgound(
                    "stateList.main_foot_btn_states", 0);
        }

        if (mSpeechView != null) {
            mSpeechView.setCustomBackgound(
                    "image.main_foot_background", 0);
            mSpeechView.getLeftButton().setCustomBackgound(
                    "stateList.main_foot_left_btn_states", 0);
            // Clearing the panel first keeps repeated setSkin calls from stacking progress bars.
            mSpeechView.getProgressPanel().removeAllViews();
            XProgressBar progressBar = new XProgressBar(this);
            progressBar.setCycleDrawable(
                    "image.main_speech_view_progress_bar", 0);
            mSpeechView.getProgressPanel().addView(progressBar);
            mSpeechView.getRecorderImage().setCustomBackgound(
                    "image.main_wave_0", 0);
            mSpeechView.getSeparator().setCustomBackgound(
                    "image.button_item_divider", 0);
            mSpeechView.getCancelButton().setCustomBackgound(
                    "stateList.main_foot_right_btn_states", 0);
        }
    }

}
