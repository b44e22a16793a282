/*
 * Serves a dialog-mode task with views, speech, audio, and launching of a recognition result. Most
 * operations have a delayed form posted to a Handler. When a posted runnable runs, it first asks
 * the owning task whether it has a cancel reason and skips the work if so, so cancelling a task
 * quietly drops everything still queued. The audio player is created lazily on first use, and
 * speak stops it before speaking.
 */
package com.iflytek.viafly.dialogmode.handleTask;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.interfaces.DisplayComponent;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.LauncherManager;
import unnamed.PlayCallback;
import unnamed.PlayerClient;
import unnamed.SpeechSynthesizer;
import unnamed.TextTagUtils;

/**
 * 对话模式任务的界面与播报辅助类：创建控件、延时加入容器、TTS播报、音频播放以及启动语义结果对应的功能。
 * 延时的操作在任务被取消后不再执行
 */
public class TaskHandlerHelper {

    private static final String TAG = TaskHandlerHelper.class.getSimpleName();

    /**
     * TTS播报内容的类型
     */
    public enum TTSContentType {
        normal, translation, weather
    }

    /**
     * Created on the constructing thread, so it uses that thread's Looper and runs all delayed
     * work there.
     */
    private final Handler mHandler = new Handler();

    private final Context mContext;

    private final WidgetContainerInterface mContainer;

    private final AbsHandleTask mTask;

    private PlayerClient mPlayer;

    public TaskHandlerHelper(Context context, WidgetContainerInterface container, AbsHandleTask task) {
        mContext = context;
        mContainer = container;
        mTask = task;
    }

    private boolean isCanceled() {
        // Any cancel reason counts, including activity_stop.
        return mTask.getCancelReason() != null;
    }

    private PlayerClient getPlayer() {
        // Created on first playback; stopPlayer does nothing while it is still null.
        if (mPlayer == null) {
            mPlayer = new PlayerClient(mContext);
        }
        return mPlayer;
    }

    public boolean activityIsFinishing() {
        // A context that is not an Activity is never treated as finishing.
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }

    public WidgetContainerInterface getContainer() {
        return mContainer;
    }

    public LinearLayout.LayoutParams createCommonLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10 dp bottom margin spaces consecutive answers, and the width fills the container.
        params.bottomMargin = AndroidUtils.dpToPx(mContext, 10);
        return params;
    }

    public WidgetViaFlyAnswerView createWidgetAnswerView() {
        WidgetViaFlyAnswerView answerView = new WidgetViaFlyAnswerView(mContext, mTask);
        answerView.setLayoutParams(createCommonLayoutParams());
        return answerView;
    }

    /**
     * 把控件加入对话容器：显示组件交给容器，其它控件直接加入容器视图
     */
    public void addChildView(View child) {
        // A display component goes through the container's own method. A plain view is added only
        // when the container is also a ViewGroup; otherwise it is dropped without error.
        if (child instanceof DisplayComponent) {
            mContainer.addDisplayComponent((DisplayComponent) child);
        } else if (mContainer instanceof ViewGroup) {
            ((ViewGroup) mContainer).addView(child);
        }
    }

    public void delayedAddChildView(final View child, long delayedTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a cancel or finish
                // during the delay skips the add.
                if (!isCanceled() && !activityIsFinishing()) {
                    addChildView(child);
                }
            }
        }, delayedTime);
    }

    public void delayedAddChildViewAndSpeek(View child, String text, PlayCallback listener, long delayedTime) {
        delayedAddChildView(child, delayedTime);
        // Null or empty text adds the view without speaking; otherwise both are posted with the
        // same delay.
        if (text != null && !text.equals("")) {
            delayedTTS(text, listener, delayedTime, TTSContentType.normal);
        }
    }

    public void delayedTTS(final String text, final PlayCallback listener, long delayedTime,
            final TTSContentType contentType) {
        AppLogger.d(TAG, "delayedTTS, text is " + text + " ,delayedTime is " + delayedTime);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the view add, a finishing activity does not stop the speech; only
                // cancellation does.
                if (!isCanceled()) {
                    speak(text, listener, contentType);
                }
            }
        }, delayedTime);
    }

    /**
     * 立即播报，天气以标准语调播报，翻译使用英文发音人
     */
    public void speak(String text, PlayCallback listener, TTSContentType contentType) {
        String[] params = null;
        // Only translations get a parameter array, and other types pass null. Weather text is
        // instead wrapped by TextTagUtils before speaking.
        if (contentType == TTSContentType.translation) {
            params = new String[] { "type", Integer.toString(1), "", "catherine" };
        } else if (contentType == TTSContentType.weather) {
            text = TextTagUtils.wrapTagX1K2(text);
        }
        // Stops audio playback first so that a running clip does not overlap the speech.
        stopPlayer();
        SpeechSynthesizer.getInstance(mContext).speak(text, params, listener);
    }

    public void stopSpeak() {
        SpeechSynthesizer.getInstance(mContext).isSpeaking(mTask.mTtsListener);
    }

    public void playAsync(String url) {
        // A cancelled task plays nothing. This check also covers delayedPlayAsync, whose runnable
        // has no check of its own.
        if (!isCanceled()) {
            stopSpeak();
            getPlayer().play(url);
        }
    }

    public void delayedPlayAsync(final String url, long delayedTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playAsync(url);
            }
        }, delayedTime);
    }

    public void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * 启动语义结果对应的功能模块
     */
    public boolean launcherResult(RecognizerResult result) {
        // Both audio outputs are halted before control passes to the launched module.
        stopPlayer();
        stopSpeak();
        // Copies the recognizer result's fields into the launcher's result type, in constructor
        // order.
        ViaAsrResult asrResult = new ViaAsrResult(result.mVersion, result.mConfidence, result.mEngine,
                result.mFocus, result.mContent, result.mXmlDoc);
        return LauncherManager.getInstance(mContext).handleRecognizerResult(mContext, asrResult);
    }

    public void delayedLauncherResult(final RecognizerResult result, long delayedTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A cancelled task must not launch anything when the delay ends.
                if (isCanceled()) {
                    AppLogger.i(TAG, "task is canceled, so not handle launcherResult");
                    return;
                }
                try {
                    launcherResult(result);
                } catch (Exception e) {
                    // Exceptions from launching are logged and swallowed so that they do not
                    // escape the posted runnable.
                    AppLogger.w(TAG, "delayedLauncherResult error", e);
                }
            }
        }, delayedTime);
    }
}
