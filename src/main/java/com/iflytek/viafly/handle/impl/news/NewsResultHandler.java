/*
 * Handles news results from speech recognition. On success it either starts one follow-up request
 * for more news, or shows the news. A follow-up reply is parsed by NewsRecognizeFilter and fed
 * back into onSuccess or onFail through mHandler. first_request_flag makes sure only the first
 * qualifying result starts a request; later calls go to the display path. While mCancelReason is
 * set, onSuccess and onFail do nothing; cancel sets it and resumeTask clears it.
 */
package com.iflytek.viafly.handle.impl.news;

import android.content.Context;
import android.os.Handler;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.news.WidgetNewsView;
import com.iflytek.viafly.dialogmode.ui.news.WidgetSohuNewsView;
import com.iflytek.viafly.filter.impl.NewsRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import java.text.SimpleDateFormat;
import java.util.List;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.BroadcastSender;
import unnamed.BusinessManager;
import unnamed.MusicEntry;
import unnamed.NamedItem;
import unnamed.OperationResult;
import unnamed.PlayCallback;
import unnamed.ShareAndStopReplayController;
import unnamed.SongDetail;
import unnamed.ExtendedItem;
import unnamed.WoMusicResult;

public class NewsResultHandler extends ResultHandler {

    /**
     * Set only on the display path of onSuccess; cancel stops its playback.
     */
    private WidgetNewsView newsView;

    private WidgetSohuNewsView sohuNewsView;

    private ShareAndStopReplayController mShareAndPlayHandler;

    /**
     * Expects a non-empty list whose first entry is a SongDetail with a non-null artist. Text of
     * 90 or more characters is cut to its first 90 plus "...", so 120 characters become 93.
     */
    private String getShareContentText(List detail) {
        SongDetail sd = (SongDetail) detail.get(0);
        String resultText = sd.getArtist();
        if (resultText.length() >= 90) {
            resultText = resultText.substring(0, 90) + "...";
        }

        return resultText;
    }

    private String getShareText(List detail) {
        // The content text is placed into the single %s slot of a fixed template.
        String shareText = String.format("大事天天有，今天有点多#%s#瞬间被秒杀有木有？来自： @示例账号 http://app.example/wap",
                                         getShareContentText(detail));
        return shareText;
    }

    private DialogModeHandlerContext mDialogModeHandlerContext;

    /**
     * Always returns true. Playback is kept when the activity is only stopping; any other reason
     * stops the news view.
     */
    @Override
    public boolean cancel(CancelReason reason) {
        mCancelReason = reason;
        if (mCancelReason != CancelReason.activity_stop) {
            if (newsView != null) {
                newsView.stopPlay();
            }

        }

        // The cancel tip is shown only if the cancel button was still visible when cancel was
        // called.
        if (mAnswerView != null && mAnswerView.cancelButtonIsShowing()) {
            mAnswerView.dismissCancelButton();
            mHandlerHelper.showCancelTip(getCancelReason());
        }

        return true;
    }

    @Override
    public ShareAndStopReplayController getShareAndPlayHandler() {
        return mShareAndPlayHandler;
    }

    @Override
    public void onFail(ViaAsrResult asrResult, FilterResult result) {
        // Once cancelled, failures are silent until resumeTask clears the reason.
        if (mCancelReason == null) {
            super.onFail(asrResult, result);
        }
    }

    @Override
    public void onFinishFilter(ViaAsrResult asrResult, FilterResult result) {
        super.onFinishFilter(asrResult, result);
        // 创建问题展示View
        createQuestionView(result.getRawText());
    }

    @Override
    public void onInit(HandlerContext handlerContext, ViaAsrResult asrResult) {
        super.onInit(handlerContext, asrResult);
        // handlerContext must be a DialogModeHandlerContext, or this cast throws.
        mDialogModeHandlerContext = (DialogModeHandlerContext) handlerContext;
    }

    /**
     * 处理识别成功的结果。
     *
     * @param result
     *            过滤结果
     */
    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult result) {
        super.onSuccess(asrResult, result);

        // A cancel before the result or follow-up reply arrives drops it entirely.
        if (mCancelReason == null) {
            // Every result reaching here must be a WoMusicResult, including the re-posted
            // follow-up result.
            WoMusicResult musicResult = (WoMusicResult) result;
            boolean handleResultFlag = handleMscResult(musicResult);
            // A follow-up request was started, so only the answer view is created, after 1500 ms.
            // The news view comes when the reply re-enters onSuccess.
            if (handleResultFlag) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 创建答案展示View
                        createAnswerView(result);
                    }

                }, 1500);
            } else {
                // An illegal result produces a spoken "no news" tip, shown after 1000 ms, instead
                // of a news view.
                if (!judgeResultLegal(musicResult)) {
                    PlayCallback callback = ((DialogModeHandlerContext) mHandlerContext).getTtsListener();
                    String tipInfo = "没有搜索到相关新闻";
                    WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView((FilterResult) null);
                    answerView.setText(tipInfo);
                    mHandlerHelper.showComponentWithSpeech(answerView, tipInfo, callback, 1000, 0);
                } else {
                    // The answer view is created at once, but the news view appears only after
                    // 2500 ms. Wake-up is stopped before it shows.
                    newsView = new WidgetNewsView(mContext, mHandlerHelper.getWidgetContainer());
                    newsView.init(musicResult, this, mHandlerHelper);
                    createAnswerView(result);
                    // 停止唤醒
                    BroadcastSender.getInstance(mContext).sendAction("com.iflytek.viafly.broadcast_stop_wake");
                    mHandlerHelper.showComponentDelayed(newsView, 2500);
                }
            }
        }
    }

    /**
     * Holds the follow-up result from NewsRecognizeFilter. It is passed to onSuccess on success
     * and to onFail otherwise.
     */
    WoMusicResult mNewsFilterResult = null;

    // 首次收到需要补充请求的结果时向服务器获取更多新闻，已发起请求时返回 true
    private boolean handleMscResult(WoMusicResult musicResult) {
        // After the first reply has cleared the flag, every call returns false, so onSuccess takes
        // the display path.
        if (!first_request_flag) {
            return false;
        } else {
            if (musicResult != null && musicResult.getItem() != null && musicResult.getTitle() != null
                    && musicResult.getTitle().length() > 0) {
                NamedItem namedItem = musicResult.getItem();
                // The fetch starts only for an ExtendedItem whose lyric URL is exactly "1". That
                // URL must be non-null here, or equals throws.
                if ((namedItem instanceof ExtendedItem) && ((ExtendedItem) namedItem).getLyricUrl().equals("1")) {

                    new BusinessManager(new OnOperationResultListener() {
                        final String TAG = "NewsMscResultRequest";

                        // The title is kept here so it can be put back on the parsed reply, which
                        // is given the original title at step 204.
                        final String serverUrl = musicResult.getTitle();

                        @Override
                        public void onResult(int errCode, OperationInfo response, long pid, int tag) {
                            // Cleared before anything else, so the re-entered onSuccess shows the
                            // result instead of requesting again.
                            first_request_flag = false;
                            AppLogger.logInfo(TAG, "onResult(), errorCode is " + errCode
                                    + "| use time="
                                    + (System.currentTimeMillis() - start_request_timestamp));

                            // A transport error or a null response reports failure after 1000 ms.
                            // mNewsFilterResult may then still be null or hold an earlier result.
                            if ((response == null) || (errCode != 0)) {
                                AppLogger.logInfo(TAG, "newsFilterResult state is fail or result is null");

                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFail(null, mNewsFilterResult);
                                    }
                                }, 1000);
                            } else {
                                OperationResult operationResult = (OperationResult) response;

                                // The reply text is wrapped as a news ASR result so the normal
                                // filter can parse it.
                                ViaAsrResult rs = new ViaAsrResult("1.0",
                                        0,
                                        1,
                                        "news",
                                        "",
                                        operationResult.getText());
                                NewsRecognizeFilter filter = new NewsRecognizeFilter();
                                mNewsFilterResult = (WoMusicResult) filter.filterRecognizeResult(rs);
                                // A status other than "success" counts as failure, just like a
                                // null result.
                                if (mNewsFilterResult == null || !mNewsFilterResult.getStatus().equals("success")) {
                                    AppLogger.logInfo(TAG, "newsFilterResult state is fail or result is null");
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onFail(null, mNewsFilterResult);
                                        }
                                    }, 1000);
                                } else {
                                    mNewsFilterResult.setTitle(serverUrl);
                                    // Posted without delay and with a null ASR result; onSuccess
                                    // then runs on mHandler's thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSuccess(null, mNewsFilterResult);
                                        }
                                    });
                                }
                            }

                        }
                    }, new HttpContext() {

                        // Supplies the context, proxy host and credentials for the request from
                        // AppEnvironment.
                        @Override
                        public Context getContext() {
                            return mContext;
                        }

                        @Override
                        public HttpHost getHttpHost() {
                            return AppEnvironment.getInstance(mContext).getHttpHost();
                        }

                        @Override
                        public UsernamePasswordCredentials getUserPasswordCred() {
                            return AppEnvironment.getInstance(mContext).getUserPasswordCred();
                        }

                    }, musicResult.getTitle()).getMoreNews(mContext, musicResult);

                    first_request_flag = true;
                    // onResult subtracts this start time from the current time to log the
                    // request's elapsed milliseconds.
                    start_request_timestamp = System.currentTimeMillis();
                    AppLogger.logInfo("NewsMscResultRequest",
                            "start request...| current time="
                                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                            .format(start_request_timestamp));

                    return true;
                }
            }

            return false;
        }

    }

    /**
     * Null results and empty lists are illegal. When the first entry's id is "text", it also needs
     * a non-null content (the artist field). Any other first entry is accepted.
     */
    private boolean judgeResultLegal(WoMusicResult musicResult) {
        if (musicResult == null) {
            return false;
        } else {
            List detail = musicResult.getSongs();

            if (detail == null || detail.size() == 0) {
                return false;
            } else {
                if (((MusicEntry) detail.get(0)).getId().equals("text")) {
                    SongDetail sd = (SongDetail) detail.get(0);
                    if (sd.getArtist() == null) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    long start_request_timestamp;

    /**
     * Starts true and is set false only in onResult, which gates handleMscResult.
     */
    boolean first_request_flag = true;

    /**
     * Bound to the looper of the thread that constructs this handler; all delayed UI steps run
     * there.
     */
    Handler mHandler = new Handler();

    /**
     * Clears the cancel state so onSuccess and onFail act again.
     */
    public void resumeTask() {
        mCancelReason = null;
    }

}
