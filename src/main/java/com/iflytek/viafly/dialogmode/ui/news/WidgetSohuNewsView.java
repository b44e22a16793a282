/*
 * Shows a list of news items in a widget container and reads them aloud one by one with speech
 * synthesis, five items to a page, fetching further pages from the network as the list runs low.
 * The widget's init builds a TextSohuNewsPlayer from the filtered result and schedules its start
 * after a short delay. The player drives speech through the ResultDisplayController, and the
 * callbacks it registers move it on to the next item, a failure state or a pause. Each state
 * change goes through setCurrentState to onPlayerStateUpdate, and each page change goes through
 * updatePage to onCurPageNewsUpdate; both post JavaScript calls to the MMP container. Requests for
 * more news go through BusinessManager, whose listener appends the parsed items and resumes paging
 * under the player's lock. init must run before any method that reads the player, mHandler or
 * speechHandler.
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
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.news.NewsResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidUtils;
import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.BusinessManager;
import unnamed.SpeechContentType;
import unnamed.ExtendedItem;
import unnamed.MusicEntry;
import unnamed.NamedItem;
import unnamed.OperationResult;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;
import unnamed.RingToneManager;
import unnamed.SohuNewsOpLogHelper;
import unnamed.SongDetail;
import unnamed.SpeechHandler;
import unnamed.StatLogHelper;
import unnamed.WoMusicResult;

/**
 * 新闻widget界面
 */
public class WidgetSohuNewsView implements WidgetInterface, DisplayComponent
{
    /**
     * Log标志
     */
    final static String TAG = WidgetSohuNewsView.class.getSimpleName();
    /**
     * 在线播放结果中文本状态值
     */
    private static final String STATUS_FAIL = "fail";
    /**
     * 无网络的常量的描述
     */
    private final static boolean NET_UNAVAILABLE = false;
    /**
     * 联网超时的常量描述
     */
    private final static boolean NET_CONNECT_OVER_TIME = true;
    /**
     * 客户端文本显示值
     */
    private String sohuNewsClientText;
    /**
     * 搜狐新闻title
     */
    private String sohuNewsTitle;
    /**
     * 网络错误码的前缀
     */
    private static final String MSC_NETWORK_ERROR_PREFIX = "102";
    /**
     * 播放器
     */
    public TextSohuNewsPlayer mTextNewsPlayer;
    /**
     * 焦点处理
     */
    NewsResultHandler focusHandleTask;
    /**
     * 上下文
     */
    Context mContext;
    /**
     * 来自手语说识别的Handler对象
     */
    SpeechHandler speechHandler;
    /**
     * 闹铃音频
     */
    AssetFileDescriptor ringToneFd;
    /**
     * 搜狐新闻组件
     */
    public SohuNewsMmpComponents mComponents;
    /**
     * widget容器
     */
    WidgetContainerInterface homeContainer;
    /**
     * 保存HandlerContext
     */
    private DialogModeHandlerContext mDialogModeHandlerContext;
    /**
     * 主线程Handler
     */
    private Handler mHandler;

    /**
     * 构造方法
     * @param dialogModeHandlerContext
     *            [DialogModeHandlerContext对象]
     * @param homeContainer
     *            [容器对象]
     */
    public WidgetSohuNewsView(DialogModeHandlerContext dialogModeHandlerContext, WidgetContainerInterface homeContainer)
    {
        // Only the context and container are kept here; the player, handlers and ring tone are
        // created later in init, so the widget can't play or update its page until init has run.
        mDialogModeHandlerContext = dialogModeHandlerContext;
        mContext = mDialogModeHandlerContext.getContext();
        this.homeContainer = homeContainer;
    }

    /**
     * 获取当前展示内容
     * @return [展示内容]
     */
    private String getCurrentDisplayContent()
    {
        // Joins the current item's name and artist with "。": name "A" and artist "B" give "A。B";
        // an empty name yields the artist alone, and a missing item yields an empty string before
        // JSON escaping.
        String text = "";
        MusicEntry entry = mTextNewsPlayer.getCurrentItem();
        if (entry != null && entry instanceof SongDetail)
        {
            SongDetail detail = (SongDetail) entry;
            String normalTitle = detail.getName();
            String normalContent = detail.getArtist();
            if (normalTitle != null && !normalTitle.equals(""))
            {
                text = normalTitle;
                if (normalContent != null && !normalContent.equals(""))
                {
                    text += "。" + normalContent;
                }
            }
            else
            {
                text = normalContent;
            }
        }

        return AndroidUtils.escapeJsonString(text);
    }

    /**
     * 获取当前Item的来源
     * @return [当前来源]
     */
    private String getCurrentItemSource()
    {
        // Reads the source from the current item's language field, or returns an empty string when
        // there is no current item or it isn't a SongDetail.
        MusicEntry entry = mTextNewsPlayer.getCurrentItem();
        if (entry != null && entry instanceof SongDetail)
        {
            SongDetail detail = (SongDetail) entry;
            return detail.getLanguage();
        }
        else
        {
            return "";
        }

    }

    /**
     * 根据错误码获取加载更多新闻时的错误描述
     * @param errorCode
     *            [错误码]
     * @return [加载更多新闻时的错误描述]
     */
    private String getLoadingNewsDesByErrorCode(int errorCode)
    {
        // Only the code 801702 selects the network error text; any other code gets the load
        // failure text. Both append the number itself, so 500 becomes the load failure string
        // followed by "500".
        if (errorCode == 801702)
        {
            return mContext.getString(R.string.network_error) + errorCode;
        }
        else
        {
            return mContext.getString(R.string.load_news_faile) + errorCode;
        }
    }

    /**
     * 获取要tts的文本
     *
     * @param newsItem
     *            [新闻条目]
     * @return [要tts的文本]
     */
    final String getTTSContent(SongDetail newsItem)
    {
        // Prefers the album field as the spoken title and falls back to the name; the spoken body
        // comes from the duration field. With album "", name "X" and duration "Y" the result is
        // "X。Y"; with no title at all the body is returned alone.
        AppLogger.logDebug(
                TAG,
                "getTTSContent begin, normal title is " + newsItem.getName() + " ,marked title is "
                        + newsItem.getAlbum() + " ,normal content is " + newsItem.getArtist() + " ,marked content is "
                        + newsItem.getGenre());
        String title = newsItem.getAlbum();
        String content = newsItem.getDuration();
        String ttsText = "";
        if (title == null || title.equals(""))
        {
            title = newsItem.getName();
        }
        if (title != null && !title.equals(""))
        {
            ttsText = title;
            if (content != null && !content.equals(""))
            {
                ttsText += "。" + content;
            }
        }
        else
        {
            ttsText = content;
        }
        AppLogger.logDebug(TAG, "getTTSContent end, ttsText is " + ttsText);
        return ttsText;
    }

    /**
     * 获取当前状态
     * @return [当前状态]
     */
    public PlayerState getCurrentState()
    {
        return mTextNewsPlayer.getCurrentState();
    }

    /**
     * 根据错误码获取错误描述
     * @param errorCode
     *            [错误码]
     * @return [错误描述]
     */
    final String getTTSDesByErrorCode(int errorCode)
    {
        // The code is matched by its decimal text, so 10214 starts with "102" and gets the network
        // error text, while 20001 gets the play failure text; the code is appended in both cases.
        String curErrorCode = String.valueOf(errorCode);
        if (curErrorCode.startsWith(MSC_NETWORK_ERROR_PREFIX))
        {
            return mContext.getString(R.string.network_error) + errorCode;
        }
        else
        {
            return mContext.getString(R.string.play_faile) + errorCode;
        }
    }

    /**
     * 当前页新闻列表更新
     * @param curPageNewsList
     *            [当前页新闻列表]
     */
    final void onCurPageNewsUpdate(final List curPageNewsList)
    {
        // Has an effect only for an MMP container. The JSON is built inside the posted task on
        // mHandler's thread, so the page index is read again there and reflects the player's index
        // at run time rather than at posting time.
        int pageIndex = mTextNewsPlayer.getCurPageIndex();

        AppLogger.logEvent(TAG,
                "onCurPageNewsUpdate begin, curPageNewsList size is " + curPageNewsList.size() + ", pageIndex is "
                        + pageIndex);

        if (homeContainer != null && homeContainer instanceof WidgetContainerForMMP)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int length = curPageNewsList.size();
                    JSONObject jsonObject;
                    try
                    {
                        jsonObject = new JSONObject();
                        {
                            JSONArray jsonArray = new JSONArray();
                            for (int index = 0; index < length; index++)
                            {
                                // Each entry is cast to SongDetail, so the list must hold only
                                // SongDetail items, which updatePage guarantees by copying from
                                // newsItemList.
                                SongDetail itemInfo = (SongDetail) curPageNewsList.get(index);
                                JSONObject object = new JSONObject();
                                {
                                    object.put("newsTitle", itemInfo.getName());
                                    object.put("newsBrief", itemInfo.getDuration());
                                    object.put("newsPic", itemInfo.getYear());
                                    jsonArray.put(object);
                                }
                            }
                            // The keys newsListLength, sohuNewsItems and pageIndex form the
                            // argument of sohuNewsView.onRefreshCurView; the object's text is put
                            // straight into the script as a JavaScript object literal.
                            jsonObject.put("newsListLength", length);
                            jsonObject.put("sohuNewsItems", jsonArray);
                            jsonObject.put("pageIndex", mTextNewsPlayer.getCurPageIndex());
                            ((WidgetContainerForMMP) homeContainer).loadJavaScript("sohuNewsView.onRefreshCurView("
                                    + jsonObject + ")");
                        }
                    }
                    catch (JSONException jsonException)
                    {
                        jsonException.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean canDelete()
    {
        return true;
    }

    @Override
    public Components getComponents()
    {
        // Stays null unless the container was an MMP container when init ran.
        return mComponents;
    }

    /**
     * 初始化播放器
     * @param newsFilterResult
     *            [新闻结果实体]
     * @param focusHandleTask
     *            [界面焦点实体]
     * @param handlerHelper
     *            [结果显示控制器]
     */
    public void init(WoMusicResult newsFilterResult, NewsResultHandler focusHandleTask,
            ResultDisplayController handlerHelper)
    {
        try
        {
            // The prompt tone is opened once per widget; if the asset can't be opened the error is
            // only printed and ringToneFd stays null when it is later passed to playRingTone.
            ringToneFd = mContext.getAssets().openFd("ringtone/news.mp3");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // 保存获取的界面焦点实体
        this.focusHandleTask = focusHandleTask;
        // Only SongDetail entries are copied into the playlist; any other entry in the result is
        // dropped, so indexes in the player count SongDetail items only.
        List musicList = newsFilterResult.getSongs();
        List newsItems = new ArrayList();
        int length = musicList.size();
        for (int i = 0; i < length; i++)
        {
            if (musicList.get(i) instanceof SongDetail)
            {
                newsItems.add((SongDetail) musicList.get(i));
            }
        }
        // 获取客户端展示文本
        sohuNewsClientText = newsFilterResult.getExtra().getSubCategory();
        // 获取新闻title
        sohuNewsTitle = newsFilterResult.getAlbum();
        // 创建播放器
        this.mTextNewsPlayer = new TextSohuNewsPlayer(WidgetSohuNewsView.this, handlerHelper, newsFilterResult,
                newsItems);
        // 启动新闻播放器
        long delay = 300L;
        // The player starts after 300 ms, or 1800 ms when Wi-Fi is connected.
        boolean wifiIsOn = AndroidUtils.isWifiConnected(mContext);
        if (wifiIsOn)
        {
            delay = 1800L;
        }

        // new Handler() binds to the calling thread's Looper, so init must run on a thread with
        // one. Because start only runs after the delay on that same thread, the assignments of
        // mComponents, speechHandler and mHandler further down are always done before the player
        // first speaks.
        Handler timer = new Handler();
        timer.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mTextNewsPlayer.start();
            }
        }, delay);
        // 如果是MMP框架，初始化组件
        if (handlerHelper.getWidgetContainer() instanceof WidgetContainerForMMP)
        {
            // SohuNewsMmpComponents shares the same player and focus handler, so commands from the
            // page act on the player built above.
            mComponents = new SohuNewsMmpComponents(mContext, focusHandleTask, this.mTextNewsPlayer, sohuNewsTitle);
        }

        // playCurrentItem sends MSG_CANCEL_RECOGIZE through this handler before every item it
        // speaks.
        speechHandler = handlerHelper.getDialogContext().getSpeechHandler();
        // 获取主线程Handler
        mHandler = new Handler();
    }

    @Override
    public boolean isAllowParentInterceptTouchEvent()
    {
        return false;
    }

    @Override
    public boolean isInMyView(MotionEvent event)
    {
        return false;
    }

    /**
     * 播放器状态更新
     * @param state
     *            [播放器状态]
     * @param des
     *            [描述]
     */
    public void onPlayerStateUpdate(final PlayerState state, final String des)
    {
        // Like page updates, state updates are only sent to an MMP container and are posted to
        // mHandler. The third argument is this object's toString, the same value toJSONObject
        // sends as taskHandler, so the page can tell which widget an update belongs to.
        AppLogger.logEvent(TAG, "onPlayerStateUpdate begin, newState is " + state.name());
        if (homeContainer != null && homeContainer instanceof WidgetContainerForMMP)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ((WidgetContainerForMMP) homeContainer).loadJavaScript("sohuNewsView.update('" + state.name()
                            + "','" + des + "','" + WidgetSohuNewsView.this.toString() + "')");
                }
            });

        }
    }

    /**
     * 停止播放
     */
    public void stopPlay()
    {
        // pause only changes the published state when the player is in play; in any other state it
        // just clears the playing flag and flushes the play-time statistic.
        mTextNewsPlayer.pause();
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject jsonObject = null;
        // An empty or missing title is replaced with "今日要闻" and kept in the field, so later calls
        // see the replacement too.
        if ((null == sohuNewsTitle) || (sohuNewsTitle.length() <= 0))
        {
            sohuNewsTitle = "今日要闻";
        }
        try
        {
            jsonObject = new JSONObject();
            {

                JSONArray jsonArray = new JSONArray();
                // Serializes every item fetched so far, not just the current page; on a JSON error
                // the method returns null instead of a partial object.
                List newsItemList = mTextNewsPlayer.getNewsItemsList();
                int length = newsItemList.size();
                for (int index = 0; index < length; index++)
                {
                    SongDetail item = (SongDetail) newsItemList.get(index);
                    JSONObject object = new JSONObject();
                    {
                        object.put("newsTitle", item.getName());
                        object.put("newsBrief", item.getDuration());
                        object.put("newsPic", item.getYear());
                        jsonArray.put(object);
                    }
                }
                jsonObject.put("sohuNewsItems", jsonArray);
                jsonObject.put("newsListLength", length);
                jsonObject.put("sohuNewsTitle", sohuNewsTitle);
                jsonObject.put("clientText", sohuNewsClientText);
                jsonObject.put("taskHandler", WidgetSohuNewsView.this.toString());
                AppLogger.logDebug(TAG, "toJSONObject end, newsListLength is " + length);
            }
        }
        catch (JSONException jsonException)
        {
            jsonException.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * 新闻播放器状态
     * 
     */
    public enum PlayerState
    {
        /**
         * 播放
         */
        play,
        /**
         * 暂停
         */
        pause,
        /**
         * 加载中
         */
        loading,
        /**
         * 加载失败
         */
        loading_faile,
        /**
         * 刚开始就上一页
         */
        last_over,
        /**
         * 没有后一页
         */
        next_over,
        /**
         * 播放失败
         */
        play_faile,

        /**
         * 全部播放结束
         */
        all_play_over,
    }

    /**
     * 文本新闻TTS播放类<br>
     * 1.[播放每条新闻] <br>
     * 2.[下一条] <br>
     * 3.[上一页] <br>
     * 4.[下一页] <br>
     * 5.[暂停] <br>
     * 6.[继续播放] <br>
     */
    public static class TextSohuNewsPlayer
    {
        /**
         * 语音合成监听器
         */
        private PlayCallback ttsListener;

        /**
         * Supplies the context, proxy host and credentials from AppEnvironment to BusinessManager
         * when it fetches more news.
         */
        private HttpContext mHttpContext;

        /**
         * 当前播放的新闻结果列表
         */
        List newsItemList;
        /**
         * 当前播放的新闻列表下标
         */
        int currentItemIndex;
        /**
         * 当前播放器状态
         */
        PlayerState currentState;

        /**
         * 每页加载的新闻条数
         */
        private static final int PAGE_NEWS_NUM = 5;
        /**
         * 加载下一页需要的参数
         */
        WoMusicResult newsFilterResult;
        /**
         * 加载新闻每一页的页码 从pageIndex开始
         */
        private int pageIndex;
        /**
         * 是否正在加载新闻
         */
        boolean isGettingNews;
        /**
         * 临时保存加载的新闻列表
         */
        CopyOnWriteArrayList preparedTempList;

        /**
         * Receives the outcome of every request for more news and feeds new items into
         * newsItemList.
         */
        private OnOperationResultListener mOnOperationResultListener;

        private BusinessManager mBusinessManager;

        /**
         * Holds the last successful response; its text is parsed again as a news result in
         * onResult.
         */
        OperationResult mBusinessResult;

        /**
         * 本页打开后是否是第一次播放
         */
        private boolean isFirstPlay;

        /**
         * 是否在播放
         */
        private boolean isPlaying;

        /***
         * 当前场景控制器
         */
        ResultDisplayController handlerHelper;
        /**
         * 播放开始时间
         */
        long startTime = -1;

        /**
         * 对应的绘制View
         */
        final WidgetSohuNewsView widgetView;

        /**
         * 构造方法
         * @param view
         *            [widget view对象]
         * @param handlerHelper
         *            [接口handler]
         * @param newsFilterResult
         *            [查询出来的新闻文本列表]
         * @param newsItemList
         *            [用于TTS的新闻列表]
         */
        public TextSohuNewsPlayer(WidgetSohuNewsView view, ResultDisplayController handlerHelper,
                WoMusicResult newsFilterResult, List newsItemList)
        {
            // pageIndex starts at 1 for the page already in the first result, and
            // prepareDataSource increments it before each request, so the first request asks for
            // page 2. isPlaying starts true so updatePage speaks automatically until pause is
            // called.
            this.widgetView = view;

            pageIndex = 1;
            isFirstPlay = true;
            isPlaying = true;

            // 设置监听器
            ttsListener = new PlayCallback()
            {

                // An interruption only matters while playing; in any other state the current state
                // is left as it is.
                @Override
                public void onInterruptedCallback()
                {
                    AppLogger.logDebug(TAG, "onInterruptedCallback");
                    // 如果为播放中，则主动回调暂停
                    if (currentState == PlayerState.play)
                    {
                        setCurrentState(PlayerState.pause, "");
                    }
                }

                // A begin callback with a non-negative index means a news item started, so the
                // state becomes play; startTime is only set when it is not positive, so it marks
                // the first begin after start or after pause reset it to -1.
                @Override
                public void onPlayBeginCallBack()
                {
                    AppLogger.logDebug(TAG, "onPlayBeginCallBack");
                    // 表示是播放新闻
                    if ((currentItemIndex >= 0))
                    {
                        setCurrentState(PlayerState.play, "");
                        if (startTime <= 0)// 首次播放
                        {
                            // 记录播放开始时间
                            startTime = System.currentTimeMillis();
                        }

                    }
                    else
                    {
                        handlerHelper.startSpeechService();
                    }

                }

                // Error code 0 means the item finished normally and playback moves on; a non-zero
                // code turns into play_faile only while in play, so failures after a pause or
                // while loading change nothing.
                @Override
                public void onPlayCompletedCallBack(int errorCode)
                {
                    AppLogger.logDebug(TAG, "onPlayCompletedCallBack, errorCode is " + errorCode);
                    // 播放正常结束
                    if (errorCode == 0)
                    {
                        playNextItem();
                    }
                    else
                    {
                        // 先判断当前播放状态
                        // 如果为播放中，则回调播放失败
                        if (currentState == PlayerState.play)
                        {
                            setCurrentState(PlayerState.play_faile, widgetView.getTTSDesByErrorCode(errorCode));
                        }
                    }

                }

                // Progress reports are ignored.
                public void onProgressCallBack(int progress)
                {
                }

            };

            mHttpContext = new HttpContext()
            {

                @Override
                public Context getContext()
                {
                    return widgetView.mContext;
                }

                @Override
                public HttpHost getHttpHost()
                {
                    return AppEnvironment.getInstance(widgetView.mContext).getHttpHost();
                }

                @Override
                public UsernamePasswordCredentials getUserPasswordCred()
                {
                    return AppEnvironment.getInstance(widgetView.mContext).getUserPasswordCred();
                }

            };

            this.handlerHelper = handlerHelper;
            // 新闻结果
            this.newsFilterResult = newsFilterResult;
            // 用于TTS的新闻列表
            this.newsItemList = newsItemList;
            preparedTempList = new CopyOnWriteArrayList();

            // //////////////////////////////实例化联网获取更多新闻监听器start////////////////////////////////
            mOnOperationResultListener = new OnOperationResultListener()
            {
                @Override
                public void onResult(final int errorCode, OperationInfo result, long jobId, int bizId)
                {
                    // This locks the same monitor as the synchronized player methods, so appending
                    // results and changing the index never interleave with playNextItem,
                    // playNextPage, playLastPage or start.
                    synchronized (TextSohuNewsPlayer.this)
                    {
                        // Clearing the flag first lets prepareDataSource issue a follow-up request
                        // from inside this callback.
                        AppLogger.logDebug(TAG, "onResult(), errorCode is " + errorCode);
                        isGettingNews = false;
                        if ((result != null) && (errorCode == 0))
                        {
                            mBusinessResult = (OperationResult) result;
                            // The response text is wrapped as a news recognition result and run
                            // through NewsRecognizeFilter, so later pages are parsed the same way
                            // as the first result.
                            ViaAsrResult dataModel = new ViaAsrResult("1.0", 0, 1, "news", "",
                                    mBusinessResult.getText());
                            WoMusicResult filterResult = (WoMusicResult) new NewsRecognizeFilter()
                                    .filterRecognizeResult(dataModel);

                            // A failed parse is only reported when the player is waiting in
                            // loading; otherwise it is logged and ignored. The description is the
                            // text of a boolean constant, "false" when no network is available and
                            // "true" otherwise.
                            if ((filterResult == null) || filterResult.getStatus().equals(STATUS_FAIL))
                            {
                                AppLogger.logDebug(TAG, "newsFilterResult state is fail");
                                // 联网获取更多新闻失败，根据网络状态回调失败描述
                                if (currentState == PlayerState.loading)
                                {
                                    String des;
                                    if (!AppEnvironment.getInstance(widgetView.mContext).isNetworkAvailable())
                                    {
                                        des = NET_UNAVAILABLE + "";
                                    }
                                    else
                                    {
                                        des = NET_CONNECT_OVER_TIME + "";
                                    }
                                    setCurrentState(PlayerState.loading_faile, des);
                                }
                                return;
                            }
                            else
                            {
                                // Replacing the stored result means getTotalNum and the next
                                // request both use the item from the newest page.
                                TextSohuNewsPlayer.this.newsFilterResult = filterResult;
                                List musicList = TextSohuNewsPlayer.this.newsFilterResult.getSongs();
                                if (musicList != null)
                                {
                                    // preparedTempList counts every entry received since the last
                                    // clear, including non-SongDetail ones, while only SongDetail
                                    // entries are appended to the playlist.
                                    preparedTempList.addAll(musicList);
                                    for (int i = 0; i < musicList.size(); i++)
                                    {
                                        if (musicList.get(i) instanceof SongDetail)
                                        {
                                            TextSohuNewsPlayer.this.newsItemList.add((SongDetail) musicList.get(i));
                                        }
                                    }
                                }
                                AppLogger.logDebug(TAG, "prepareedTempList size: " + preparedTempList.size());
                                // 少于10条新闻且还有更多新闻时，继续请求
                                if ((!(preparedTempList.size() >= 10)) && prepareDataSource())
                                {
                                    return;
                                }
                                else
                                {
                                    preparedTempList.clear();
                                    // Only a player that is waiting on data moves to the next
                                    // page; if the user paused or kept playing meanwhile, the new
                                    // items are just kept for later paging.
                                    if ((currentState == PlayerState.loading)
                                            || (currentState == PlayerState.loading_faile))
                                    {
                                        playNextPage();
                                        // 如果被打断，暂停播放
                                        if ((widgetView.focusHandleTask.getCancelReason() != null)
                                                && (widgetView.focusHandleTask.getCancelReason() != IResultHandler.CancelReason.activity_stop))
                                        {
                                            setCurrentState(PlayerState.pause, "");
                                        }
                                    }

                                }
                            }
                        }
                        else
                        {
                            // A null result or non-zero error code is treated like a failed parse:
                            // loading_faile is published only while loading.
                            AppLogger.logDebug(TAG, "onResult() faile, result is null");
                            // 联网获取更多新闻失败，根据网络状态回调失败描述
                            if (currentState == PlayerState.loading)
                            {
                                String des;
                                if (!AppEnvironment.getInstance(widgetView.mContext).isNetworkAvailable())
                                {
                                    des = NET_UNAVAILABLE + "";
                                }
                                else
                                {
                                    des = NET_CONNECT_OVER_TIME + "";
                                }
                                setCurrentState(PlayerState.loading_faile, des);
                            }

                        }
                    }
                }
            };

            // The manager gets the listener above, the HTTP context and the first result's title;
            // later requests pass the current newsFilterResult to getMoreNews.
            mBusinessManager = new BusinessManager(mOnOperationResultListener, mHttpContext, newsFilterResult.getTitle());
            // //////////////////////////////实例化联网获取更多新闻监听器end////////////////////////////////
        }

        /**
         * 获取当前页的开始下标
         *
         * @return [页的开始下标]
         */
        private int getCurPageStartIndex()
        {
            // Rounds the index down to a multiple of five: index 7 gives 7 - 2 = 5.
            int startIndex = currentItemIndex - (currentItemIndex % PAGE_NEWS_NUM);

            AppLogger.logDebug(TAG, "getCurPateStartIndex end, cur page start index is: " + startIndex);

            return startIndex;
        }

        /**
         * 获取上一页的开始下标
         *
         * @return [页的开始下标]
         */
        private int getLastPageStartIndex()
        {
            int startIndex = 0;
            // While loading, after a failed load or after a failed play, "previous page" means the
            // current page start; otherwise it is one page back. At index 12 while playing the
            // result is 10 - 5 = 5; at index 4 while loading it is 0.
            if (((getCurrentState() == PlayerState.loading) || (getCurrentState() == PlayerState.loading_faile))
                    || (getCurrentState() == PlayerState.play_faile))
            {
                startIndex = getCurPageStartIndex();
            }
            else
            {
                startIndex = getCurPageStartIndex() - PAGE_NEWS_NUM;
            }

            AppLogger.logDebug(TAG, "getLastPageStartIndex end, last page start index is: " + startIndex);

            return startIndex;
        }

        /**
         * 获取下一页的开始下标
         *
         * @return [下一页的开始下标]
         */
        private int getNextPageStartIndex()
        {
            // Index 7 gives 5 + 5 = 10; the result may be past the end of the list, which
            // playNextPage checks.
            int startIndex = getCurPageStartIndex() + PAGE_NEWS_NUM;
            AppLogger.logDebug(TAG, "getNextPageStartIndex end, next page start index is: " + startIndex);

            return startIndex;
        }

        /**
         * 获取推送的新闻总数
         *
         * @return [推送的新闻总数]
         */
        private int getTotalNum()
        {
            int num = 0;
            // Reads the total count from the item's bitrate field of the current result; it stays
            // 0 when there is no result or item, so prepareDataSource then reports no more news.
            if (newsFilterResult != null && newsFilterResult.getItem() != null)
            {
                num = Integer.parseInt(((ExtendedItem) newsFilterResult.getItem()).getBitrate());
            }
            AppLogger.logDebug(TAG, "getNewsTotalNum is " + num);
            return num;
        }

        /**
         * 播放当前新闻
         */
        private synchronized void playCurrentItem()
        {
            AppLogger.logEvent(TAG, "play begin, currentItemIndex is " + currentItemIndex);
            // 开启语义环境
            handlerHelper.startSpeechService();

            widgetView.speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);

            // An out-of-range index returns without changing the state.
            if (currentItemIndex < 0 || currentItemIndex > newsItemList.size() - 1)
            {
                AppLogger.logEvent(TAG, "index is overflow, so no play it");
                return;
            }

            // play is published before speech begins, so the page switches to playing even if the
            // synthesizer reports begin later.
            setCurrentState(PlayerState.play, "");

            // The blackboard delay plus 500 ms is only used for items after the first; the first
            // item is spoken with no delay.
            int delayTime = HandleBlackboard.getDelayTime();
            Log.d("wmtest", "*** delaytime= " + delayTime);
            MusicEntry item = (MusicEntry) newsItemList.get(currentItemIndex);

            if (item instanceof SongDetail)
            {
                final SongDetail newsItem = (SongDetail) item;

                /*
                 * 第一次播放怎么结合guide语进行播放
                 */
                if ((currentItemIndex == 0) && (isFirstPlay == true))
                {
                    // 文本新闻结果需要结合支持话术
                    if ((newsFilterResult.getSpeechText() != null) && !newsFilterResult.getSpeechText().equals(""))
                    {
                        handlerHelper.speakWithType(
                                newsFilterResult.getSpeechText() + "。" + widgetView.getTTSContent(newsItem), ttsListener,
                                0L, SpeechContentType.news, 20000);
                    }
                    else
                    {
                        handlerHelper.speakWithType(
                                newsFilterResult.getTip() + "。" + widgetView.getTTSContent(newsItem), ttsListener, 0L,
                                SpeechContentType.news, 20000);
                    }
                    // 改变为非第一次播放
                    isFirstPlay = false;
                }
                else
                {
                    /********************** 正常new情况，一条一条播放 ************************/
                    // 非首次播放时先播放提示音

                    RingToneManager.getInstance(widgetView.mContext).playRingTone(widgetView.ringToneFd);
                    // Every item other than the very first plays the prompt tone and then speaks
                    // after the delay, with ttsListener chaining completion to playNextItem.
                    handlerHelper.speakWithType(widgetView.getTTSContent(newsItem), ttsListener, delayTime + 500,
                            SpeechContentType.news, 20000);
                }

            }
        }

        /**
         * 更新页面
         *
         * @param pageStartIndex
         *            [页的起始下标]
         */
        private void updatePage(int pageStartIndex)
        {
            // Logs statistic event "1040" on every page change.
            StatLogHelper.getInstance(widgetView.mContext).recordEvent("1040");

            List pageItemsList = new ArrayList();

            // Collects up to five items and skips indexes past the end: with 12 items and start
            // 10, only items 10 and 11 are shown.
            int endIndex = pageStartIndex + PAGE_NEWS_NUM;
            for (int curIndex = pageStartIndex; curIndex < endIndex; curIndex++)
            {
                if (curIndex < newsItemList.size())
                {
                    pageItemsList.add(newsItemList.get(curIndex));
                    AppLogger.logDebug(TAG, "updatePage, news item index is " + curIndex);
                }
                else
                {
                    AppLogger.logStub(TAG, "updatePage, news item index " + curIndex + " over list size");
                }
            }
            // The index moves to the page start before the page is sent, so getCurPageIndex in
            // onCurPageNewsUpdate reports the new page.
            currentItemIndex = pageStartIndex;
            widgetView.onCurPageNewsUpdate(pageItemsList);

            // When paused, the state is first set to play so that pause sees play and publishes
            // pause; otherwise a page change while paused would leave the old state on screen.
            if (isPlaying == true)
            {
                playCurrentItem();
            }
            else
            {
                setCurrentState(PlayerState.play, "");
                pause();
            }
        }

        /**
         * 获取当前播放的是第几业
         *
         * @return [获取当前播放的是第几业]
         */
        public int getCurPageIndex()
        {
            // Page numbers are 1-based: index 7 starts at 5, giving page 2.
            int index = (getCurPageStartIndex() / PAGE_NEWS_NUM) + 1;
            AppLogger.logDebug(TAG, "getCurPageIndex end, page index is: " + index);
            return index;
        }

        /**
         * 获取当前新闻列表项
         *
         * @return [新闻列表项]
         */
        public synchronized MusicEntry getCurrentItem()
        {
            // Returns null for an index outside the list instead of throwing.
            if (newsItemList != null && (currentItemIndex >= 0) && (currentItemIndex <= newsItemList.size() - 1))
            {
                return (MusicEntry) newsItemList.get(currentItemIndex);
            }
            else
            {
                return null;
            }
        }

        /**
         * 获取当前播放的新闻在新闻列表中的下标
         *
         * @return [新闻在列表中的下标]
         */
        public int getCurrentItemIndex()
        {
            return currentItemIndex;
        }

        /**
         * 获取当前状态
         *
         * @return [当前状态]
         */
        public PlayerState getCurrentState()
        {
            return currentState;
        }

        /**
         * 获取新闻搜索结果实体
         *
         * @return [新闻搜索结果实体]
         */
        public WoMusicResult getNewsFilterResult()
        {
            return newsFilterResult;
        }

        /**
         * 获取新闻列表
         *
         * @return [新闻列表]
         */
        public List getNewsItemsList()
        {
            return newsItemList;
        }

        /**
         * 暂停播放
         */
        public void pause()
        {
            // 开启语义环境
            handlerHelper.startSpeechService();
            // Clearing the flag makes later page changes show their items without speaking them
            // until resume sets it again.
            isPlaying = false;

            // Play time is reported once per play session; resetting startTime to -1 lets the next
            // begin callback start a new session.
            if (startTime > 0)
            {
                // 统计情况
                SohuNewsOpLogHelper.getInstance(widgetView.mContext).recordSohuNewsResult(startTime);
                startTime = -1;
            }

            if (currentState == PlayerState.play)
            {
                setCurrentState(PlayerState.pause, "");
            }
        }

        /**
         * 播放上一页
         */
        public synchronized void playLastPage()
        {
            // 开启语义环境
            handlerHelper.startSpeechService();
            // 恢复焦点事件
            widgetView.focusHandleTask.resumeTask();

            // On the first page while playing the start is negative and nothing changes. Index 3
            // gives 0 - 5 = -5 and is ignored; index 7 gives 0, so last_over is published and page
            // 0 is then shown, after which updatePage publishes play or pause.
            int pageStartIndex = getLastPageStartIndex();
            if (pageStartIndex < 0)
            {
                AppLogger.logEvent(TAG, "lastPageStartIndex < 0, no handle it");
            }
            else
            {
                if (pageStartIndex == 0)
                {
                    setCurrentState(PlayerState.last_over, "");
                }
                updatePage(pageStartIndex);
            }
        }

        /**
         * 播放下一条新闻
         */
        public synchronized void playNextItem()
        {
            // 开启语义环境
            handlerHelper.startSpeechService();
            // 恢复焦点事件
            widgetView.focusHandleTask.resumeTask();

            // The last slot of a page (index 4, 9, 14 …) moves to the next page instead. Index 9
            // gives (9 + 1) % 5 == 0, so playNextPage runs.
            if (((currentItemIndex + 1) % PAGE_NEWS_NUM) == 0)
            {
                playNextPage();
                // 如果已经是达到推送新闻最后一页的最后一条
                if (currentItemIndex >= newsItemList.size() - 1)
                {
                    setCurrentState(PlayerState.all_play_over, "");
                }
            }
            else
            {
                // Past the end of a short last page the index is restored and playback pauses:
                // with 12 items at index 11, 12 is out of range, so the player pauses and stays at
                // 11.
                currentItemIndex = currentItemIndex + 1;
                // 如果已经是当前页面最后一条，都有没有触发加载更多情况
                if (currentItemIndex > newsItemList.size() - 1)
                {
                    pause();
                    currentItemIndex = currentItemIndex - 1;
                }
                else
                {
                    playCurrentItem();
                }
            }
        }

        /**
         * 播放下一页
         */
        public synchronized void playNextPage()
        {
            // The three branches depend on how many items remain from the next page start. With 10
            // items at index 9 the start is 10 and 0 remain, so more news is requested; 1 to 4
            // remaining means a request plus either a short page or a wait; 5 or more shows the
            // page, with a prefetch when at most 10 remain.
            int pageStartIndex = getNextPageStartIndex();
            int allCount = newsItemList.size();

            AppLogger.logDebug(TAG, "playNextPage begin, newsItemList size is " + allCount + " ,nextPageStartIndex is "
                    + pageStartIndex);

            // 如果没有更多新闻
            if ((allCount - pageStartIndex) <= 0)
            {
                // 如果失败
                if (prepareDataSource() == false)
                {
                    // 没有更多新闻了
                    setCurrentState(PlayerState.next_over, "");
                    return;
                }
                // 会进入加载中界面
                setCurrentState(PlayerState.loading, "");
            }
            // 准备数据源
            else if ((allCount - pageStartIndex) < PAGE_NEWS_NUM)
            {
                // 如果失败
                if (prepareDataSource() == false)
                {
                    // 没有更多新闻了
                    setCurrentState(PlayerState.next_over, "");
                    updatePage(pageStartIndex);
                }
                else
                {
                    // 会进入加载中界面
                    setCurrentState(PlayerState.loading, "");
                }
            }
            // 不用准备数据源
            else
            {
                // With 5 to 10 items left, the next page is requested early so it is ready before
                // the user reaches it; the result of prepareDataSource doesn't matter here.
                if ((allCount - pageStartIndex) <= (2 * PAGE_NEWS_NUM))
                {
                    prepareDataSource();
                }
                updatePage(pageStartIndex);
            }

            // 重新开启语义环境
            handlerHelper.startSpeechService();
            // 重启焦点事件
            widgetView.focusHandleTask.resumeTask();
        }

        /**
         * 计算本地需要联网获取的url，并获取新闻数据，返回是否能取到数据
         *
         * @return [true 如果能取到数据，false 不能取到数据]
         */
        public boolean prepareDataSource()
        {
            // true means items may still come: either a request is already in flight or a new one
            // was started. false means the list already holds at least the total count, so callers
            // publish next_over.
            AppLogger.logEvent(TAG, "prepareDataSource begin");
            // 如果正在加载新闻的话，不做处理返回true,等待加载新的新闻数据
            if (isGettingNews == true)
            {
                AppLogger.logStub(TAG, "isGettingNews is true, so no request again");
                return true;
                // 如果当前新闻条数大于等于总条数则返回false，播放当前条数新闻
            }
            else if (newsItemList.size() >= getTotalNum())
            {
                AppLogger.logDebug(TAG, "prepareDataSource, no more news");
                return false;
            }
            else
            {
                isGettingNews = true;
                // pageIndex is incremented before the request and written into the item as decimal
                // text, so the first request carries "2", the next "3", and so on.
                pageIndex++;
                NamedItem item = newsFilterResult.getItem();
                if (item instanceof ExtendedItem)
                {
                    ((ExtendedItem) item).setLyricUrl("" + pageIndex);
                    mBusinessManager.getMoreNews(widgetView.mContext, newsFilterResult);
                }
                return true;
            }

        }

        /**
         * 继续播放
         */
        public void resume()
        {
            // 开启语义环境
            handlerHelper.startSpeechService();
            // 恢复焦点事件
            widgetView.focusHandleTask.resumeTask();
            // Replays the current item from pause, play_faile, next_over or all_play_over; in
            // loading or play it only sets the flag, so the next updatePage speaks.
            isPlaying = true;
            if ((currentState == PlayerState.pause) || (currentState == PlayerState.play_faile)
                    || (currentState == PlayerState.next_over) || (currentState == PlayerState.all_play_over))
            {
                playCurrentItem();
            }
        }

        /**
         * 设置当前播放状态，并且刷新界面，回调播放状态
         *
         * @param status
         *            [播放器状态]
         * @param des
         *            [描述]
         */
        public void setCurrentState(PlayerState status, String des)
        {
            AppLogger.logEvent(TAG, "setCurrentState begin, old state is " + currentState + " ,new state is " + status
                    + " , des is " + des);

            // The field is written without taking the player's lock, and every call, including
            // repeats of the same state, is forwarded to the page.
            currentState = status;

            widgetView.onPlayerStateUpdate(status, des);
        }

        /**
         * 开始播放
         */
        public synchronized void start()
        {
            // The index is reset to 0 before anything else. With fewer than 5 items more news is
            // requested: if none can be fetched, next_over is published and item 0 is played
            // anyway; otherwise loading is published and onResult's call to playNextPage continues
            // from there. With 5 to 10 items more is requested early and item 0 plays at once; an
            // empty list is only logged.
            if (newsItemList != null && newsItemList.size() > 0)
            {
                int allCount = newsItemList.size();
                AppLogger.logDebug(TAG, "news play start, newsItemList size is " + allCount);

                currentItemIndex = 0;
                // 准备数据源
                if (allCount < PAGE_NEWS_NUM)
                {
                    // 如果失败
                    if (prepareDataSource() == false)
                    {
                        // 没有更多新闻了
                        setCurrentState(PlayerState.next_over, "");
                        playCurrentItem();
                    }
                    else
                    {
                        setCurrentState(PlayerState.loading, "");
                    }
                }
                // 不用准备数据源
                else
                {
                    if (allCount <= (2 * PAGE_NEWS_NUM))
                    {
                        prepareDataSource();
                    }
                    playCurrentItem();
                }
            }
            else
            {
                AppLogger.logStub(TAG, "news play start faile, newsItemList is null");
            }
        }

    }

}
