package com.iflytek.viafly.ui.model.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XProgressBar;
import com.iflytek.viafly.ui.model.view.SpeechView;

import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.SpeechCallback2;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;
import unnamed.TtsRequest;

/**
 * @ClassName: BaseSpeechActivity
 * @Description: 包含SpeechView的Activity基类
 */
public abstract class BaseSpeechActivity extends BaseActivity implements
        View.OnClickListener, SpeechCallback2 {

    protected Context context;
    protected Intent intent;
    protected TtsRequest speechConfig;
    protected LinearLayout middlePanel;
    protected SpeechView speechView;
    protected SpeechServiceProxy speechHelper;
    protected SpeechHandler speechHandler;
    protected XButton beginButton;
    protected String[] waveImageKeys;
    protected boolean finished = false;
    protected boolean speaking = false;
    private long lastActionTime = 0;

    protected abstract boolean handleIntent(Intent intent);

    private void initSpeechView2(Context context) {
        AppLogger.d("ViaFly_BaseSpeechActivity", "---------------0----------------------------------->>> initSpeechView()");
        speechHelper = new SpeechServiceProxy(context);
        speechHandler = new SpeechHandler(context, waveImageKeys, speechHelper);
        speechHandler.setSessionId("Speech handler");
        speechView = (SpeechView) findViewById(R.id.foot_speechview);
        speechView.setRecognizer(speechHandler);
        speechView.setListener(this);

        beginButton = new XButton(this);
        beginButton
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        beginButton.setGravity(Gravity.CENTER);
        beginButton.setText(R.string.click_speak);
        beginButton.setOnClickListener(this);
        speechView.getStartPanel().addView(beginButton);
        // Re-applied here because the skin pass from BaseActivity.onCreate ran while beginButton
        // and speechView were still null.
        setSkin();
    }

    private void initTitleBar() {
        // Adds 10 dp of padding above and below the head.
        mHead.setPadding(0, AndroidUtils.dpToPx(this, 10), 0,
                AndroidUtils.dpToPx(this, 10));
        Drawable titleBarDrawable = mThemeManager
                .getDrawable("image.main_title_bar_bg", 0);
        if (titleBarDrawable != null) {
            mHead.setBackgroundDrawable(titleBarDrawable);
        }
        middlePanel = (LinearLayout) findViewById(R.id.middle_panel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initSpeechView2 passes them to SpeechHandler.
        waveImageKeys = new String[]{"image.main_wave_0",
                "image.main_wave_1", "image.main_wave_2",
                "image.main_wave_3"};
        context = this;
        intent = new Intent();
        speechConfig = new TtsRequest();
        // A true result means the intent needs no UI. The screen closes before any views or speech
        // objects are created.
        if (handleIntent(getIntent())) {
            finished = true;
            finish();
            return;
        }
        // The layout goes into the base body; initTitleBar then finds middle_panel inside it.
        setContentView(R.layout.viafly_speech_base);
        initTitleBar();
        initSpeechView2(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when handleIntent closed the screen during onCreate.
        if (speechHelper != null) {
            speechHelper.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (handleIntent(intent)) {
            finished = true;
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (speechView != null) {
            speechView.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same check and message as Back in onKeyDown, so stopping the activity ends a session the
        // same way.
        if (speechHandler.getState() != 0) {
            speechHandler.sendEmptyMessage(9);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // While the handler state is non-zero, Back only sends message 9. Back reaches the default
        // handling only at state 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && speechHandler.getState() != 0) {
            speechHandler.sendEmptyMessage(9);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void setSkin() {
        AppLogger.d("ViaFly_BaseSpeechActivity", "---------------->>setSkin()");
        if (beginButton != null) {
            beginButton.setCustomStyle("style_main_begin_speech_btn", 0);
            beginButton.setCustomBackgound(
                    "stateList.main_foot_btn_states", 0);
        }

        if (speechView != null) {
            speechView.setCustomBackgound(
                    "image.main_foot_background", 0);
            speechView.getLeftButton().setCustomBackgound(
                    "stateList.main_foot_left_btn_states", 0);
            // Cleared first so repeated setSkin calls do not stack progress bars.
            speechView.getProgressPanel().removeAllViews();
            XProgressBar progressBar = new XProgressBar(this);
            progressBar.setCycleDrawable(
                    "image.main_speech_view_progress_bar", 0);
            speechView.getProgressPanel().addView(progressBar);
            speechView.getRecorderImage().setCustomBackgound(
                    "image.main_wave_0", 0);
            speechView.getSeparator().setCustomBackgound(
                    "image.button_item_divider", 0);
            speechView.getCancelButton().setCustomBackgound(
                    "stateList.main_foot_right_btn_states", 0);
        }
    }

}
