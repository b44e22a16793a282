/*
 * Answers a stock query in dialog mode. When the filter result carries a current price, it builds
 * a stock card and a spoken reply, taken from the server text or composed locally from prices,
 * dates and trading hours, then shows and speaks both after a delay. Without a price, it loads the
 * result URL in an embedded web view and speaks a short tip. Playback callbacks post numbered
 * messages to ShareAndStopReplayController to update the card, and the play/stop button either
 * replays the reply or restarts speech input. onSuccess must run before the click, playback and
 * web callbacks, because it creates the controller, card and container they use.
 */
package com.iflytek.viafly.handle.impl.stock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.webcore.BrowserCoreListener;
import com.iflytek.viafly.dialogmode.ui.stock.WidgetStockView;
import com.iflytek.viafly.dialogmode.ui.web.WidgetWebviewContainer2;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.StockResultData;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.SpeechContentType;
import unnamed.AppLogger;
import unnamed.PlayCallback;
import unnamed.ReplayState;
import unnamed.ShareAndStopReplayController;
import unnamed.SpeechHandler;
import unnamed.TextTagUtils;

public class StockDialogResultHandler extends StockResultHandler implements
        View.OnClickListener, BrowserCoreListener {
    private static final String TAG = "StockDialogResultHandler";

    /**
     * The first URL loaded into the web view; onPageStarted compares against it to tell the
     * initial load from later navigation, and startBrowserActivity falls back to it.
     */
    private String mOriginalUrl = "";

    private WidgetWebviewContainer2 mWebViewContainer;

    private PlayCallback mTtsListener;

    /**
     * Set by setTouched; only while true does a page start with a different URL get redirected to
     * BrowserActivity.
     */
    private boolean hasTouch;

    /**
     * Set on every play/stop click and sent in obj with failed-playback messages.
     */
    private boolean mStopOrPlayButtonClicked;

    private WidgetStockView mStockView;

    private ShareAndStopReplayController mShareAndPlayHandler;

    private BrowserFilterResult mSurfInternetItem;

    private SpeechHandler speechHandler;

    /**
     * Reply text with [n1]/[n0] markers, built by setSelfdefinedTip or the no-price branch;
     * stopAndPlayBtnOnclick replays it when the item has no speech text.
     */
    private String localAudioTip = "";

    private String networkAudioTip = "";

    /**
     * The found-stock sentence built in onSuccess and put in front of the local reply.
     */
    private String showTip = "";

    /**
     * Text spoken first after a result; getShareText strips its markers for sharing.
     */
    private String audoTip = "";

    /**
     * True when current, low and high price all parse as zero; selects the not-open reply and is
     * passed to WidgetStockView.
     */
    private boolean isStockStop = false;

    /**
     * True when both the rise rate and current minus closing price are zero; selects the
     * unchanged-price reply.
     */
    boolean isEqual = false;

    /**
     * Left empty because super.onSuccess calls this hook before this class builds its own card or
     * web view later in onSuccess.
     */
    @Override
    protected void updateStockUI() {
        // DoNothing
    }

    @Override
    public ShareAndStopReplayController getShareAndPlayHandler() {
        return mShareAndPlayHandler;
    }

    @Override
    public void onBefortePageStarted(WebView view, String url) {

    }

    @Override
    public void onClick(View v) {
        AppLogger.logVerbose(TAG,
                "------------------------------->> onClick()");
        // The same flag is set again inside stopAndPlayBtnOnclick, which other callers can reach
        // directly.
        mStopOrPlayButtonClicked = true;
        stopAndPlayBtnOnclick();
    }

    @Override
    public void onFinishFilter(ViaAsrResult viaAsrResult, FilterResult filterResult) {
        super.onFinishFilter(viaAsrResult, filterResult);
        createQuestionView(filterResult.getRawText());
    }

    @Override
    public void onInit(HandlerContext handlerContext, ViaAsrResult viaAsrResult) {
        super.onInit(handlerContext, viaAsrResult);
        // The cast requires handlerContext to be a DialogModeHandlerContext, else a
        // ClassCastException is thrown; speechHandler is needed later by stopAndPlayBtnOnclick.
        mTtsListener = ((DialogModeHandlerContext)handlerContext).getTtsListener();
        if(mHandlerContext instanceof DialogModeHandlerContext){
            speechHandler = ((DialogModeHandlerContext) mHandlerContext)
                    .getSpeechHandler();
        }
    }

    @Override
    public void onInterruptedCallback() {
        super.onInterruptedCallback();
        // mStockView exists only in the price branch, so in the web-view branch these playback
        // callbacks post nothing; message 2 is also what a successful completion sends.
        if (null != mStockView) {
            // update UI
            mShareAndPlayHandler
                    .sendEmptyMessage(2);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.logInfo(TAG, "onPageFinished url is " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLogger.logInfo(TAG, "onPageStarted, new url is " + url
                + " ,old url " + mOriginalUrl);

        // Only after a touch and only for a URL other than the original: loading stops in the
        // embedded view and the new URL opens in BrowserActivity.
        if (hasTouch && !mOriginalUrl.equals(url)) {
            mWebViewContainer.mWebview.getBrowserCore()
                    .stopLoading();
            // start BrowserActivity
            startBrowserActivity(url);
        }
    }

    @Override
    public void onPlayBeginCallBack() {
        super.onPlayBeginCallBack();
        // Message 1 marks the start of playback for the card.
        if (null != mStockView) {
            // update UI
            mShareAndPlayHandler
                    .sendEmptyMessage(1);
        }
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        AppLogger.logVerbose(TAG,"------------------------------>>>onPlayCompletedCallBack(),errorCode is " + errorCode);
        super.onPlayCompletedCallBack(errorCode);
        // errorCode 0 posts message 2; any other code posts message 3 with the code in arg1 and
        // the click flag, boxed as a Boolean, in obj.
        if (null != mStockView) {
            // update UI
            if (errorCode == 0) {
                // play successfully
                mShareAndPlayHandler
                        .sendEmptyMessage(2);
            } else {
                Message msg = mShareAndPlayHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = errorCode;
                msg.obj = mStopOrPlayButtonClicked;
                mShareAndPlayHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        AppLogger.logInfo(TAG, "onProgressChanged, progress is " + progress);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // nothing to do!
    }

    @Override
    public void onSuccess(ViaAsrResult viaAsrResult, FilterResult filterResult) {

        super.onSuccess(viaAsrResult, filterResult);
        // A new controller is created on each success; it must exist before the card binds to it
        // and before playback callbacks post to it.
        mShareAndPlayHandler = new ShareAndStopReplayController((DialogModeHandlerContext) mHandlerContext);
        // The cast needs a non-null BrowserFilterResult here, whatever the base class did with the
        // result.
        this.mSurfInternetItem = (BrowserFilterResult) filterResult;
        StockResultData stock = mSurfInternetItem.getStockResult();
        showTip = "为您找到" + mSurfInternetItem.getName() + "的股票";
        // A current price selects the card branch; without one the result URL is shown in a web
        // view instead.
        if (stock.getCurrentPrice() != null) {
            mShareAndPlayHandler.setReplayEnabled(true);
            // Must run before setSelfdefinedTip and before the card is built, since both read
            // isStockStop and isEqual.
            setStockState();
            //语音提示
            if (mSurfInternetItem.getSpeechText() != null && !"".equals(mFilterResult.getSpeechText())) {
                //如果后台返回有数据，则直接播放
                audoTip = mSurfInternetItem.getSpeechText();
            } else {
                //如果后台返回没有数据则本地生成播放回复语
                setSelfdefinedTip();
                //显示回复语
                audoTip = "[n1]" + showTip + "。" + localAudioTip;
            }
            // The card receives the stop and equal flags just computed, plus the shared widget
            // container.
            mStockView = new WidgetStockView(mContext, mSurfInternetItem,
                    isStockStop, isEqual, mHandlerHelper.getWidgetContainer(), mHandlerHelper);
            mShareAndPlayHandler.bindShareWidget(null, mStockView);
            // getShareText reads audoTip, so the share text is only correct because audoTip was
            // set above.
            mShareAndPlayHandler.setShareText(getShareText());
            createAnswerView(filterResult);
            // Card and speech use the same 2000 ms delay so that both start together.
            mHandlerHelper
                    .showComponentDelayed(mStockView,
                            2000L);
            mHandlerHelper
                    .speakWithType(audoTip,
                            mTtsListener,
                            2000L,
                            SpeechContentType.normal,
                            20000);

        } else {
            networkAudioTip = showTip;
            localAudioTip = "[n1]" + showTip + "[n0]";
            audoTip = networkAudioTip;
            // The container is built even without a URL, but it is loaded, shown and wired up only
            // when the URL is non-empty.
            mWebViewContainer = new WidgetWebviewContainer2(mContext,mHandlerHelper.getWidgetContainer());
            mWebViewContainer.setLayoutParams(mHandlerHelper.createLayoutParams());
            createAnswerView(filterResult);
            // audoTip ends as the marked-up local tip in this branch, which the else-speech below
            // and getShareText use.
            audoTip = localAudioTip;
            if (mSurfInternetItem.getUrl() != null
                    && !"".equals(mSurfInternetItem.getUrl())) {
                mOriginalUrl = mSurfInternetItem.getUrl();
                mWebViewContainer.mWebview
                        .loadUrl(mOriginalUrl);
                // Non-empty server speech text is spoken in preference to the local tip; both wait
                // 2000 ms.
                if (mFilterResult.getSpeechText() != null
                        && !"".equals(mFilterResult.getSpeechText())) {
                    mHandlerHelper
                            .speakWithType(mFilterResult.getSpeechText(),
                                    mTtsListener,
                                    2000L,
                                    SpeechContentType.normal,
                                    20000);
                } else {
                    mHandlerHelper
                            .speakWithType(audoTip,
                                    mTtsListener,
                                    2000L,
                                    SpeechContentType.normal,
                                    20000);
                }
                // The web view appears at 2500 ms, 500 ms after the speech starts.
                mHandlerHelper
                        .showComponentDelayed(mWebViewContainer,
                                2500L);
                // Registers this handler for page callbacks so onPageStarted can redirect
                // navigation after a touch.
                mWebViewContainer.mWebview
                        .getBrowserCore().addListener(this);
                mWebViewContainer.mWebview.setResultHandler(this);
                mWebViewContainer.getFooter().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A null url makes startBrowserActivity fall back to mOriginalUrl.
                                startBrowserActivity(null);

                            }
                        });
            }
        }
    }

    /**
     * Arms the redirect only if the web view reports no loading error at the moment of the touch;
     * requires mWebViewContainer from the web-view branch.
     */
    public void setTouched() {
        if (mWebViewContainer.mWebview.isLoadingError()) {
            hasTouch = false;
        } else {
            hasTouch = true;
        }
    }

    /**
     * A null or empty url falls back to mOriginalUrl. The chosen URL is written onto
     * mSurfInternetItem before it is sent as a Parcelable, so the item keeps the last opened URL.
     * Always returns true.
     */
    public boolean startBrowserActivity(String url) {
        AppLogger.logInfo(TAG,
                "startBrowserActivity begin, url is " + url);
        String loadUrl = url;
        if (loadUrl == null || loadUrl.equals("")) {
            loadUrl = this.mOriginalUrl;
        }

        Intent intent = new Intent(mContext, BrowserActivity.class);
        // NEW_TASK lets the activity start from a non-Activity context; CLEAR_TOP with SINGLE_TOP
        // reuses a running BrowserActivity and clears activities above it.
        intent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();

        mSurfInternetItem.setUrl(loadUrl);
        bundle
                .putParcelable("com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT",
                        mSurfInternetItem);
        bundle.putInt("from_where", this.mRecognizerResult.getFromWhere());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * Marks this handler active and cancels recognition first. If nothing is playing and no
     * progress is showing, it replays the stock reply; otherwise it restarts the speech service.
     * Needs speechHandler from onInit and the controller from onSuccess.
     */
    public void stopAndPlayBtnOnclick() {
        mStopOrPlayButtonClicked = true;
        HandleBlackboard.setActivitedHandler(this);
        this.speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        if ((mShareAndPlayHandler.getPlayState() != ReplayState.playing) && !mShareAndPlayHandler.isProgressShowing()) {
            sendStopWakeBroadCast();
            // update UI
            if (null != mStockView) {
                // Replays the item's speech text if non-null, else localAudioTip; an empty result
                // plays nothing, and without a card only the stop-wake broadcast is sent.
                String speechText = null;
                String returnSpeechText = mSurfInternetItem.getSpeechText();
                if (returnSpeechText != null) {
                    speechText = mSurfInternetItem.getSpeechText();
                } else {// 并没有返回speechText
                    speechText = localAudioTip;
                }
                if (speechText != null && !speechText.equals("")) {
                    mShareAndPlayHandler
                            .onPlayBegin();
                    mHandlerHelper
                            .prepareSpeech(speechText,
                                    mTtsListener,
                                    SpeechContentType.stocks);
                }
            }
        } else {
            mHandlerHelper.startSpeechService();
            sendSpeechWakeBroadCast();
        }
    }

    /**
     * 时间处理
     */
    private Calendar getCalendar(String str) {
        // Parses yyyy-MM-dd into a Calendar at midnight of that day; text that fails to parse
        // returns null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = null;
        try {
            calendar = Calendar.getInstance();
            Date date = formatter.parse(str);
            calendar.setTime(date);
        } catch (ParseException e) {
            calendar = null;
        }
        return calendar;
    }

    /***
     * 所处时间区间 1 2 3
     */
    int[] timeArea1 = {
            0,
            0,
            9,
            30
    };

    /**
     * Read only at index 0, the hour the last area starts; setSelfdefinedTip sets it to 16 for
     * category hk and 15 otherwise.
     */
    int[] timeArea3 = {
            15,
            0,
            24,
            0
    };

    /**
     * Both branches of setSelfdefinedTip assign the same value.
     */
    String moneyUnit = "元";

    /**
     * Expects H:mm; a missing colon or non-numeric part throws. Hours 0 to 9 up to 9:30 inclusive
     * give 1, hours from timeArea3[0] on give 3, the rest 2. Example: 09:30 gives 1 and 09:31
     * gives 2; 15:05 gives 3 with start 15 but 2 with the hk start 16.
     */
    private int inWhichTimeArea(String requestTime) {
        int result = 2;
        String[] segmentedTime = requestTime.split(":");
        int hour = Integer.parseInt(segmentedTime[0]);
        int minute = Integer.parseInt(segmentedTime[1]);
        if (hour >= timeArea1[0] && hour <= timeArea1[2]) {
            if (hour == timeArea1[2]) {
                if (minute > timeArea1[3]) {
                    result = 2;
                } else {
                    result = 1;
                }
            } else {
                result = 1;
            }
        } else if (hour >= timeArea3[0]) {
            result = 3;
        } else {
            result = 2;
        }
        Log.e("stock", "time area is " + result);

        return result;
    }

    /**
     * 个性化音地提示语句
     */
    private void setSelfdefinedTip() {
        // Runs only when there is no server speech text and after setStockState, whose flags it
        // reads; the hk branch moves the evening boundary before inWhichTimeArea reads it.
        StockResultData stock = mSurfInternetItem.getStockResult();
        if ("hk".equals(stock.getStockCategory())) {
            timeArea3[0] = 16;
            moneyUnit = "元";
        } else {
            timeArea3[0] = 15;
            moneyUnit = "元";
        }
        if (this.isStockStop) {
            // 股票不在交易状态下
            localAudioTip = "[n1]" + stock.getStockName() + "的股价是[n0]"
                    + stock.getClosingPrice() + moneyUnit + "，当前未开盘";
            networkAudioTip = stock.getStockName() + "的股价是"
                    + stock.getClosingPrice() + moneyUnit + "，当前未开盘";

        } else {

            String isNowEndTime = "";
            String realRequestTimes = stock.getTime();
            String realRequestDate = stock.getDate();
            Log.e("stock", "request time is " + realRequestDate + " "
                    + realRequestTimes);
            String returnDate = stock.getUpdateDate();
            String r_riseRate = stock.getRiseRate();
            String r_riseValue = stock.getRiseValue();

            // The area matters only when the quote date equals the request date.
            int areaResult = inWhichTimeArea(realRequestTimes);
            // request time的日期（yyyy-mm-dd）
            Calendar realRequestCalendar = getCalendar(realRequestDate);
            // return time的日期（yyyy-mm-dd）
            Calendar returnCalendar = getCalendar(returnDate);
            // Counts days forward from the quote's update date to the request date; a quote from
            // two days earlier gives 2, and one on or after the request day gives 0. Both dates
            // must parse, since null calendars are not handled.
            int beforeDays = 0;
            while (returnCalendar.before(realRequestCalendar)) {
                beforeDays += 1;
                returnCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            // 默认播发当前数据
            Calendar needToShowCalendar = getCalendar(returnDate);
            // Same day: area 2 reads as the current price and area 3 as today's close; area 1
            // matches no case and leaves the phrase empty.
            if (beforeDays == 0) {
                // 多时间段处理逻辑
                switch (areaResult) {
                    case 2:
                        isNowEndTime = "当前的股价是";
                        isNowEndTime = isNowEndTime + stock.getCurrentPrice();
                        break;
                    case 3:
                        isNowEndTime = "今天收在";
                        isNowEndTime = isNowEndTime + stock.getCurrentPrice();
                        break;
                }
            } else if (1 == beforeDays) {
                isNowEndTime = "昨天收在";
                isNowEndTime = isNowEndTime + stock.getCurrentPrice();
            } else if (2 == beforeDays) {
                isNowEndTime = "前天收在";
                isNowEndTime = isNowEndTime + stock.getCurrentPrice();
            } else if (beforeDays >= 3) {
                // Three or more days back names the month and day; Calendar.MONTH is zero-based,
                // hence the +1, added as numbers before the string starts.
                isNowEndTime = needToShowCalendar.get(Calendar.MONTH) + 1 + "月"
                        + needToShowCalendar.get(Calendar.DAY_OF_MONTH) + "日收在";
                isNowEndTime = isNowEndTime + stock.getCurrentPrice();
            }
            String upDown;
            // A leading minus sign on the rate means a fall: the sign is dropped and the fall
            // words are used. Example: -1.25 becomes the fall wording plus 1.25.
            if (r_riseRate.startsWith("-")) {
                r_riseRate = r_riseRate.substring(1);
                r_riseRate = "跌幅" + r_riseRate;
                upDown = "下跌";
            } else {
                r_riseRate = "涨幅" + r_riseRate;
                upDown = "上涨";
            }

            // The value's own sign is dropped because the direction word comes only from the rate.
            if (r_riseValue.startsWith("-")) {
                r_riseValue = r_riseValue.substring(1);
            }

            if (this.isEqual) {
                // 股市收盘涨跌幅为0，且当前股价减收盘价为0
                localAudioTip = "[n1]" + mSurfInternetItem.getName()
                        + "[n0]" + isNowEndTime + moneyUnit + "，股价持平。";
                networkAudioTip = mSurfInternetItem.getName() + isNowEndTime
                        + moneyUnit + "，股价持平。";
            } else {
                // Both variants share the same wording; only the local one carries the [n1]/[n0]
                // markers around the name.
                localAudioTip = "[n1]" + mSurfInternetItem.getName()
                        + "[n0]" + isNowEndTime + moneyUnit + "，" + upDown
                        + r_riseValue + moneyUnit + "，" + r_riseRate;
                networkAudioTip = mSurfInternetItem.getName() + isNowEndTime
                        + moneyUnit + "，" + upDown + r_riseValue + moneyUnit
                        + "，" + r_riseRate;

            }

            Log.e("stock", "audioString is :" + networkAudioTip);

        }

    }

    /***
     * 设置股票状态
     */
    private void setStockState() {
        StockResultData stock = mSurfInternetItem.getStockResult();
        // Starts from the previous flag, so prices that parse but are not all zero keep the
        // earlier value, while any parse failure sets it false.
        boolean isStop = this.isStockStop;
        try {
            float currentPrice = Float.parseFloat(stock.getCurrentPrice());
            float lowPrice = Float.parseFloat(stock.getLowPrice());
            float highPrice = Float.parseFloat(stock.getHighPrice());
            if (currentPrice == 0 && lowPrice == 0 && highPrice == 0) {
                isStop = true;
            }
        } catch (Exception e) {
            isStop = false;
        }
        this.isStockStop = isStop;

        // The rate's last character is cut before parsing, so a string like 0.00% reads as 0;
        // equality also needs current minus closing price to be exactly 0 as floats, and any
        // exception gives false.
        boolean equal;
        try {
            String riseRate = stock.getRiseRate();
            // 股市收盘涨跌幅为0，且当前股价减收盘价为0
            equal = Float.parseFloat(riseRate.substring(0, riseRate.length() - 1)) == 0;
            // 当前股价：currentPrice减收盘价ClosingPrice
            if (equal) {
                equal = Float.parseFloat(stock.getCurrentPrice())
                        - Float.parseFloat(stock.getClosingPrice()) == 0;
            }
        } catch (Exception e) {
            equal = false;
        }
        this.isEqual = equal;

    }

    /**
     * Combines the user's raw query with audoTip stripped of markers by TextTagUtils, so it must
     * be called after audoTip is set, as onSuccess does.
     */
    @Override
    protected String getShareText() {

        String shareText = "#小智助手查股票#很有用！我说：“"
                + mSurfInternetItem.getRawText() + "”，TA回答：“";
        shareText = shareText + TextTagUtils.stripTags(audoTip);
        shareText = shareText
                + "”，赶快去http://app.example/download.htm 免费下载体验吧";
        return shareText;
    }
}
