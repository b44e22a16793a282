/*
 * Plays a news result: it parses the raw recognizer result itself, ignoring the filter result,
 * builds a news view that starts playback, and adds it at 2850 ms. cancelTask pauses that playback
 * unless the activity is stopping, and resumeTask clears the stored cancel reason.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.dialogmode.handleTask.HandleTask.CancelReason;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base.AbsFocusHandleTask;
import com.iflytek.viafly.dialogmode.ui.WidgetNewsView;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.NewsParser;
import unnamed.NewsResult;

/**
 * 新闻播报业务
 *
 */
public class NewsFocusHandleTask extends AbsFocusHandleTask {
    private static final String TAG = NewsFocusHandleTask.class.getSimpleName();
    private WidgetNewsView newsView;

    @Override
    public boolean handleFocusResult(RecognizerResult recognizerResult,
                                     FilterResult filterResult) {
        boolean handle = true;
        NewsParser newsParser = new NewsParser();
        NewsResult newsResult = (NewsResult) newsParser.parse(recognizerResult);
        newsView = new WidgetNewsView(mContext, mHandlerHelper.getContainer());
        newsView.setLayoutParams(mHandlerHelper.createCommonLayoutParams());
        // Playback starts before the view is attached, which happens 2850 ms later.
        newsView.startPlay(newsResult, this, mHandlerHelper);
        mHandlerHelper.delayedAddChildView(newsView, 2850L);
        return handle;
    }

    @Override
    public boolean cancelTask(CancelReason cancelReason) {
        if (mIsCurrentTask) {
            mCancelReason = cancelReason;
            // An activity stop records the reason but leaves the news view unpaused.
            if (mCancelReason != CancelReason.activity_stop) {
                if (newsView != null) {
                    newsView.pause();
                }
            }
            if (mAnswerView != null && mAnswerView.isCancelButtonVisible()) {
                mAnswerView.hideCancelButton();
                showCancelView();
            }
        }
        // Returns true even when this is not the current task and nothing changed.
        return true;
    }

    public void resumeTask() {
        mCancelReason = null;
    }
}
