/*
 * Reads a list of text news items aloud through TTS inside a dialog widget, fetches further pages
 * from a server as the buffered list runs low, and reports each player state to a JavaScript view
 * in an MMP container. init opens the news-switch ringtone, builds a TextNewsPlayer and starts it
 * 2800 ms later. The player speaks the item at currentItemIndex and moves on when an utterance
 * completes. Near the end of the list it requests another page, and the result listener appends
 * that page and resumes playback if the player was waiting in loading. Every state change goes
 * through setCurrentState, which calls onPlayerStateUpdate, which posts a newsView.update(...)
 * script call. init must run before anything else, because mTextNewsPlayer, speechHandler and
 * mHandler are assigned only there.
 */
package com.iflytek.viafly.dialogmode.ui.news;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.WidgetInterface;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.filter.impl.NewsRecognizeFilter;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.news.NewsResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SpeechContentType;
import unnamed.AndroidUtils;
import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.BusinessManager;
import unnamed.MusicEntry;
import unnamed.NamedItem;
import unnamed.OperationResult;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;
import unnamed.RingToneManager;
import unnamed.SimpleItem;
import unnamed.SongDetail;
import unnamed.SpeechHandler;
import unnamed.WoMusicResult;

/**
 * Holds the fields the inner player reads through its newsView reference: context, focus handler,
 * speech handler, UI handler and ringtone.
 */
public class WidgetNewsView implements WidgetInterface, DisplayComponent {
    // 网络错误码前缀
    private static final String MSC_NETWORK_ERROR_PREFIX = "102";
    // 剩余新闻条数达到该值时开始获取更多新闻
    private static final int REMAIN_NUM_START_TO_GET_MORE_NEWS = 5;
    // 加载失败状态
    private static final String STATUS_FAIL = "fail";
    // 当前页面焦点handle
    NewsResultHandler focusHandleTask;
    // 新闻播放器
    public TextNewsPlayer mTextNewsPlayer;
    // 上下文对象
    Context mContext;
    // 上层容器容器类
    WidgetContainerInterface homeContainer;
    // MMP容器使用的组件
    public NewsMmpComponents mComponents;
    // tts
    SpeechHandler speechHandler = null;
    // 操作UI线程的handler
    private Handler mHandler;
    // 切换新闻提示音
    AssetFileDescriptor ringToneFd;

    /**
     * 播放器状态
     */
    public static enum PlayerState {
        /**
         * last_over means the player stepped back before the first item, and next_over means the
         * server reports nothing left. loading means the index is past the buffered list while a
         * page is awaited.
         */
        play, pause, loading, loading_faile, last_over, next_over, play_faile

    }

    static final String TAG = WidgetNewsView.class.getSimpleName();

    /**
     * 播放器主要功能有开始播放，暂停播放，恢复播放，上一条，下一条，以及新闻顺序播放的功能
     *
     */
    public class TextNewsPlayer {
        /**
         * Sentinel for "count not yet known". Until the first server reply replaces it, the checks
         * remainNewsNum <= 0 exclude it, so more news is assumed to be available.
         */
        private static final int INTI_REMAIN_NEWS_NUM = -999;

        // 当前召回结果接受处理类对象
        ResultDisplayController handlerHelper;

        // 解析过滤后的新闻结果
        WoMusicResult newsFilterResult;

        // 被缓冲的新闻条目列表
        List newsItemList;

        // 当前新闻索引
        int currentItemIndex;

        // 获取新闻结果的回调接口
        private OnOperationResultListener mOnOperationResultListener;

        // 服务器返回的新闻数据
        OperationResult mBusinessResult;

        // 缓冲新闻的标记
        boolean isGettingNews;

        // 获取更多新闻时使用的Manager
        private BusinessManager mBusinessManager;
        /**
         * Supplies the context, plus the proxy host and credentials from AppEnvironment, to the
         * BusinessManager for the more-news requests.
         */
        private HttpContext mHttpContext;

        // 剩余可被请求的新闻数量
        int remainNewsNum;

        // 所属新闻视图的引用
        final WidgetNewsView newsView;

        // 播放器当前的播放状态
        PlayerState currentState;

        /**
         * Shared by every speakWithType call, so each finished, failed or interrupted utterance
         * drives the player state.
         */
        private PlayCallback ttsListener;

        /**
         * Only the very first utterance of item 0 gets the speech-text or tip prefix and no
         * ringtone; after that item 0 is treated like any other item.
         */
        private boolean isFirstPlay;

        /**
         * newsItemList stays null until start is called. handlerHelper and newsFilterResult must
         * be assigned before the BusinessManager is built on the last line, because that line
         * reads the filter result's title.
         */
        public TextNewsPlayer(WidgetNewsView _newsView, ResultDisplayController _handlerHelper,
                WoMusicResult _newsFilterResult) {
            this.newsView = _newsView;
            remainNewsNum = INTI_REMAIN_NEWS_NUM;
            isFirstPlay = true;
            ttsListener = new PlayCallback() {
                @Override
                public void onInterruptedCallback() {
                    AppLogger.debug(TAG, "onInterruptedCallback");
                    // An interruption only demotes play to pause, so loading or failure states
                    // shown to the user are kept.
                    if (currentState == PlayerState.play) {
                        setCurrentState(PlayerState.pause, "");

                    }

                }

                public void onProgressCallBack(int current) {

                }

                @Override
                public void onPlayBeginCallBack() {
                    AppLogger.debug(TAG, "onPlayBeginCallBack");
                    // A negative index exists only after playLastItem stepped back from item 0
                    // (last_over); in that case no item is playing, so the speech service is
                    // restarted instead of marking play.
                    if (currentItemIndex >= 0) {
                        setCurrentState(PlayerState.play, "");
                    } else {
                        handlerHelper.startSpeechService();

                    }

                }

                @Override
                public void onPlayCompletedCallBack(int error) {
                    AppLogger.debug(TAG, "onPlayCompletedCallBack, errorCode is " + error);

                    // Error 0 chains into playNextItem, which is what makes the items play one
                    // after another without user input.
                    if (error == 0) {
                        // 播放下一首
                        playNextItem();
                    } else {
                        // 界面展现播放失败
                        if (currentState == PlayerState.play) {
                            // The failure is shown only if the player was still in play, so an
                            // utterance that ends after the user paused does not overwrite the
                            // pause state.
                            setCurrentState(PlayerState.play_faile, getTTSDesByErrorCode(error));
                        }
                    }

                }

            };

            mHttpContext = new HttpContext() {

                @Override
                public Context getContext() {
                    return mContext;
                }

                @Override
                public HttpHost getHttpHost() {
                    return AppEnvironment.getInstance(newsView.mContext).getHttpHost();


                }

                @Override
                public UsernamePasswordCredentials getUserPasswordCred() {
                    return AppEnvironment.getInstance(newsView.mContext).getUserPasswordCred();
                }

            };

            this.handlerHelper = _handlerHelper;

            this.newsFilterResult = _newsFilterResult;

            mOnOperationResultListener = new OnOperationResultListener() {

                @Override
                public void onResult(int errorCode, OperationInfo resultInfo, long requestId,
                        int requestType) {
                    // Locks the same monitor as the synchronized player methods, so appending
                    // items and checking the index cannot interleave with playNextItem or
                    // playCurrentItem.
                    synchronized (TextNewsPlayer.this) {
                        AppLogger.debug(TAG, "onResult(), errorCode is " + errorCode);
                        // Cleared before any branch, so a failed or empty reply still allows
                        // prepareDataSource to request again.
                        isGettingNews = false;
                        if (resultInfo != null && errorCode == 0) {
                            mBusinessResult = (OperationResult) resultInfo;
                            // Wraps the server text as a recognition result, so the same
                            // NewsRecognizeFilter that parses spoken news queries also parses the
                            // extra page.
                            ViaAsrResult asrResult = new ViaAsrResult("1.0", 0, 1,
                                    "news", "",
                                    mBusinessResult.getText());
                            NewsRecognizeFilter newsFilter = new NewsRecognizeFilter();
                            WoMusicResult tempWoMusicResult = (WoMusicResult) newsFilter
                                    .filterRecognizeResult(asrResult);
                            //判断返回消息是否加载失败
                            if (tempWoMusicResult == null
                                    || tempWoMusicResult.getStatus().equals(STATUS_FAIL)) {
                                AppLogger.debug(TAG, "newsFilterResult state is fail");
                                // The error is surfaced only if the user is actually waiting on
                                // this page; a background prefetch fails silently.
                                if (currentState == PlayerState.loading) {
                                    setCurrentState(
                                            PlayerState.loading_faile,
                                            newsView.mContext
                                                    .getString(R.string.load_news_faile_des)
                                                    + (tempWoMusicResult != null ? tempWoMusicResult
                                                            .getDescription() : ""));

                                }
                            } else {
                                newsFilterResult = tempWoMusicResult;

                                List newContentList = newsFilterResult.getSongs();
                                if (newContentList != null && newContentList.size() > 0) {
                                    // The new items are appended to the same list object that
                                    // start received, so indexes of already buffered items stay
                                    // valid.
                                    newsItemList.addAll(newContentList);
                                }

                                NamedItem remainNewsNumItem = newsFilterResult.getItem();
                                // The album field of a SimpleItem carries the server's remaining
                                // count; Integer.parseInt throws if that text is not a number.
                                if (remainNewsNumItem instanceof SimpleItem) {
                                    remainNewsNum = Integer
                                            .parseInt(((SimpleItem) remainNewsNumItem).getAlbum());
                                }

                                // If the player is still loading and the index is still past the
                                // end, the page did not reach the waiting index. For example, with
                                // size 20 and index 20, an empty page leaves the size at 20.
                                if (currentState == PlayerState.loading
                                        && currentItemIndex > newsItemList.size() - 1) {
                                    // It reports next_over only when the server has given a real
                                    // count of zero or less; otherwise the retry-able
                                    // loading_faile is shown.
                                    if (remainNewsNum <= 0 && remainNewsNum != INTI_REMAIN_NEWS_NUM) {
                                        setCurrentState(PlayerState.next_over, "");
                                    } else {
                                        setCurrentState(PlayerState.loading_faile,
                                                newsView.mContext
                                                        .getString(R.string.load_news_faile_des));
                                    }
                                } else if (currentState == PlayerState.loading) {
                                    // The awaited item now exists, so it is spoken at once.
                                    playCurrentItem();

                                    // If the focus handler was cancelled for any reason other than
                                    // activity_stop, the state is set back to pause right after
                                    // speaking starts.
                                    if ((newsView.focusHandleTask.getCancelReason() != null)
                                            && (newsView.focusHandleTask.getCancelReason() != IResultHandler.CancelReason.activity_stop)) {
                                        setCurrentState(PlayerState.pause, "");

                                    }
                                }

                            }

                        } else {

                            AppLogger.debug(TAG, "onResult() faile, result is null");
                            if (currentState == PlayerState.loading) {
                                setCurrentState(PlayerState.loading_faile,
                                        newsView.getLoadingNewsDesByErrorCode(errorCode));

                            }
                        }
                    }

                }

            };

            // Built last, because the listener and the HTTP context above must already exist.
            mBusinessManager = new BusinessManager(mOnOperationResultListener, mHttpContext,
                    newsFilterResult.getTitle());

        }

        /**
         * @Description:根据当前播放索引播放当前新闻
         */
        final synchronized void playCurrentItem() {
            AppLogger.info(TAG, "play begin, currentItemIndex is " + currentItemIndex);
            // Every playback entry point restarts the speech service and then sends the
            // cancel-recognize message before speaking.
            handlerHelper.startSpeechService();
            speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);

            // An out-of-range index only logs; the state is left as it was.
            if (currentItemIndex >= 0) {
                if (currentItemIndex <= newsItemList.size() - 1) {

                    // play is set before speaking, so ttsListener callbacks find the player in
                    // play.
                    setCurrentState(PlayerState.play, "");

                    int delaytime = HandleBlackboard.getDelayTime();
                    Log.d("wmtest", "*** delaytime= " + delaytime);

                    // Only SongDetail entries are spoken; any other MusicEntry gets the play state
                    // but no utterance.
                    MusicEntry tempItem = (MusicEntry) newsItemList.get(currentItemIndex);
                    if (tempItem instanceof SongDetail) {
                        SongDetail tempSongDetailItem = (SongDetail) tempItem;
                        if (currentItemIndex == 0) {
                            if (isFirstPlay) {
                                if (newsFilterResult.getSpeechText() != null
                                        && !newsFilterResult.getSpeechText().equals("")) {

                                    // The introduction text and the first item are joined with "。"
                                    // and spoken with no delay.
                                    handlerHelper.speakWithType(newsFilterResult.getSpeechText()
                                            + "。" + newsView.getTTSContent(tempSongDetailItem),
                                            ttsListener, 0, SpeechContentType.news,
                                            20000);

                                } else {
                                    handlerHelper.speakWithType(newsFilterResult.getTip() + "。"
                                            + newsView.getTTSContent(tempSongDetailItem),
                                            ttsListener, 0, SpeechContentType.news,
                                            20000);

                                }

                                isFirstPlay = false;
                            } else {
                                // A revisited item 0 plays the switch ringtone and starts speaking
                                // after 500 + delaytime ms; for example, a delay of 300 gives 800
                                // ms.
                                RingToneManager.getInstance(newsView.mContext).playRingTone(
                                        ringToneFd);
                                handlerHelper.speakWithType(
                                        newsView.getTTSContent(tempSongDetailItem), ttsListener,
                                        500 + delaytime, SpeechContentType.news,
                                        20000);
                            }

                        } else {
                            RingToneManager.getInstance(newsView.mContext).playRingTone(
                                    ringToneFd);
                            handlerHelper.speakWithType(newsView.getTTSContent(tempSongDetailItem),
                                    ttsListener, 500 + delaytime, SpeechContentType.news,
                                    20000);

                        }
                    }

                } else {
                    AppLogger.info(TAG, "index is overflow, so no play it");
                }

            } else {
                AppLogger.info(TAG, "index is overflow, so no play it");
            }

        }

        /**
         * @Description:播放结束之后查看是否需要下载新闻数据
         */
        private void prepareDataSource() {
            // A request is skipped while one is pending, or when the server has reported zero or
            // fewer items left; the sentinel value still allows a request.
            AppLogger.info(TAG, "prepareDataSource begin,remainNewsNum is " + remainNewsNum);
            if (isGettingNews) {
                AppLogger.warn(TAG, "isGettingNews is true, so no request again");
            } else {
                if (remainNewsNum != INTI_REMAIN_NEWS_NUM && remainNewsNum <= 0) {
                } else {
                    isGettingNews = true;
                    mBusinessManager.getMoreNews(newsView.mContext, newsFilterResult);
                }

            }

        }

        /**
         * @return the currentItem
         */
        public synchronized MusicEntry getCurrentItem() {
            // Returns null when the list is not set yet or the index is out of range, for example
            // -1 after last_over or size after next_over.
            if (newsItemList != null && currentItemIndex >= 0
                    && currentItemIndex <= newsItemList.size() - 1) {
                return (MusicEntry) newsItemList.get(currentItemIndex);
            }

            return null;
        }

        public PlayerState getCurrentState() {
            return currentState;
        }

        public void pause() {

            // The state changes only from play; any other state stays unchanged.
            handlerHelper.startSpeechService();

            if (currentState == PlayerState.play) {
                setCurrentState(PlayerState.pause, "");
            }

        }

        /**
         * From index 0 the index moves to -1 and last_over is shown without speaking; below 0
         * nothing changes beyond resuming the task.
         */
        public synchronized void playLastItem() {
            handlerHelper.startSpeechService();
            newsView.focusHandleTask.resumeTask();
            if (currentItemIndex < 0) {
                AppLogger.info(TAG, "currentItemIndex < 0, no handle it");
            } else if (currentItemIndex == 0) {
                currentItemIndex--;
                setCurrentState(PlayerState.last_over, "");
            } else {
                currentItemIndex--;
                playCurrentItem();
            }

        }

        /**
         * For example, with size 20: an index below 15 advances and plays. An index of 15 to 18
         * first requests a page, then advances and plays. Index 19 moves to 20 and waits or ends
         * without speaking. An index of 20 or more does nothing. Index -1 advances to 0 and plays
         * again.
         */
        public synchronized void playNextItem() {
            handlerHelper.startSpeechService();
            newsView.focusHandleTask.resumeTask();
            if (currentItemIndex >= newsItemList.size() - REMAIN_NUM_START_TO_GET_MORE_NEWS
                    && currentItemIndex < newsItemList.size() - 1) {
                // 缓冲队列中剩余新闻数目到达拉取阈值
                prepareDataSource();

            } else if (currentItemIndex == newsItemList.size() - 1) {
                // A request is already in flight; the index points one past the end, and the
                // result listener will play it when the page arrives.
                if (isGettingNews) {
                    // 正在缓冲新闻数据
                    currentItemIndex++;
                    setCurrentState(PlayerState.loading, "");

                } else if (remainNewsNum <= 0 && remainNewsNum != INTI_REMAIN_NEWS_NUM) {
                    // 补全所有新闻
                    // 到达新闻列表末尾 无法播放下一首新闻
                    currentItemIndex++;
                    setCurrentState(PlayerState.next_over, "");
                } else {
                    // 新闻列表中最后一条新闻 需要缓冲下一页
                    currentItemIndex++;
                    setCurrentState(PlayerState.loading, "");
                    prepareDataSource();
                }
                // Returns here, so no item is spoken; playback resumes only from the result
                // listener.
                return;
            } else if (currentItemIndex > newsItemList.size() - 1) {
                AppLogger.info(TAG, "currentItemIndex > size - 1, no handle it");
                return;
            }
            // 播放下一首
            currentItemIndex++;
            playCurrentItem();

        }

        public void resume() {
            handlerHelper.startSpeechService();
            newsView.focusHandleTask.resumeTask();
            // Pause and play failure restart the current item from its beginning; loading failure
            // retries the fetch instead. Any other state only resumes the task.
            if (currentState == PlayerState.pause || currentState == PlayerState.play_faile) {
                playCurrentItem();
            } else if (currentState == PlayerState.loading_faile) {
                setCurrentState(PlayerState.loading, "");
                prepareDataSource();
            }

        }

        /**
         * The single path for changing state; each change is also pushed to the view, together
         * with the reason text used for error descriptions.
         */
        public void setCurrentState(PlayerState newState, String reason) {
            AppLogger.info(TAG, "setCurrentState begin, old state is " + currentState
                    + " ,new state is " + newState + " , des is " + reason);
            currentState = newState;

            newsView.onPlayerStateUpdate(newState, reason);

        }

        /**
         * A null or empty list only logs, leaving the index at 0, the list null and no state set.
         */
        public synchronized void start(List newsItemList) {
            if (newsItemList != null && newsItemList.size() > 0) {
                //  播放器起始新闻索引默认为0
                this.newsItemList = newsItemList;
                currentItemIndex = 0;
                playCurrentItem();
            } else {
                AppLogger.warn(TAG, "start faile, newsItemList is null");

            }

        }

    }

    /**
     * Only stores the context and container; init must be called before use.
     */
    public WidgetNewsView(Context _context, WidgetContainerInterface _homeContainer) {
        this.mContext = _context;
        homeContainer = _homeContainer;
    }

    /**
     * @Description:通知WebClient端获取当前数据源，这里主要是新闻标题以及内容
     */
    final String getCurrentDisplayContent() {
        // Joins the title and the artist with "。". If the title is empty, the artist alone is
        // used; for example, title "A" with an empty artist gives "A".
        String title = "";
        String singer = "";
        String result = "";
        MusicEntry entry = mTextNewsPlayer.getCurrentItem();
        if (entry instanceof SongDetail) {
            SongDetail detail = (SongDetail) entry;
            title = detail.getName();
            singer = detail.getArtist();
            result = singer;
            if (title != null && !title.equals("")) {
                if (singer != null && !singer.equals("")) {
                    result = title + "。" + singer;
                } else {
                    result = title;
                }
            }

        }

        return AndroidUtils.escapeJsonString(result);

    }

    /**
     * @Description:获取当前新闻条目的来源
     */
    final String getCurrentItemSource() {
        // The language field of the current item carries its source label; the result is empty
        // when there is no current SongDetail.
        String source = "";
        MusicEntry entry = mTextNewsPlayer.getCurrentItem();
        if (entry instanceof SongDetail) {
            source = ((SongDetail) entry).getLanguage();
        }

        return source;

    }

    final String getLoadingNewsDesByErrorCode(int errorCode) {

        // The code 801702 selects the network_error text; any other code selects the
        // load_news_faile text. The code itself is appended in both cases.
        if (errorCode == 801702) {
            return (mContext.getString(R.string.network_error) + errorCode);
        } else {
            return (mContext.getString(R.string.load_news_faile) + errorCode);
        }
    }

    /**
     * @Description:获取TTS所朗读的标题与内容，由于对于新闻类型而言，一般会存在title与content两项内容，
     *              如果标题为空则播放内容，否则合并标题与内容 视为ttsContent
     * @param newsItem
     */
    final String getTTSContent(SongDetail newsItem) {
        // The marked fields (album, genre) are preferred, with the plain name and artist as
        // fallbacks. For example, empty album, name "T" and genre "C" give "T。C"; an empty title
        // leaves the content alone.
        AppLogger.debug(TAG, "getTTSContent begin, normal title is " + newsItem.getName()
                + " ,marked title is " + newsItem.getAlbum() + " ,normal content is "
                + newsItem.getArtist() + " ,marked content is " + newsItem.getGenre());
        String title = newsItem.getAlbum();
        String content = newsItem.getGenre();
        if (title == null || title.equals("")) {
            title = newsItem.getName();
        }
        if (content == null || content.equals("")) {
            content = newsItem.getArtist();
        }
        String ttsText = "";
        if (title != null && !title.equals("")) {
            if (content != null && !content.equals("")) {
                ttsText = title + "。" + content;
            } else {
                ttsText = title;
            }
        } else {
            ttsText = content;
        }
        AppLogger.debug(TAG, "getTTSContent end, ttsText is " + ttsText);
        return ttsText;
    }

    final String getTTSDesByErrorCode(int errorCode) {
        // The check is on the decimal text, so a negative code, which starts with "-", always gets
        // the play_faile text.
        if (String.valueOf(errorCode).startsWith(MSC_NETWORK_ERROR_PREFIX)) {
            return (this.mContext.getString(R.string.network_error) + errorCode);
        } else {
            return (this.mContext.getString(R.string.play_faile) + errorCode);
        }

    }

    @Override
    public boolean canDelete() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.iflytek.viafly.interfaces.DisplayComponent#getComponents()
     */
    @Override
    public Components getComponents() {
        // Null unless init found a WidgetContainerForMMP.
        return mComponents;
    }

    /**
     * Delegates to the player, so it needs init to have run.
     */
    public PlayerState getCurrentState() {
        return mTextNewsPlayer.getCurrentState();
    }

    public void init(WoMusicResult newsResult, final NewsResultHandler newsHandle,
            ResultDisplayController _handlerHelper) {
        try {
            // If opening the ringtone fails, the exception is only printed and ringToneFd stays
            // null.
            ringToneFd = this.mContext.getAssets().openFd("ringtone/news.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        focusHandleTask = newsHandle;
        // The item list is captured now and passed to start by the delayed runnable, so start
        // plays the first page of the original result.
        final List oldList = newsResult.getSongs();

        mTextNewsPlayer = new TextNewsPlayer(this, _handlerHelper, newsResult);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextNewsPlayer.start(oldList);
            }
        }, 2800);

        WidgetContainerInterface containeragent = _handlerHelper.getWidgetContainer();
        if (containeragent instanceof WidgetContainerForMMP) {
            // Components exist only for an MMP container; in other containers getComponents
            // returns null.
            mComponents = new NewsMmpComponents(focusHandleTask, mTextNewsPlayer);
        }
        speechHandler = _handlerHelper.getDialogContext().getSpeechHandler();

        // onPlayerStateUpdate posts its script builds through this handler, so they run on the
        // looper of the thread that ran init.
        mHandler = new Handler();
    }

    /**
     * 二级界面不存在容器效果因此返回默认<code>false</code>值
     */
    @Override
    public boolean isAllowParentInterceptTouchEvent() {
        // This view has no container effect, so the parent is never allowed to intercept touches.
        return false;
    }

    @Override
    public boolean isInMyView(MotionEvent ev) {
        return false;
    }

    /**
     * 播放状态变更
     */
    public void onPlayerStateUpdate(final PlayerState newState, final String des) {

        AppLogger.info(TAG, "onPlayerStateUpdate begin, newState is " + newState.name());

        // Only an MMP container receives the update; in any other container the new state is only
        // logged.
        if (homeContainer != null && homeContainer instanceof WidgetContainerForMMP) {
            // The script is built and loaded on mHandler's looper, whatever thread changed the
            // state, so the content reflects the current item when the runnable runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Builds newsView.update('state','content','source','description','id'); the
                    // content, source and description pass through escapeJsonString before being
                    // quoted.
                    StringBuilder strb = new StringBuilder();
                    strb.append("newsView.update(");
                    strb.append("'" + newState.name() + "',");
                    strb.append("'" + getCurrentDisplayContent() + "',");
                    // 标注新闻来源
                    strb.append("'" + AndroidUtils.escapeJsonString(getCurrentItemSource()) + "',");
                    // 输出错误描述
                    strb.append("'" + AndroidUtils.escapeJsonString(des) + "',");
                    // The object's toString value identifies this view to the page, and it is the
                    // same value toJSONObject reports as taskHandler.
                    strb.append("'" + WidgetNewsView.this.toString() + "'" + ")");
                    ((WidgetContainerForMMP) homeContainer).loadJavaScript(strb.toString());
                }
            });
        }

    }

    /**
     * Stopping is a pause, so resume can later restart the current item.
     */
    public void stopPlay() {
        mTextNewsPlayer.pause();
    }

    /**
     * @return the taskHandlerId String
     */
    @Override
    public JSONObject toJSONObject() {
        // Returns {"taskHandler": toString()}, or null if building the object throws.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("taskHandler", toString());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

}
