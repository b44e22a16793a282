/*
 * Speech recognition dialog built on DialogView: it adds a prompt text, a recorder image and a
 * progress bar to the body. It sets their visibility and the button labels from SpeechHandler
 * callbacks. bindController registers this view as the controller's callback, and events are
 * forwarded to an optional DialogSpeechListener. Only the left foot button is wired here, and the
 * label set by the show methods decides what a tap on it does. The constructor that takes
 * attributes binds no controller, so bindController must be called before any callback or tap
 * reaches the controller.
 */
package com.iflytek.viafly.ui.model.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;

import java.util.ArrayList;

import unnamed.AndroidUtils;
import unnamed.AppSettings;
import unnamed.DialogSpeechListener;
import unnamed.SpeechHandler;
import unnamed.SpeechHandlerCallback;
import unnamed.TtsRequest;

/**
 * 语音识别窗口
 * */
public class DialogSpeechView extends DialogView implements SpeechHandlerCallback, View.OnClickListener {

    // 语音控制引用
    private SpeechHandler speechController;
    // 语音窗口回调
    private DialogSpeechListener speechListener;

    /**
     * Request intent handed back to the controller on retry; onClick writes its is_reupload extra
     * before acting on a recognised label.
     */
    private Intent intent;

    // 语音窗口提示
    private TextView promptView;
    // 语音录音显示
    private ImageView recorderView;
    // 语音录音结束后的状态显示进度条
    private ProgressBar progressBar;

    // 防连续点击
    private long lastClickTime = 0;

    public DialogSpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogSpeechView(Context context, SpeechHandler speechController, Intent intent) {
        super(context);
        bindController(speechController, intent);
    }

    /**
     * Replaces any earlier controller. The intent is stored by reference, so the extras that
     * onClick writes land on the caller's object.
     */
    public void bindController(SpeechHandler controller, Intent intent) {
        this.speechController = controller;
        this.speechController.setCallback(this);
        this.intent = intent;
    }

    /** bind clicklisteners **/
    private void bindClickListener() {

        // Only the left button gets this view as its click listener.
        leftButton.setOnClickListener(this);
    }

    // interface method
    public void onRecordStart() {
        // Recording state: the recorder image is shown, the prompt and the progress bar are
        // hidden, and the left button reads speak_over, so a tap ends recording.
        mainTitle.setText(context.getResources().getString(R.string.please_speak));
        promptView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recorderView.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.speak_over);
        leftButton.setEnabled(true);
        if (speechListener != null) {
            speechListener.onRecordStart();
        }
    }

    /**
     * Results are only passed on to the listener; no view changes.
     */
    public void showPartialResult(ArrayList results) {
        if (speechListener != null) {
            speechListener.onPartialResults(results);
        }
    }

    public void showResult(ArrayList result) {
        if (speechListener != null) {
            speechListener.onResults(result);
        }
    }

    /**
     * Visibility is reset on every call; titles and texts change only when a listener is set and
     * its onShowError returns false. The controller is messaged only when its state is non-zero.
     */
    public void showError(int exetitle, int exeid, int errCode) {
        if (speechController.getState() != SpeechHandler.STATE_IDLE) {
            speechController.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }

        // The error layout shows the prompt, hides the recorder and the progress bar, and
        // re-enables the left button so a retry or settings tap can follow.
        promptView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recorderView.setVisibility(View.GONE);
        leftButton.setEnabled(true);

        StringBuilder errorSummary = null;
        if (speechListener != null && !speechListener.onShowError(exetitle, exeid, errCode)) {
            // errorSummary is used only in the last branch below, which shows the caller's title
            // and message as given.
            errorSummary = new StringBuilder().append(context.getString(exeid));
            // Code 800008 gets the network texts. The first time, marked by the persisted
            // first-error flag, it says there is no network and clears the flag; later times show
            // the no-result texts. Both use open_network, so a left tap opens the system settings.
            if (800008 == errCode) {
                // Texts are set only while the view is attached to a window, which is when it has
                // a window token.
                if (getWindowToken() != null) {

                    // 首次出错时提示打开网络
                    if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FIRST_ERROR")) {
                        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_FIRST_ERROR", false);

                        mainTitle.setText(R.string.error_title_no_network);
                        promptView.setText(context.getString(R.string.error_summary_no_network));
                        leftButton.setText(R.string.open_network);
                        rightButton.setText(R.string.i_know);
                    } else {

                        mainTitle.setText(R.string.error_title_no_result);
                        promptView.setText(context.getString(R.string.error_summary_no_result));
                        leftButton.setText(R.string.open_network);
                        rightButton.setText(R.string.i_know);
                    }

                }
            } else {
                if (getWindowToken() != null) {

                    // Codes 10001 to 19999, except 10118, get the generic texts with btn_retry,
                    // which retries with re-upload. For example, 10200 takes this branch, while
                    // 10118 and 20001 get the caller's texts and btn_retryshuo.
                    if (10118 != errCode && errCode > 10000 && errCode < 20000) {

                        mainTitle.setText(R.string.error_title);
                        promptView.setText(context.getString(R.string.error_summary));
                        leftButton.setText(R.string.btn_retry);

                    } else {

                        mainTitle.setText(exetitle);
                        promptView.setText(errorSummary);
                        leftButton.setText(R.string.btn_retryshuo);
                    }

                }
            }
        }
    }

    public void showRequest(TtsRequest phReq) {
        if (speechListener != null) {
            speechListener.onResult(phReq);
        }
    }

    public void showRequestWithIntent(TtsRequest ttsRequest, Intent intent) {
        // Waiting state before recording: the progress bar is shown, the recorder image is reset
        // to the themed wave0 drawable, and the left button reads speak_over but stays disabled.
        mainTitle.setText(R.string.initing);
        promptView.setVisibility(View.GONE);
        recorderView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        recorderView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable("image.dlg_wave0", 0));
        leftButton.setText(R.string.speak_over);
        leftButton.setEnabled(false);
        if (speechListener != null) {
            speechListener.onBegin();
        }
    }

    public void showDrawable(Drawable drawable) {
        // A null drawable is ignored and leaves the prompt as it is.
        if (drawable != null) {
            recorderView.setBackgroundDrawable(drawable);
            promptView.setVisibility(View.GONE);
        }
    }

    public void onRecordStop() {
        // Recognizing state: the progress bar is shown and the left button stays disabled until
        // onFinish or showError enables it again; the listener is told through onCancel.
        mainTitle.setText(R.string.recognizing);
        promptView.setVisibility(View.GONE);
        leftButton.setEnabled(false);
        recorderView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (speechListener != null) {
            speechListener.onCancel();
        }
    }

    @Override
    public void onCancel() {
        // Passes the controller's cancel to the listener as onEnd.
        if (speechListener != null) {
            speechListener.onEnd();
        }
    }

    @Override
    public void onFinish() {
        // The label and the title stay as the last state left them.
        progressBar.setVisibility(View.GONE);
        leftButton.setEnabled(true);
    }

    // 见类DialogView
    @Override
    protected void initView() {
        // This runs from the DialogView constructor before this class's field initializers.
        // promptView, recorderView and progressBar keep the views found here only because they
        // have no initializer.
        super.initView();
        // 设置中间主标题间距
        LinearLayout.LayoutParams mainTitlepPrams =
                new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, AndroidUtils.dpToPx(context, 45f));
        // The main title gets a fixed height of 45 dp, with its text centred in it.
        mainTitlepPrams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mainTitle.setLayoutParams(mainTitlepPrams);
        mainTitle.setGravity(Gravity.CENTER);

        // Inflates the speech panel straight into bodyLayout and returns bodyLayout as the root,
        // so the lookups below search the whole body.
        View panelView = LayoutInflater.from(context).inflate(R.layout.viafly_speech_dialog_panel, bodyLayout);

        promptView = (TextView) panelView.findViewById(R.id.speech_dialog_panel_prompt);
        recorderView = (ImageView) panelView.findViewById(R.id.speech_dialog_panel_recoder);
        progressBar = (ProgressBar) panelView.findViewById(R.id.speech_dialog_panel_progressbar);

        // Switches the foot from the single cancel button to the level-2 bar.
        singleCancelButton.setVisibility(View.GONE);
        footLevel2Bar.setVisibility(View.VISIBLE);

        // 设置对话框最小高度
        dialogLayout.setMinimumHeight(AndroidUtils.dpToPx(context, 290f));

        bindClickListener();
    }

    public void setSpeechListener(DialogSpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    public TextView getPromptView() {
        return promptView;
    }

    public ImageView getRecorderView() {
        return recorderView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onClick(View v) {
        // A dropped tap does not reset the timer, so of taps 400 ms apart every other one passes.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            Log.d("DialogSpeechView", "------------>>click Too much !");
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }

        if (v == leftButton) {
            // The label set by the show* methods doubles as the dialog's state: speak_over sends
            // MSG_RECORDOVER, open_network opens system settings, btn_retryshuo restarts without
            // re-upload and btn_retry restarts with re-upload.
            if (leftButton.getText().equals(context.getString(R.string.speak_over))) {
                intent.putExtra("is_reupload", false);
                speechController.sendEmptyMessage(SpeechHandler.MSG_RECORDOVER);
            } else if (leftButton.getText().equals(context.getString(R.string.open_network))) {
                intent.putExtra("is_reupload", false);
                AndroidUtils.openSystemSettings(context);
            } else if (leftButton.getText().equals(context.getString(R.string.btn_retryshuo))) {
                intent.putExtra("is_reupload", false);
                speechController.initWith(null, intent);
            } else if (leftButton.getText().equals(context.getString(R.string.btn_retry))) {
                intent.putExtra("is_reupload", true);
                speechController.initWith(null, intent);
            }
        }

    }

}
