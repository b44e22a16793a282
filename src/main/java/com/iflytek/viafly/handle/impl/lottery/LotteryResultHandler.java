/*
 * Shows a lottery answer and then, after a delay derived from the tip, opens the result URL in the
 * browser unless the user cancelled in the meantime. onFinishFilter must run before onSuccess,
 * because it stores the cast result that onSuccess reads.
 */
package com.iflytek.viafly.handle.impl.lottery;

import android.os.Handler;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.LotteryFilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;

import unnamed.AppLogger;
import unnamed.LauncherManager;
import unnamed.ResultType;

public class LotteryResultHandler extends ResultHandler {

    private static final String TAG = "LotteryResultHandler";

    private LotteryFilterResult mLotteryFilterResult;

    @Override
    public void onFinishFilter(ViaAsrResult result, FilterResult filterResult) {
        super.onFinishFilter(result, filterResult);
        String text = filterResult.getRawText();
        createQuestionView(text);

        mLotteryFilterResult = (LotteryFilterResult) filterResult;
        AppLogger.logDebug(TAG, "------>>>" + mLotteryFilterResult.toString());
    }

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult filterResult) {
        super.onSuccess(result, filterResult);
        // Declared final so the delayed Runnable can capture it.
        final String url = mLotteryFilterResult.getUrl();
        AppLogger.logDebug(TAG, "----------------->>>url: " + url);
        // A null or empty URL shows no answer and schedules no launch.
        if (url != null && !"".equals(url)) {
            createAnswerView(filterResult);

            // The same delay times both the temporary cancel button and the browser launch, so the
            // button stays up for the whole wait.
            long delayedTime = getDelayedTime(filterResult.getTip());
            mAnswerView.showCancelButtonForTemp(delayedTime);

            // new Handler() binds to the calling thread's Looper, so onSuccess must run on a
            // thread that has one; the Runnable runs on that same thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // 启动浏览器,若不是被取消状态则跳转
                    if (getCancelReason() == null) {
                        // Reached only when no cancel reason was set during the wait; the cancel
                        // button is removed before the browser opens.
                        mAnswerView.dismissCancelButton();
                        startBrowserActivity(url);
                    }
                }
            }, delayedTime);
        }
    }

    /**
     * Passes the URL through unchanged, with no fallback, in the lottery scene, and always returns
     * true.
     */
    public boolean startBrowserActivity(String url) {
        AppLogger.logInfo(TAG, "startBrowserActivity begin, url is " + url);
        BrowserCallParam param = new BrowserCallParam();
        param.scene = ResultType.lottery;
        param.url = url;
        LauncherManager.startBrowserWithParam(mContext, mRecognizerResult, param);
        return true;
    }
}
