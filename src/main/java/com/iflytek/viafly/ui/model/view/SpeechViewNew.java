/*
 * Draws the newer microphone button, with a wave bar on each side and a rotating waiting
 * indicator, and tracks a SpeakBtnState. The request callbacks set that state to init,
 * onRecordStart to recording, onRecordStop to waiting_result, and errors, cancel and finish to
 * idle. Every change goes through setState, which tells the SpeakBtnStateListener only about real
 * changes, and each callback is also passed on to an optional SpeechViewUpdater. Images are chosen
 * by skin resource name, and custom names from setIdleBackgrounds and setWakeupBackgrounds
 * override built-in defaults. Delayed tasks on a Handler start the waiting animation 300 ms after
 * recording stops and restore the error backgrounds after 1 s; these tasks and the dialog
 * listeners read state back through the static getters.
 */
package com.iflytek.viafly.ui.model.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLinearLayout;

import java.util.ArrayList;

import unnamed.SpeechSettingsClickListener;
import unnamed.ReuploadClickListener;
import unnamed.NoReuploadClickListener;
import unnamed.BackgroundUpdater;
import unnamed.SpeakBtnStateListener;
import unnamed.SpeakBtnState;
import unnamed.SpeechViewUpdater;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.SpeechHandler;
import unnamed.SpeechHandlerCallback;
import unnamed.TtsRequest;
import unnamed.ShowWaitingAnimationTask;
import unnamed.ContextDismissListener;

/**
 * 语音UI操作View，对应主界面的用户交互模块。<br>
 * 语音所有相关操作的UI变化都在在此处进行操作。
 */
public class SpeechViewNew extends XLinearLayout implements SpeechHandlerCallback {

    /**
     * Apart from setCallback in setRecognizer, this view uses the recognizer only by exposing it
     * through getRecognizer.
     */
    private SpeechHandler recognizer;

    /**
     * UI控件
     */
    private XImageView leftVoiceBar; // 左侧声波图
    private XImageView rightVoiceBar; // 右侧声波图
    private FrameLayout mainButtonFrame; // 主要的按钮框
    private XImageView micImage; // 麦克风图
    private XImageView micBackgroundImage; // 麦克风背景图
    private XImageView micWaitingImage; // 麦克风等待图片
    private LinearLayout waitingPanel; // waiting图片的容器
    private RotateAnimation rotateAnimation; // 图片旋转动画

    /**
     * 数据相关变量
     */
    private String[] leftWaveNames;
    private String[] rightWaveNames;
    /**
     * Null until initViews sets idle; it changes only through setState.
     */
    private SpeakBtnState state; // 麦克风按钮状态
    /**
     * Custom skin image names; wherever one is null the methods fall back to a built-in name, and
     * the idle and wakeup names are also exposed through static getters.
     */
    private String idleBackground;
    private String wakeupBackground;
    private String wakeupPressedBackground;
    private String wakeupErrorBackground;
    private SpeechViewUpdater listener;
    private Intent intent;
    private SpeakBtnStateListener stateListener;
    private TtsRequest recognizeInfo;

    /**
     * 用于延时任务的handler
     */
    private Handler handler = new Handler();

    /**
     * The idle-state pressed and error image names given to setIdleBackgrounds; onRecordStart uses
     * the first and showWakeupError the second.
     */
    private String pressedBackground;
    private String errorBackground;

    private FrameLayout contentView;
    private LinearLayout layout;

    public SpeechViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpeechViewNew(Context context) {
        super(context);
        initViews();
    }

    /*
     * 供延时任务和对话框按钮监听类访问内部状态
     */
    public static RotateAnimation getRotateAnimation(SpeechViewNew view) {
        return view.rotateAnimation;
    }

    public static LinearLayout getWaitingPanel(SpeechViewNew view) {
        return view.waitingPanel;
    }

    public static SpeakBtnState getCurrentState(SpeechViewNew view) {
        return view.state;
    }

    public static XImageView getWaitingImage(SpeechViewNew view) {
        return view.micWaitingImage;
    }

    public static Intent getIntent(SpeechViewNew view) {
        return view.intent;
    }

    public static TtsRequest getRecognizeInfo(SpeechViewNew view) {
        return view.recognizeInfo;
    }

    public static SpeechHandler getRecognizer(SpeechViewNew view) {
        return view.recognizer;
    }

    public static String getIdleBackground(SpeechViewNew view) {
        return view.idleBackground;
    }

    public static XImageView getMicView(SpeechViewNew view) {
        return view.micImage;
    }

    public static String getWakeupBackground(SpeechViewNew view) {
        return view.wakeupBackground;
    }

    public static XImageView getMicBackgroundView(SpeechViewNew view) {
        return view.micBackgroundImage;
    }

    /**
     * 初始化整体View的构成。
     */
    private void initViews() {
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // 将对应的xml转换成View加进来。
        contentView = (FrameLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.viafly_main_speech_view_new, null);
        // The layout was inflated with a null root, so these MATCH_PARENT params decide its size
        // inside this view.
        addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        leftVoiceBar = (XImageView) contentView.findViewById(R.id.left_voice_bar);
        rightVoiceBar = (XImageView) contentView.findViewById(R.id.right_voice_bar);
        mainButtonFrame = (FrameLayout) contentView.findViewById(R.id.main_button);
        micImage = (XImageView) contentView.findViewById(R.id.main_button_mic);
        micBackgroundImage = (XImageView) contentView.findViewById(R.id.main_button_mic_bg);
        micWaitingImage = (XImageView) contentView.findViewById(R.id.main_button_mic_waiting);
        waitingPanel = (LinearLayout) contentView
                .findViewById(R.id.main_button_mic_waiting_panel);
        layout = (LinearLayout) contentView.findViewById(R.id.speech_view_new_layout);

        // 初始化变量
        leftWaveNames = new String[] { "image.main_wave_left_0", "image.main_wave_left_1",
                "image.main_wave_left_2", "image.main_wave_left_3", "image.main_wave_left_4", };
        rightWaveNames = new String[] { "image.main_wave_right_0", "image.main_wave_right_1",
                "image.main_wave_right_2", "image.main_wave_right_3", "image.main_wave_right_4", };

        // One animation is created and reused; showError and onFinish cancel it, and onCancel
        // cancels it when the waiting panel is visible.
        rotateAnimation = createRotateAnimation();
        // The state is still null here, so this call always records idle, but no state listener
        // can be set yet during construction, so nobody is notified.
        setState(SpeakBtnState.idle);
    }

    /**
     * 循环旋转动画，每圈1.5秒，无限重复。
     * 
     * @return 围绕自身中心旋转的动画
     */
    private RotateAnimation createRotateAnimation() {
        // A pivot of 0.5 by 0.5 relative to itself spins the image around its own centre, and
        // linear interpolation keeps the speed even across repeats.
        RotateAnimation _rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        _rotateAnimation.setDuration(1500);
        _rotateAnimation.setRepeatCount(Animation.INFINITE);
        _rotateAnimation.setInterpolator(new LinearInterpolator());
        return _rotateAnimation;
    }

    /**
     * 处理错误状态时根据自定义背景，更新 麦克风 按钮及其 背景按钮的背景.
     * <p>
     * 未定义或者背景值为空，麦克风取默认的，麦克风按钮背景取唤醒错误时的
     */
    private void showWakeupError() {
        // The mic image takes the error name from setIdleBackgrounds, and the ring behind it takes
        // the one from setWakeupBackgrounds.
        if (errorBackground != null) {
            micImage.setCustomBackgound(errorBackground, 0);
        } else {
            micImage.setCustomBackgound("image.main_button_mic_error", 0);
        }

        if (wakeupErrorBackground != null) {
            micBackgroundImage.setCustomBackgound(wakeupErrorBackground, 0);
        } else {
            micBackgroundImage.setCustomBackgound(
                    "image.main_button_mic_wakeup_error_bg", 0);
        }
        // 并根据了给出的数据，定时让背景恢复正常。
        // 此时需要在1秒钟后去还原背景状态
        handler.postDelayed(new BackgroundUpdater(this), 1000);
    }

    public void setRecognizer(SpeechHandler recognizer) {
        this.recognizer = recognizer;
        this.recognizer.setCallback(this);
    }

    public void setStateListener(SpeakBtnStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 更新变量current的状态，如果需要一定会执行通知方法。
     * 
     * @param newState
     */
    public void setState(SpeakBtnState newState) {
        AppLogger.logInfo("ViaFly_SpeechViewNew",
                "setCurState, currentState is " + state + " ,newState is " + newState);

        // Only real changes are stored and reported: showRequest followed by showRequestWithIntent
        // sets init twice, but the listener is notified once.
        if (newState != state) {
            state = newState;
            if (stateListener != null) {
                stateListener.onSpeakBtnStateChange(newState);
            }
        }
    }

    public void setListener(SpeechViewUpdater listener) {
        this.listener = listener;
    }

    /*
     * 语音接口回调
     */
    @Override
    public void onRecordStart() {
        // While recording, the mic shows its pressed image and both wave bars start at level 2
        // until updateRecordingVolume refines them.
        setState(SpeakBtnState.recording);
        // 更新UI主界面的变换
        // 1、更新界面状态
        if (pressedBackground != null) {
            micImage.setCustomBackgound(pressedBackground, 0);
        } else {
            micImage.setCustomBackgound("image.main_button_mic_pressed", 0);
        }
        // 2、声音提示条
        leftVoiceBar.setCustomBackgound("image.main_wave_left_2", 0);
        rightVoiceBar.setCustomBackgound("image.main_wave_right_2", 0);

        leftVoiceBar.setVisibility(VISIBLE);
        rightVoiceBar.setVisibility(VISIBLE);

        if (listener != null) {
            listener.speechViewUpdateInRecodingState();
        }
    }

    public void updateRecordingVolume(int iptVolume) {
        AppLogger.logInfo("ViaFly_SpeechViewNew", "updateUIRecodingVolume, volume is " + iptVolume);
        String leftImageName;
        String rightImageName;

        // Volumes map in pairs: 0 to 1 gives index 1, 2 to 3 gives 2, 4 to 5 gives 3, and 6 gives
        // 4; any other value, for example -1 or 7, gives index 0. Volume 5 therefore picks index 3
        // from both arrays.
        switch (iptVolume) {
        case 0:
        case 1:
            leftImageName = leftWaveNames[1];
            rightImageName = rightWaveNames[1];
            break;
        case 2:
        case 3:
            leftImageName = leftWaveNames[2];
            rightImageName = rightWaveNames[2];
            break;
        case 4:
        case 5:
            leftImageName = leftWaveNames[3];
            rightImageName = rightWaveNames[3];
            break;
        case 6:
            leftImageName = leftWaveNames[4];
            rightImageName = rightWaveNames[4];
            break;
        default:
            leftImageName = leftWaveNames[0];
            rightImageName = rightWaveNames[0];
            break;
        }
        leftVoiceBar.setCustomBackgound(leftImageName, 0);
        rightVoiceBar.setCustomBackgound(rightImageName, 0);
    }

    @Override
    public void showError(int errorTitle, int errorMsg, int errorCode) {

        AppLogger.logInfo("ViaFly_SpeechViewNew", "---------------------->>>updateUIInErrorState()");

        // The idle visuals come back and the waiting spinner stops before any dialog logic, so the
        // button recovers even when no dialog follows.
        setState(SpeakBtnState.idle);
        if (idleBackground != null) {
            micImage.setCustomBackgound(idleBackground, 0);
        } else {
            micImage.setCustomBackgound("image.main_button_mic", 0);
        }
        leftVoiceBar.setVisibility(View.INVISIBLE);
        rightVoiceBar.setVisibility(View.INVISIBLE);
        rotateAnimation.cancel();
        waitingPanel.setVisibility(View.GONE);

        // 一定要执行的方法
        showWakeupError();

        // A dialog appears only when a listener exists and declines the error by returning false.
        if (listener != null
                && !listener.speechViewUpdateInErrorState(errorTitle, errorMsg, errorCode)) {
            StringBuilder dlgMsg = new StringBuilder(getContext().getString(errorMsg));

            if (800008 == errorCode) {
                Log.d("ViaFly_SpeechViewNew", "-------------->>>>> no_network");
                if (getWindowToken() == null) {
                    return;
                }
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                // 网络错误。
                if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FIRST_ERROR")) {
                    AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_FIRST_ERROR", false);
                    dialogBuilder.setTitle(R.string.error_title_no_network);
                    dialogBuilder.setMessage(getContext().getString(R.string.error_summary_no_network));
                    dialogBuilder.setPositiveButton(R.string.open_network, new ContextDismissListener(
                            this));
                    dialogBuilder.setNegativeButton(R.string.i_know, null);
                } else {
                    dialogBuilder.setTitle(R.string.error_title_no_result);
                    dialogBuilder.setMessage(getContext().getString(R.string.error_summary_no_result));
                    dialogBuilder.setPositiveButton(R.string.open_network,
                            new SpeechSettingsClickListener(this));
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                }
                dialogBuilder.show();
            } else {
                Log.d("ViaFly_SpeechViewNew", "-------------->>>>> other");
                if (getWindowToken() != null) {
                    // Codes from 10001 to 19999 other than 10118 get the generic retry dialog with
                    // ReuploadClickListener; for example 10118 or 20000 show the caller's title
                    // and message with NoReuploadClickListener.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    // 查看错误码是否是需要重新上传音频的错误码
                    if (10118 != errorCode && errorCode > 10000 && errorCode < 20000) {
                        dialogBuilder.setTitle(R.string.error_title);
                        dialogBuilder.setMessage(getContext().getString(R.string.error_summary));
                        dialogBuilder.setPositiveButton(R.string.btn_retry, new ReuploadClickListener(
                                this));
                    } else {
                        dialogBuilder.setTitle(errorTitle);
                        dialogBuilder.setMessage(dlgMsg);
                        dialogBuilder.setPositiveButton(R.string.btn_retryshuo,
                                new NoReuploadClickListener(this));
                    }
                    dialogBuilder.setNegativeButton(R.string.cancel, null);
                    dialogBuilder.show();
                }
            }
        }
    }

    /**
     * Volume drawables are ignored; the wave levels come from updateRecordingVolume instead.
     */
    @Override
    public void showDrawable(Drawable volumeDrawable) {

    }

    @Override
    public void showPartialResult(ArrayList arrayList) {
        if (listener != null) {
            listener.handleParticalResult(arrayList);
        }
    }

    /**
     * Each array needs at least five names, because updateRecordingVolume reads indices 0 to 4.
     */
    public void setWaveNames(String[] leftWaveNames, String[] rightWaveNames) {
        this.leftWaveNames = leftWaveNames;
        this.rightWaveNames = rightWaveNames;
    }

    @Override
    public void showRequest(TtsRequest requestInfo) {
        // 重置为初始化状态
        setState(SpeakBtnState.init);
        // The start of a request hides any waiting indicator left from an earlier round.
        waitingPanel.setVisibility(GONE);

        if (listener != null) {
            listener.speechViewUpdateInSNState(requestInfo);
        }
    }

    @Override
    public void showRequestWithIntent(TtsRequest recognizeInfo, Intent intent) {
        // 当前状态为初始化，应该重置
        setState(SpeakBtnState.init);

        if (listener != null) {
            listener.speechViewUpdateInInitState();
        }
        // These are stored after the listener call, so speechViewUpdateInInitState still sees the
        // previous request and intent through the getters.
        this.recognizeInfo = recognizeInfo;
        this.intent = intent;
    }

    @Override
    public void onRecordStop() {
        // 录音结束后，进入waiting状态。
        setState(SpeakBtnState.waiting_result);

        // 更新UI主界面的变换
        // 1、更新界面状态
        if (idleBackground != null) {
            micImage.setCustomBackgound(idleBackground, 0);
        } else {
            micImage.setCustomBackgound("image.main_button_mic", 0);
        }

        // 2、声音提示条
        leftVoiceBar.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the bars' space, so the mic button does not shift.
        rightVoiceBar.setVisibility(View.INVISIBLE);

        // 3. 开启旋转动画
        handler.postDelayed(new ShowWaitingAnimationTask(this), 300);

        if (listener != null) {
            listener.speechViewUpdateInWaitingResultState();
        }
    }

    /**
     * Any argument may be null; that case then falls back to its built-in image.
     */
    public void setIdleBackgrounds(String background, String pressedBackground,
            String errorBackground) {
        this.idleBackground = background;
        this.pressedBackground = pressedBackground;
        this.errorBackground = errorBackground;
    }

    /**
     * Only the normal and error names are read, through getWakeupBackground and showWakeupError;
     * null falls back to the defaults.
     */
    public void setWakeupBackgrounds(String background, String pressedBackground,
            String errorBackground) {
        this.wakeupBackground = background;
        this.wakeupPressedBackground = pressedBackground;
        this.wakeupErrorBackground = errorBackground;
    }

    @Override
    public void showResult(ArrayList result) {
        // The result is not checked, so null or empty lists reach the listener unchanged.
        if (listener != null) {
            listener.handleLastResult(result);
        }
    }

    @Override
    public void onCancel() {
        // 如果不是空闲状态，就认为是出现错误
        if (state != SpeakBtnState.idle) {
            showWakeupError();
        }

        // The state check above must come before this reset, because after it the state is always
        // idle.
        setState(SpeakBtnState.idle);
        if (idleBackground != null) {
            micImage.setCustomBackgound(idleBackground, 0);
        } else {
            micImage.setCustomBackgound("image.main_button_mic", 0);
        }
        leftVoiceBar.setVisibility(View.INVISIBLE);
        rightVoiceBar.setVisibility(View.INVISIBLE);

        // The spinner is cancelled only while its panel is showing; showError and onFinish cancel
        // it every time.
        if (waitingPanel.getVisibility() == View.VISIBLE) {
            rotateAnimation.cancel();
            waitingPanel.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.speechViewUpdateInCancelState();
        }
    }

    @Override
    public void onFinish() {
        // Finishing returns to idle without changing the mic image and without the error flash.
        setState(SpeakBtnState.idle);
        leftVoiceBar.setVisibility(View.INVISIBLE);
        rightVoiceBar.setVisibility(View.INVISIBLE);
        rotateAnimation.cancel();
        waitingPanel.setVisibility(View.GONE);

        if (listener != null) {
            listener.speechViewUpdateAfterResult();
        }
    }

    /**
     * These getters hand out the inner views so callers can restyle or reposition them.
     */
    public FrameLayout getContentView() {
        return contentView;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public XImageView getLeftVoiceBar() {
        return leftVoiceBar;
    }

    public XImageView getRightVoiceBar() {
        return rightVoiceBar;
    }

    public FrameLayout getMainButton() {
        return mainButtonFrame;
    }

    public XImageView getMicImage() {
        return micImage;
    }

    public XImageView getMicBackgroundImage() {
        return micBackgroundImage;
    }

    public XImageView getMicWaitingImage() {
        return micWaitingImage;
    }

    public SpeakBtnState getState() {
        // Each read is logged along with its value.
        AppLogger.logInfo("ViaFly_SpeechViewNew", "getCurState, currentState is " + state);

        return state;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Beyond the base class behaviour this only logs.
        AppLogger.logInfo("ViaFly_SpeechViewNew", "-------------->>>>onDetachedFromWindow");
    }
}
