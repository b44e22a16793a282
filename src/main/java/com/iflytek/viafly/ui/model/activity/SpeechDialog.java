/*
 * Runs a voice input session in a dialog and routes its recognition result. onPrepareData reads
 * the intent, builds the startIntent with scene extras and engine-type bits, and creates the
 * speech proxy and the SpeechHandler. setView and onPost then build the view and start the session
 * with initWith. setView relies on objects that onPrepareData creates, so it must run after it. A
 * recognition result either goes back to the caller in test mode, or is handled as a shortcut,
 * dispatched to grid mode with this dialog observing the result, or passed to Home. finish cancels
 * an active session and, in car mode, restarts speech wake unless control is going to Home.
 */
package com.iflytek.viafly.ui.model.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.entities.HandlerResult;
import com.iflytek.viafly.handle.entities.HandlerType;
import com.iflytek.viafly.handle.entities.StartHomeInfo;
import com.iflytek.viafly.handle.impl.ShortcutHandler;
import com.iflytek.viafly.ui.model.view.DialogSpeechView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppLogger;
import unnamed.BroadcastSender;
import unnamed.CarModeManager;
import unnamed.ConfigManager;
import unnamed.HeadsetManager;
import unnamed.LauncherManager;
import unnamed.LocationHelper;
import unnamed.LogEventListener;
import unnamed.MusicPluginManager;
import unnamed.DialogSpeechListener;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;
import unnamed.SpeechWakeHelper;
import unnamed.TranslateMode;
import unnamed.TtsRequest;

/**
 * 语音输入主界面
 * 
 */
public final class SpeechDialog extends WaitingSkinBaseDialog implements
        LogEventListener, Observer, DialogSpeechListener {
    private final String tag = "ViaFly_SpeechDialog";

    private SpeechHandler speechController;

    private SpeechServiceProxy speechHelper;

    private String title;
    private String localScene;
    private String webScene;
    private int fromWhere;
    private Intent startIntent;

    /**
     * Theme drawable keys that are handed to SpeechHandler when it is created.
     */
    private String[] waveImages = { "image.dlg_wave0",
            "image.dlg_wave1", "image.dlg_wave2",
            "image.dlg_wave3", "image.dlg_wave4" };

    /**
     * Set from the start_from_test extra. When true, results and errors are returned to the caller
     * instead of being handled here.
     */
    private boolean testMode = false;

    private String extraDataKey = "com.iflytek.viafly" + "EXTRA_DATA";

    private String extraTimeKey = "com.iflytek.viafly" + "EXTRA_TIME";

    /**
     * Sent under the time key in test mode and reset to empty after the dialog finishes.
     */
    private String lastResultText = "";

    public SpeechDialog() {
        super();
    }

    /**
     * The result is passed to Home through HandleBlackboard rather than through the intent. The
     * flags clear any activities above Home and allow starting from a context outside an activity.
     */
    private void launchHome(ViaAsrResult afferentInfo) {
        Intent intent = new Intent(this, Home.class);
        afferentInfo.setFromWhere(fromWhere);
        StartHomeInfo startHomeInfo = new StartHomeInfo();
        startHomeInfo.mAfferentInfo = afferentInfo;
        startHomeInfo.mFromWhere = fromWhere;
        HandleBlackboard.setStartHomeInfo(startHomeInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onResult(TtsRequest ttsItem) {

    }

    @Override
    public void onPartialResults(final ArrayList recognizerResultList) {

    }

    @Override
    public boolean onShowError(int titleId, int summaryId, int errorCode) {
        // In test mode the first error shown ends the dialog with its error code as the result code.
        if (testMode) {
            setResult(errorCode);
            finish();
        }
        return false;
    }

    @Override
    public void onRecordStart() {
        // Puts back the title read from the intent, or the default prompt that onPrepareData set.
        mDialogView.getMainTitle().setText(title);
    }

    @Override
    public void onResults(final ArrayList recognizerResultList) {

        // An empty list skips to the end of the method, which sends MSG_ERROR with arg1 10.
        if (recognizerResultList.size() > 0) {
            AppLogger.logDebug(tag, "--------------------has result");

            if (recognizerResultList.size() > 0) {
                ViaAsrResult recognizerResult = (ViaAsrResult) recognizerResultList.get(0);

                // A null first result gets the same MSG_ERROR with arg1 10 as an empty list does.
                if (recognizerResult == null) {
                    Message msg = speechController.obtainMessage(SpeechHandler.MSG_ERROR, 10, 0);
                    speechController.sendMessage(msg);
                    return;
                }
                if (testMode) {
                    // 测试模式下返回识别结果
                    Intent intent = new Intent();
                    AppLogger.logDebug(tag, "recognizerResult = "
                            + recognizerResult.toString());
                    intent.putExtra(extraDataKey, recognizerResult);
                    intent.putExtra(extraTimeKey, lastResultText);
                    setResult(RESULT_OK, intent);
                    finish();
                    lastResultText = "";
                    return;
                }
                // 快捷指令处理
                ShortcutHandler sch = new ShortcutHandler(this);
                // Shortcut commands take precedence over both grid-mode dispatch and Home.
                if (sch.handle(recognizerResult)) {
                    AppLogger
                            .logDebug(tag,
                                    "--------------------shortcut handle success");
                    finish();
                    return;
                }
                // For from_where 128 or 256, the result is dispatched to grid mode and the dialog
                // stays open. update then shows the handler's result with this dialog registered
                // as an observer.
                if (fromWhere == 128
                        || fromWhere == 256) {
                    // 从网格的开始语音过来的
                    HandlerContext hCtx = new HandlerContext(this);
                    hCtx.addObservers(this);

                    LauncherManager.dispatchHandler(hCtx,
                            HandlerType.GridMode, recognizerResult);
                } else {
                    // The flag is set before launchHome calls finish. That lets finish see it and
                    // skip restarting speech wake in car mode.
                    HandleBlackboard.setIntentFromSpeechDialogToHome(true); // 表明从SpeechDialog跳转到Home
                    launchHome(recognizerResult);
                }
                return;
            }
        }
        Message msg = speechController.obtainMessage(SpeechHandler.MSG_ERROR, 10, 0);
        speechController.sendMessage(msg);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void finish() {
        // Any session that is not idle is cancelled, including when the right button has already
        // sent MSG_CANCEL_RECOGIZE.
        if (speechController != null
                && speechController.getState() != SpeechHandler.STATE_IDLE) {
            AppLogger.logDebug(tag, "------------>> finish()1 enterCancelState");
            speechController.enterCancelState();
        } else {
            AppLogger.logDebug(tag, "------------>> finish()2 MODE_IDLE");
        }
        // Speech wake is restarted in car mode with arguments 0, 1 and 800L, except when the
        // result has been sent to Home.
        if (CarModeManager.isCarModeOpen()
                && !HandleBlackboard
                        .isIntentFromSpeechDialogToHome()) { // 在退出的时候重新启动语音唤醒
            SpeechWakeHelper.startSpeechWake(SpeechDialog.this, 0,
                    1, 800L);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        AppLogger.logDebug(tag, "-------->> onClick()");
        // The cancel message is sent only for an active session. The dialog closes either way.
        if (v == mDialogView.getRightButton()) {
            if (speechController.getState() != SpeechHandler.STATE_IDLE) {
                speechController.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
            }
            finish();
        } else if (v == mDialogView.getSingleCancelButton()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.logDebug(tag, "------------>>> onDestroy()");
        // The headset connection flag is cleared when the dialog is destroyed.
        if (HeadsetManager.getInstance().isConnected()) {
            HeadsetManager.getInstance().setConnected(false);
        }
        if (speechHelper != null) {
            speechHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLogger.logDebug(tag, "------------>> onPause()");
        super.onPause();
        // Losing the foreground ends the dialog, and finish then cancels any active session.
        finish();
    }

    @Override
    protected void onPost() {
        super.onPost();
        // The headset callback is set before initWith starts the session.
        HeadsetManager.getInstance().setCallback(speechController, startIntent);
        // Location starts only for from_where values 2, 14, 15, 16, 17 and 18. A launch with
        // neither scene extra is set to 14, so it always starts locating.
        if (fromWhere == 2
                || fromWhere == 14
                || fromWhere == 15
                || fromWhere == 16
                || fromWhere == 18
                || fromWhere == 17) {
            AppLogger.logDebug(tag,
                    "onCreate start from widget or shortcut , start locating.");
            LocationHelper.getInstance(SpeechDialog.this).start();
        }

        // Music is paused and a news TTS stop is broadcast before the session starts.
        MusicPluginManager.getInstance().pause();
        BroadcastSender.getInstance(this).sendAction(
                "com.iflytek.viafly.NEWS_TTS_STOP_ACTION");
        // Starts the session with the startIntent that onPrepareData built.
        speechController.initWith(null, startIntent);
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        title = getIntent().getStringExtra("title");
        // 用于进行语义识别
        localScene = getIntent().getStringExtra("local_scene");
        webScene = getIntent().getStringExtra("web_scene");
        // Defaults to 2 when the intent has no from_where extra.
        fromWhere = getIntent().getIntExtra("from_where",
                2);
        testMode = getIntent().getBooleanExtra("start_from_test", false);
        ConfigManager configDataCenter = ConfigManager
                .getInstance(getApplicationContext());
        configDataCenter.getStatManager().setCallback(this);

        startIntent = new Intent();

        // Engine bits: a local scene adds 1 and a web scene adds 0x10, so both together give 0x11,
        // which is 17.
        int engineType = 0;
        if (localScene != null) {
            startIntent.putExtra("local_scene", localScene);
            engineType |= 1;
        }
        if (webScene != null) {
            startIntent.putExtra("web_scene", webScene);
            engineType |= 0x10;

            // Only the message web scene adds a vad_end_time of 1200.
            if ("message".equals(webScene)) {
                startIntent.putExtra("vad_end_time", 1200);
            }
        }

        // With neither scene, the default engine value of 17 and the scene value all are used for
        // both. The title becomes the please_speak prompt, replacing any title extra.
        if (localScene == null && webScene == null) {
            title = getString(R.string.please_speak);
            engineType = 17;
            startIntent.putExtra("web_scene", "all");
            startIntent.putExtra("local_scene", "all");

            // 在没有语义的情况下，重设语音入口
            fromWhere = 14;
        }

        // A long-press search launch sets from_where to 15, overriding any earlier value,
        // including 14.
        if (getIntent().getAction() != null && // 判断是否是从系统长按HOME键弹出起来的
                getIntent().getAction()
                        .equals(Intent.ACTION_SEARCH_LONG_PRESS)) {
            fromWhere = 15;
        }
        startIntent.putExtra("engine_type", engineType);

        // Translation settings are reset for each new dialog.
        HandleBlackboard.setTranlationMode(false);
        HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);

        speechHelper = new SpeechServiceProxy(this);// 创建语音处理类
        speechController = new SpeechHandler(this, waveImages, speechHelper); // 创建消息处理

        // The simple class name, SpeechDialog, is used as the session id.
        String temp = this.getClass().getSimpleName();

        speechController.setSessionId(temp);

        // Speech wake is stopped for the session in car mode. finish restarts it later.
        if (CarModeManager.isCarModeOpen()) {
            // 在进入语音的时候强制停止启动语音唤醒
            SpeechWakeHelper.stopSpeechWake(SpeechDialog.this);
        }

    }

    @Override
    protected void onStop() {
        AppLogger.logDebug(tag, "onStop");
        super.onStop();
        if (speechController != null) {
            // Stopping also sends MSG_CANCEL_RECOGIZE to the speech handler, as the right button
            // does while a session runs.
            speechController.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
    }

    @Override
    protected void registerListener() {
        ((DialogSpeechView) mDialogView).setSpeechListener(this);
        // Only the right button and the single button are wired for clicks. The left button is not
        // registered.
        mDialogView.getRightButton().setOnClickListener(this);
        mDialogView.getSingleCancelButton().setOnClickListener(this);
    }

    @Override
    protected void setView() {
        // Needs speechController and startIntent from onPrepareData, so this must run after it.
        mDialogView = new DialogSpeechView(SpeechDialog.this,
                speechController, startIntent);
        // 设置布局参数
        this.setContentView(mDialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // 设置标题
        if (title != null) {
            // A null title leaves the view's default title in place.
            mDialogView.getMainTitle().setText(title);
        }
    }

    @Override
    public void update(Observable observable, Object param) {
        // A null notification is ignored. Any other value is treated as a HandlerResult, which is
        // shown with only a confirm button while the progress bar and recorder view are hidden.
        if (param != null) {
            HandlerResult handlerResult = (HandlerResult) param;
            String messageTitle = handlerResult.getMessageTitle();
            String messageSummary = handlerResult.getMessageSummary();
            DialogSpeechView speechView = (DialogSpeechView) mDialogView;
            speechView.getMainTitle().setText(messageTitle);
            speechView.getPromptView().setVisibility(View.VISIBLE);
            speechView.getPromptView().setText(messageSummary);
            speechView.getProgressBar().setVisibility(View.GONE);
            speechView.getRecorderView().setVisibility(View.GONE);
            speechView.getSingleCancelButton().setVisibility(View.VISIBLE);
            speechView.getSingleCancelButton().setText(
                    R.string.btn_confirm);
            speechView.getFootLevel2Bar().setVisibility(View.GONE);
        }

    }
}
