/*
 * Hosts the speech input bar: it inflates a start panel and a speaking panel, and turns callbacks
 * from a SpeechHandler into changes of visibility, prompt text and button state, passing each
 * event on to an optional SpeechViewUpdater. setRecognizer must run before any click or recording
 * callback, because onClick and onRecordStart dereference the recognizer; it also registers this
 * view as the handler's callback. Error and empty-result cases open AlertDialogs only while the
 * view has a window token. The dialog button listeners read the view's context, intent, request
 * and recognizer back through the static getters. Clicks on the left and cancel buttons become
 * messages posted to the handler, throttled to one every 500 ms.
 */
package com.iflytek.viafly.ui.model.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.AppSettings;
import unnamed.SpeechHandler;
import unnamed.SpeechHandlerCallback;
import unnamed.TtsRequest;
import unnamed.SpeechCancelClickListener;
import unnamed.SpeechConfirmClickListener;
import unnamed.SpeechViewReuploadClickListener;
import unnamed.SpeechViewNoReuploadClickListener;
import unnamed.SpeechViewUpdater;

/**
 * 语音UI操作View，对应主界面的用户交互模块。<br>
 * 语音所有相关操作的UI变化都在在此处进行操作。
 */
public class SpeechView extends XLinearLayout implements SpeechHandlerCallback, View.OnClickListener {

    /**
     * Set only by setRecognizer and null until then, so any callback or click that uses it needs
     * that call first.
     */
    private SpeechHandler recognizer;
    private Context context;

    /**
     * UI控件
     */
    private XLinearLayout startPanel;
    private XLinearLayout speakingPanel;
    private XLinearLayout leftButton;
    private XImageView separator;
    private XButton cancelButton;
    private XImageView recorderImage;
    private LinearLayout progressPanel;
    private XTextView promptText;

    /**
     * 数据相关变量
     */
    private SpeechViewUpdater listener;
    /**
     * Recorded by showRequestWithIntent and read back by dialog listeners through the static
     * getters; null until the first such callback.
     */
    private Intent intent;
    private TtsRequest recognizeInfo;

    /**
     * Time in ms of the last accepted click; it starts at 0, so the first click is never
     * throttled.
     */
    private long lastClickTime;

    public SpeechView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    public SpeechView(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindListeners();
    }

    /*
     * 供对话框按钮监听类访问内部状态
     */
    public static Context getViewContext(SpeechView view) {
        return view.context;
    }

    public static Intent getIntent(SpeechView view) {
        // Returns null until showRequestWithIntent has stored an intent.
        return view.intent;
    }

    public static TtsRequest getRecognizeInfo(SpeechView view) {
        return view.recognizeInfo;
    }

    public static SpeechHandler getRecognizer(SpeechView view) {
        return view.recognizer;
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Bottom padding of 2 dp, converted to pixels for the screen density.
        setPadding(0, 0, 0, AndroidUtils.dpToPx(context, 2f));
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children to it, so the lookups
        // below search the tree under this view.
        View rootView = inflater.inflate(R.layout.viafly_main_speech_view, this);
        startPanel = (XLinearLayout) rootView.findViewById(R.id.main_speech_view_start_panel);
        speakingPanel = (XLinearLayout) rootView.findViewById(R.id.main_speech_view_speaking_panel);
        leftButton = (XLinearLayout) rootView.findViewById(R.id.main_speech_view_left_btn);
        separator = (XImageView) rootView.findViewById(R.id.main_speech_view_separator);
        cancelButton = (XButton) rootView.findViewById(R.id.main_speech_view_cancel_btn);
        recorderImage = (XImageView) rootView.findViewById(R.id.main_speech_view_recorder);
        progressPanel = (LinearLayout) rootView.findViewById(R.id.main_speech_view_progressbar_panel);
        promptText = (XTextView) rootView.findViewById(R.id.main_speech_view_prompt);
    }

    private void bindListeners() {
        // Both buttons share onClick, which tells them apart by object identity.
        leftButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void showNoResultDialog() {
        // Without a window token the dialog cannot be shown, so a detached view drops the empty
        // result silently.
        if (getWindowToken() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.custom_title_no_result);
            builder.setPositiveButton(R.string.btn_confirm, null);
            builder.show();
        }
    }

    public void setRecognizer(SpeechHandler recognizer) {
        this.recognizer = recognizer;
        // Registering here routes every later handler event into the callback methods below.
        this.recognizer.setCallback(this);
    }

    /*
     * 语音接口回调
     */
    @Override
    public void onRecordStart() {
        // Swaps the progress spinner for the recorder icon, which is themed with the first of the
        // recognizer's drawable names, and re-enables the left button that showRequest and
        // onRecordStop disable.
        recorderImage.setVisibility(View.VISIBLE);
        progressPanel.setVisibility(View.GONE);
        recorderImage.setVisibility(View.VISIBLE);
        recorderImage.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
                recognizer.getDrawableNames()[0], 0));
        promptText.setText(R.string.custom_title_sms);
        leftButton.setEnabled(true);

        if (listener != null) {
            listener.speechViewUpdateInRecodingState();
        }

    }

    @Override
    public void showError(int sTitle, int sSummary, int iptSpeechErrorCode) {
        // The listener gets first chance at the error; a dialog follows only when a listener is
        // set and returns false, so with no listener nothing is shown.
        if (listener != null && !listener.speechViewUpdateInErrorState(sTitle, sSummary, iptSpeechErrorCode)) {
            StringBuilder builder = new StringBuilder(context.getString(sSummary));
            // Code 800008 takes the network branch: while the persisted first-error flag is true
            // it shows the no-network dialog, otherwise the no-result dialog.
            if (800008 == iptSpeechErrorCode) {
                Log.d("Viafly_SpeechView", "-------------->>>>> no_network");
                if (getWindowToken() == null) {
                    return;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                // The flag is cleared before the dialog is built, so later errors with this code
                // take the else branch.
                if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FIRST_ERROR")) {
                    AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_FIRST_ERROR", false);
                    dialogBuilder.setTitle(R.string.error_title_no_network);
                    dialogBuilder.setMessage(context.getString(R.string.error_summary_no_network));
                    dialogBuilder.setPositiveButton(R.string.open_network, new SpeechCancelClickListener(
                            this));
                    dialogBuilder.setNegativeButton(R.string.i_know, null);
                } else {
                    dialogBuilder.setTitle(R.string.error_title_no_result);
                    dialogBuilder.setMessage(context.getString(R.string.error_summary_no_result));
                    dialogBuilder.setPositiveButton(R.string.open_network,
                            new SpeechConfirmClickListener(this));
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                }
                dialogBuilder.show();
            } else {

                Log.d("Viafly_SpeechView", "-------------->>>>> other");
                if (getWindowToken() != null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    // Codes strictly between 10000 and 20000, except 10118, get the generic retry
                    // dialog with SpeechViewReuploadClickListener; for example 10500 goes here,
                    // while 10118 or 20000 show the caller's title and summary with
                    // SpeechViewNoReuploadClickListener.
                    if (10118 != iptSpeechErrorCode
                            && iptSpeechErrorCode > 10000 && iptSpeechErrorCode < 20000) {
                        dialogBuilder.setTitle(R.string.error_title);
                        dialogBuilder.setMessage(context.getString(R.string.error_summary));
                        dialogBuilder.setPositiveButton(R.string.btn_retry, new SpeechViewReuploadClickListener(
                                this));
                    } else {
                        dialogBuilder.setTitle(sTitle);
                        dialogBuilder.setMessage(builder);
                        dialogBuilder.setPositiveButton(R.string.btn_retryshuo,
                                new SpeechViewNoReuploadClickListener(this));
                    }
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    dialogBuilder.show();
                }
            }
        }
    }

    @Override
    public void showRequest(TtsRequest requestInfo) {
        recorderImage.setVisibility(View.GONE);
        // New params with a 40 dp left margin replace the panel's layout params each time the
        // spinner is shown.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = AndroidUtils.dpToPx(context, 40f);
        progressPanel.setLayoutParams(params);
        progressPanel.setVisibility(View.VISIBLE);
        promptText.setText(R.string.initing);
        // The left button stays disabled until onRecordStart enables it again.
        leftButton.setEnabled(false);

        if (listener != null) {
            listener.speechViewUpdateInSNState(requestInfo);
        }
    }

    @Override
    public void showRequestWithIntent(TtsRequest recognizeInfo, Intent intent) {
        // Switches to the speaking panel; onCancel and onFinish switch back.
        startPanel.setVisibility(View.GONE);
        speakingPanel.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.speechViewUpdateInInitState();
        }
        // The fields are updated after the listener call, so speechViewUpdateInInitState still sees the previous
        // request and intent through the static getters.
        this.recognizeInfo = recognizeInfo;
        this.intent = intent;

    }

    @Override
    public void showDrawable(Drawable volumeDrawable) {
        // A null drawable keeps the current volume image.
        if (volumeDrawable != null) {
            recorderImage.setBackgroundDrawable(volumeDrawable);
        }
    }

    @Override
    public void showPartialResult(ArrayList result) {
        if (listener != null) {
            listener.handleParticalResult(result);
        }
    }

    public void setListener(SpeechViewUpdater listener) {
        this.listener = listener;
    }

    @Override
    public void onRecordStop() {
        leftButton.setEnabled(false);
        recorderImage.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = AndroidUtils.dpToPx(context, 40f);
        progressPanel.setLayoutParams(params);
        progressPanel.setVisibility(View.VISIBLE);
        promptText.setText(R.string.recognizing);

        if (listener != null) {
            listener.speechViewUpdateInWaitingResultState();
        }

    }

    @Override
    public void showResult(ArrayList result) {
        // A null or empty list counts as no result and opens the no-result dialog without calling
        // the listener; a non-empty result with no listener is dropped.
        if (result != null && result.size() != 0) {
            if (listener != null) {
                listener.handleLastResult(result);
            }
        } else {
            showNoResultDialog();
        }
    }

    @Override
    public void onCancel() {
        startPanel.setVisibility(View.VISIBLE);
        speakingPanel.setVisibility(View.GONE);
        if (listener != null) {
            listener.speechViewUpdateInCancelState();
        }
    }

    @Override
    public void onFinish() {
        // Returns the start panel to view just as onCancel does, but tells the listener that a
        // result has been handled.
        startPanel.setVisibility(View.VISIBLE);
        speakingPanel.setVisibility(View.GONE);

        if (listener != null) {
            listener.speechViewUpdateAfterResult();
        }
    }

    /**
     * 通常UI设置方法
     */
    public LinearLayout getStartPanel() {
        return startPanel;
    }

    /**
     * 通常UI设置方法
     */
    public XLinearLayout getLeftButton() {
        return leftButton;
    }

    /**
     * 通常UI设置方法
     */
    public XImageView getSeparator() {
        return separator;
    }

    /**
     * 通常UI设置方法
     */
    public XButton getCancelButton() {
        return cancelButton;
    }

    /**
     * 通常UI设置方法
     */
    public XImageView getRecorderImage() {
        return recorderImage;
    }

    /**
     * 通常UI设置方法
     */
    public LinearLayout getProgressPanel() {
        return progressPanel;
    }

    /**
     * View点击方法
     */
    @Override
    public void onClick(View v) {
        AppLogger.logInfo("Viafly_SpeechView", "--------->> onClick()");
        // A click under 500 ms after the last accepted one is ignored and does not move
        // lastClickTime: after an accepted click at time t, a click at t+300 is dropped and one at
        // t+600 passes.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            Log.d("Viafly_SpeechView", "------------>>click Too much !");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Each button posts an empty message to the recognizer instead of calling it; clicks from
        // any other view do nothing.
        if (v == leftButton) {
            // 开始语音
            recognizer.sendEmptyMessage(SpeechHandler.MSG_RECORDOVER);
        } else if (v == cancelButton) {
            // 结束语音
            recognizer.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Beyond the base class behaviour this only logs.
        super.onDetachedFromWindow();
        AppLogger.logInfo("Viafly_SpeechView", "-------------->>>>onDetachedFromWindow");
    }
}
