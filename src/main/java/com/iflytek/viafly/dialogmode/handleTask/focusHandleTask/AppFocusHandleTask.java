/*
 * Handles a spoken request to open an installed app: it shows a tip, searches local apps by the
 * requested name, then launches a single exact match after a delay, lists several matches, or
 * reports that none was found. Every launch goes through delayIntentApplication, whose posted
 * runnable checks getCancelReason first, so a cancel during the wait stops the launch.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask;

import android.os.Handler;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.handleTask.AbsHandleTask;
import com.iflytek.viafly.dialogmode.handleTask.TaskHandlerHelper.TTSContentType;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base.AbsFocusHandleTask;
import com.iflytek.viafly.dialogmode.ui.WidgetAppLocalSearchView;
import com.iflytek.viafly.dialogmode.ui.WidgetViaFlyAnswerView;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;

import unnamed.AppItem;
import unnamed.AppManager;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.AppLogger;
import unnamed.SettingsManager;

public class AppFocusHandleTask extends AbsFocusHandleTask {

    static final String TAG = AppFocusHandleTask.class.getSimpleName();

    @Override
    public boolean handleFocusResult(RecognizerResult mRecognizerResult, FilterResult mFilterResult) {
        // The answer view is created only in this branch; later lines call setAnswerText on
        // mAnswerView, so when mTip is already set the inherited view must already exist.
        if (mTip == null || mTip.equals("")) {
            mTip = mContext.getResources().getString(R.string.app_launch_tip);
            mAnswerView = mHandlerHelper.createWidgetAnswerView();
            mAnswerView.setAnswerText(mTip);
            mHandlerHelper.delayedAddChildView(mAnswerView, 1350L);
        }

        boolean handle = false;
        final WidgetAppLocalSearchView view = new WidgetAppLocalSearchView(mContext, mHandlerHelper.getContainer());
        view.setLayoutParams(mHandlerHelper.createCommonLayoutParams());
        final SurfInternetFilterResult localAppInfo = (SurfInternetFilterResult) mFilterResult;
        String operation = localAppInfo.getOperation();

        // Only the launch operation counts as handled; any other operation just speaks the current
        // tip and returns false.
        if ("launch".equals(operation)) {
            handle = true;
            if (view.searchApp(localAppInfo.getSearchName())) {

                //단일 프로그램일 때
                if ((view.getAppItems().size() == 1 && (((AppItem) view.getAppItems().get(0)).getAppName().equals(localAppInfo.getSearchName())))) {

                    // Reached only for exactly one result whose name equals the search name; the
                    // tip becomes fixed text followed by that name.
                    mTip = "\u6b63\u5728\u6253\u5f00" + localAppInfo.getSearchName();
                    mAnswerView.setAnswerText(mTip);
                    mHandlerHelper.delayedTTS(mTip, mTtsListener, 2350L, TTSContentType.normal);
                    // In play mode 1 the cancel button and the launch use the same delay, derived
                    // from the tip, so both share one waiting window.
                    if (SettingsManager.getInstance().getPlayMode() == 1) {
                        final long delayedTime = getDelayedTime(mTip);
                        mAnswerView.showCancelButton(delayedTime);
                        delayIntentApplication(view, delayedTime);
                    } else {
                        // Otherwise the button gets 6500 ms: after the 3500 ms timeout, if speech
                        // is still playing the launch waits another 3000 ms (3500 + 3000 = 6500,
                        // matching the button), else it launches at once and the button is hidden.
                        mAnswerView.showCancelButton(3000L + 3500L);
                        //设置超时
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppLogger.e(TAG, "delayed time out, currentTTSState is " + String.valueOf(currentTTSState));
                                if (currentTTSState == AbsHandleTask.TTSState.playing) {
                                    delayIntentApplication(view, 3000L);
                                } else {
                                    delayIntentApplication(view, 0);
                                    mAnswerView.hideCancelButton();
                                }
                            }
                        }, 3500L);
                    }
                    //查找到多个
                } else {
                    // Several matches, or one whose name differs from the search name, show the
                    // list view and a tip with the match count.
                    mHandlerHelper.delayedAddChildView(view, 2850L);
                    mTip = "\u627e\u5230" + view.getAppItems().size() + "\u4e2a\u5e94\u7528\u7a0b\u5e8f";
                    mAnswerView.setAnswerText(mTip);
                    mHandlerHelper.delayedTTS(mTip, mTtsListener, 2350L, TTSContentType.normal);
                }
            } else {
                // No match: the current tip is spoken first, then a second answer view with a
                // not-found message is added and spoken at 4850 ms.
                mHandlerHelper.delayedTTS(mTip, mTtsListener, 2350L, TTSContentType.normal);
                final WidgetViaFlyAnswerView answerView = mHandlerHelper.createWidgetAnswerView();
                answerView.setAnswerText("\u6ca1\u6709\u627e\u5230" + localAppInfo.getSearchName());
                mHandlerHelper.delayedAddChildViewAndSpeek(answerView, answerView.getAnswerText(), mTtsListener, 4850L);
            }
        } else {
            mHandlerHelper.delayedTTS(mTip, mTtsListener, 2350L, TTSContentType.normal);
        }
        return handle;
    }

    /**
     * Posts on a Handler bound to the calling thread, which therefore needs a Looper. It launches
     * the first item, so the list must be non-empty; here it is reached only after a single exact
     * match. Media and speech are stopped after the launch.
     */
    final void delayIntentApplication(final WidgetAppLocalSearchView view, long time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCancelReason() != null) {
                    AppLogger.i(TAG, "mIsCanceled is true, so not handle launcherResult");
                    return;
                }
                AppManager.getInstance().launchApp((AppItem) view.getAppItems().get(0));
                mHandlerHelper.stopPlayer();
                mHandlerHelper.stopSpeak();
            }
        }, time);
    }
}
