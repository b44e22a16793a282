/*
 * Common flow for focus-specific result handlers: handleTask parses a recognition result, shows
 * the user's words as a question bubble, then either answers a failure or stores the tip and hands
 * off to the subclass's handleFocusResult. When the subclass returns false, handleLauncherResult
 * schedules launching the result's action. Depending on the TTS mode, it waits a fixed time, a
 * time derived from the tip length by getDelayedTime, or until speech ends. The mTip and
 * mAnswerView fields set in handleTask are read later by subclasses and by handleLauncherResult,
 * so handleTask must run first.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base;

import android.os.Handler;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.dialogmode.handleTask.AbsHandleTask;
import com.iflytek.viafly.dialogmode.handleTask.AbsHandleTask.TTSState;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.OtherFocusHandleTask;
import com.iflytek.viafly.dialogmode.ui.WidgetCustomerQuestionView;
import com.iflytek.viafly.dialogmode.ui.WidgetViaFlyAnswerView;

import unnamed.ContactUtil;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.FilterResultParser;
import unnamed.AppLogger;
import unnamed.SettingManager;

public abstract class AbsFocusHandleTask extends AbsHandleTask implements
        FocusHandleTask {
    static final String TAG = AbsFocusHandleTask.class.getSimpleName();

    /**
     * Default wait in ms before launching; OVER_TIME is the extra wait granted when speech is
     * still playing once it elapses.
     */
    protected static final long DELAY_TIME = 3500;
    protected static final long OVER_TIME = 3000;


    /**
     * 显示固定的语音/文本字符串工具的对象基准长度 用以确定超过该长度的长度与固定时间的关系
     */
    private static final float NORMAL_STRING_SIZE = 8.f;

    /**
     * 对应基准的时间值，超过基准长度的话与基准字符个数呈线性关系
     */
    private static final long NORMAL_STRING_DELAYED_TIME = 4000;

    /**
     * The no-argument constructor binds it to the Looper of the thread constructing the task, so
     * that thread must have one.
     */
    private Handler handler = new Handler();

    private WidgetCustomerQuestionView createWidgetQuestionView() {
        WidgetCustomerQuestionView widgetQuestionView = new WidgetCustomerQuestionView(
                mContext);
        widgetQuestionView
                .setLayoutParams(mHandlerHelper.createCommonLayoutParams());
        return widgetQuestionView;
    }

    @Override
    public boolean handleTask(final RecognizerResult result) {
        FilterResult filterResult;
        try {
            filterResult = FilterResultParser.getParser(result).parse(result);
            // 增加气泡布局
            WidgetCustomerQuestionView qView = createWidgetQuestionView();
            qView.setQuestionText(filterResult.getRawText());
            mHandlerHelper.addChildView(qView);

            if ("fail".equals(filterResult.getStatus())) { // 失败
                // Skipped while the activity is finishing; otherwise the tip falls back to the
                // description when absent or empty, and the bubble is shown and spoken after 1350
                // ms.
                if (!mHandlerHelper.activityIsFinishing()) {
                    WidgetViaFlyAnswerView widgetAnswerView = mHandlerHelper
                            .createWidgetAnswerView();
                    String tip = filterResult.getTip(); // 取默认/服务器下发的非失败提示
                    if (tip == null || tip.equals("")) {
                        tip = filterResult.getDescription();
                    }
                    /**
                     * 如果没有提示语句，则使用失败提示语句
                     */
                    widgetAnswerView.setAnswerText(tip);
                    mHandlerHelper.delayedAddChildViewAndSpeek(widgetAnswerView,
                            widgetAnswerView.getAnswerText(), mTtsListener,
                            1350);
                }
                return true;
            } else {
                mTip = filterResult.getTip();
                if (mTip != null && !mTip.equals("")) {
                    mAnswerView = mHandlerHelper.createWidgetAnswerView();
                    mAnswerView.setAnswerText(mTip);

                    // 有的AnswerView需要在获取到结果时就显示结果,且其有TTS播报内容。
                    if (result.mFocus.equals("dialog")
                            || result.mFocus.equals("stock")
                            || result.mFocus.equals("translation")
                            || (this instanceof OtherFocusHandleTask)) {
                        // 在AnswerView显示时就播报其tip提示语
                        mHandlerHelper.delayedAddChildViewAndSpeek(mAnswerView,
                                mTip, mTtsListener, 1350);

                    } else {
                        mHandlerHelper.delayedAddChildView(mAnswerView,
                                1350);
                    }
                }
                if (handleFocusResult(result, filterResult)) {
                    return true;
                } else {
                    return handleLauncherResult(result);
                }
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "handleTask error", e);
            return false;
        }
    }

    /**
     * 处理具体的结果数据，各个子任务处理器各自实现
     *
     * @param result       语义结果对象
     * @param filterResult 处理和解释过的对象
     * @return true代表正常执行，否则返回false
     */
    protected abstract boolean handleFocusResult(RecognizerResult result,
                                                 FilterResult filterResult);

    /**
     * 延时执行语义结果对应的操作
     *
     * @param result 语义结果对象
     * @return true代表正常执行，否则返回false
     */
    protected boolean handleLauncherResult(final RecognizerResult result) {
        long delayedTime;
        // Contact-related foci without a tip get a default one from ContactUtil, which also
        // creates the answer view that the timing below checks.
        if ((mTip == null || mTip.equals(""))
                && ("telephone".equals(result.mFocus)
                || "message".equals(result.mFocus) || "contacts"
                .equals(result.mFocus))) {
            ContactUtil contactUtil = new ContactUtil(mContext);
            mTip = contactUtil.getDefaultContactTips(result);
            mAnswerView = mHandlerHelper.createWidgetAnswerView();
            mAnswerView.setAnswerText(mTip);
            mHandlerHelper.delayedAddChildViewAndSpeek(mAnswerView, mTip,
                    mTtsListener, 1350); // 增加气泡
        }
        // In mode 1, launch after a delay sized to the tip, or after DELAY_TIME without an answer
        // view, with the cancel button shown for that long; in other modes, show cancel for 6500
        // ms and decide after 3500 ms.
        if (1 == SettingManager.getInstance().getTtsMode()) {
            if (mAnswerView != null) {
                delayedTime = getDelayedTime(mTip);
                mAnswerView.showCancelButton(delayedTime);
                mHandlerHelper.delayedLauncherResult(result, delayedTime);
            } else {
                mHandlerHelper.delayedLauncherResult(result, DELAY_TIME);
            }
        } else {
            if (mAnswerView != null) {
                mAnswerView.showCancelButton(DELAY_TIME + OVER_TIME);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger.e(TAG,
                            "delayed time out, currentTTSState is "
                                    + String.valueOf(currentTTSState));
                    // If speech is still playing at 3500 ms, launch 3000 ms later (6500 ms total,
                    // matching the cancel button); otherwise launch now and hide the cancel button
                    // early.
                    if (currentTTSState == TTSState.playing) {
                        mHandlerHelper.delayedLauncherResult(result, OVER_TIME);
                    } else {
                        mHandlerHelper.delayedLauncherResult(result, 0);
                        if (mAnswerView != null) {
                            mAnswerView.hideCancelButton();
                        }
                    }
                }

            }, DELAY_TIME);
        }
        return true;
    }

    /**
     * 根据需要显示文本/语音的信息量，计算停留时间
     *
     * @param tip 需要显示的tip
     * @return 停留时长
     */
    protected long getDelayedTime(final String tip) {
        // Up to 10 characters waits 5000 ms and 11 to 15 waits 6000 ms; above 15, two characters
        // are dropped and each remaining one costs 500 ms, e.g. 20 characters give 4000 * 18 / 8 =
        // 9000 ms and 16 give 7000 ms.
        long delayedTime = DELAY_TIME + 1500;
        int length = tip.length();

        if (10 < length && length <= 15) {
            delayedTime = DELAY_TIME + 2500;
        } else if (length > 15) {
            length -= 2;
            delayedTime = (long) (NORMAL_STRING_DELAYED_TIME * length / NORMAL_STRING_SIZE);
        }
        AppLogger.i(TAG, "tip length is " + tip + " ,delayedTime is "
                + delayedTime);
        return delayedTime;
    }

}
