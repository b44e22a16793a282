/*
 * News playback widget. startPlay creates a NewsPlayer over the given NewsData and posts
 * ShowListRunnable 3150 ms later. The player reports through onPlayerStateUpdate, which posts the
 * matching runnable to the Activity's UI thread. When the container is a WidgetContainerForMMP, it
 * also passes the state, current text, source and message to the page's update(...) script.
 * Scripts drive playback back through exec. mPlayer is assigned in startPlay; pause, exec and the
 * content getters dereference it. The static accessors let outside code reach private buttons,
 * context, focus task and text builders.
 */
package com.iflytek.viafly.dialogmode.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.handleTask.TaskHandlerHelper;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.NewsFocusHandleTask;
import com.iflytek.viafly.dialogmode.ui.common.WidgetTextView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XTextView;

import java.util.List;

import unnamed.ContentItem;
import unnamed.DialogWidget;
import unnamed.LastClickListener;
import unnamed.LastOverRunnable;
import unnamed.LoadFailedRunnable;
import unnamed.LoadingRunnable;
import unnamed.AppLogger;
import unnamed.NewsData;
import unnamed.NewsItem;
import unnamed.NewsPlayer;
import unnamed.NextClickListener;
import unnamed.NextOverRunnable;
import unnamed.PauseClickListener;
import unnamed.PausedRunnable;
import unnamed.PlayClickListener;
import unnamed.PlayFailedRunnable;
import unnamed.PlayerState;
import unnamed.PlayingRunnable;
import unnamed.Settings;
import unnamed.ShowListRunnable;
import unnamed.AndroidUtils;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;

/**
 * 基于对话框的新闻播报页，使用了MMP的Components功能<br>
 * 
 * 主要使用的接口：<br>
 * <p>
 * &nbsp;&nbsp;startPlay：开始播放<br>
 * &nbsp;&nbsp;onPlayerStateUpdate：播放状态监听接口<br>
 * &nbsp;&nbsp;exec：接收外部指令<br>
 */
public class WidgetNewsView extends LinearLayout implements Components, DialogWidget {

    /**
     * 调试标签
     */
    private static final String TAG = WidgetNewsView.class.getSimpleName();

    /**
     * 新闻播报器
     */
    public NewsPlayer mPlayer;

    /**
     * 新闻内容文本显示框
     */
    public WidgetTextView contentView;

    /**
     * 新闻来源文本显示框
     */
    public XTextView sourceView;

    /**
     * 上一条按钮
     */
    private XButton lastButton;

    /**
     * 下一条按钮
     */
    private XButton nextButton;

    /**
     * 播放按钮
     */
    private XButton playButton;

    /**
     * 暂停按钮
     */
    private XButton pauseButton;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 等待布局
     */
    public LinearLayout waitingLayout;

    /**
     * 页面容器
     */
    private WidgetContainerInterface container;

    /**
     * 新闻播报控件的焦点管理
     */
    private NewsFocusHandleTask focusTask;

    /**
     * @param context
     *            上下文环境
     * @param container
     *            页面容器
     */
    public WidgetNewsView(Context context, WidgetContainerInterface container) {
        super(context);
        // context is later cast to Activity for runOnUiThread, so every state update fails unless
        // it is an Activity.
        this.context = context;
        this.container = container;

        LayoutInflater.from(context).inflate(R.layout.dialog_mode_news, this);
        contentView = (WidgetTextView) findViewById(R.id.dialog_mode_news_content);
        sourceView = (XTextView) findViewById(R.id.dialog_mode_news_source);
        lastButton = (XButton) findViewById(R.id.dialog_mode_last_item);
        nextButton = (XButton) findViewById(R.id.dialog_mode_next_item);
        playButton = (XButton) findViewById(R.id.dialog_mode_play);
        pauseButton = (XButton) findViewById(R.id.dialog_mode_pause);
        waitingLayout = (LinearLayout) findViewById(R.id.dialog_mode_news_waiting_layout);
        lastButton.setOnClickListener(new LastClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        playButton.setOnClickListener(new PlayClickListener(this));
        pauseButton.setOnClickListener(new PauseClickListener(this));

        contentView.init(container);
        // Scrolling movement lets long news text scroll inside the content view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 生成指定错误码的错误信息文本，主要用于显示提示框
     * 
     * @param errorCode
     *            错误码
     * @return 错误文本
     */
    private String getLoadErrorText(int errorCode) {
        String errorText;
        String errorKeyword;
        // Codes 803 and 805 get the network-error prefix, and any other code gets the load-failure
        // prefix; the code is appended either way. For example, 805 gives the network_error string
        // followed by "805".
        if (errorCode == 803 || errorCode == 805) {
            errorKeyword = getResources().getString(R.string.network_error);
            errorText = errorKeyword + errorCode;
        } else {
            errorKeyword = getResources().getString(R.string.load_news_faile);
            errorText = errorKeyword + errorCode;
        }
        return errorText;
    }

    /**
     * 生成指定的新闻对象的TTS文本
     * 
     * @param item
     *            新闻对象
     * @return TTS文本
     */
    private String buildTtsContent(NewsItem item) {
        AppLogger.d(TAG, "getTTSContent begin, normal title is " + item.getTitle() + " ,marked title is " + item.getMarkedTitle() + " ,normal content is "
                + item.getContent() + " ,marked content is " + item.getMarkedContent());
        String ttsTitle;
        String ttsContent;

        // Content mode 1 prefers the marked title and content, falling back to the plain field
        // when a marked value is null or empty. Any other mode uses the plain fields directly.
        if (1 == Settings.getInstance().getContentMode()) {
            ttsTitle = item.getMarkedTitle();
            ttsContent = item.getMarkedContent();

            // 如果加拼音的节点不存在则使用正常节点的内容
            if (ttsTitle == null || ttsTitle.equals("")) {
                ttsTitle = item.getTitle();
            }
            if (ttsContent == null || ttsContent.equals("")) {
                ttsContent = item.getContent();
            }
        } else {
            // 使用正常的
            ttsTitle = item.getTitle();
            ttsContent = item.getContent();
        }

        // 生成TTS文本
        String ttsText;
        // The title and content are joined with "。" only when both are non-empty: "A" and "B" give
        // "A。B", while "A" with empty content gives "A". With an empty title, the content is
        // returned as is, which may be null or empty.
        if (ttsTitle == null || ttsTitle.equals("")) {
            ttsText = ttsContent;
        } else {
            if (ttsContent == null || ttsContent.equals("")) {
                ttsText = ttsTitle;
            } else {
                ttsText = ttsTitle + "。" + ttsContent;
            }
        }
        AppLogger.d(TAG, "getTTSContent end, ttsText is " + ttsText);
        return ttsText;
    }

    /**
     * 获取指定控件的当前新闻内容
     */
    public static String currentItemContentOf(WidgetNewsView view) {
        // These static wrappers let outside code call the private builders and add no checks of
        // their own.
        return view.getCurrentItemContent();
    }

    /**
     * 获取指定控件的播放错误提示文本
     */
    public static String playErrorTextOf(WidgetNewsView view, int errorCode) {
        return view.getPlayErrorText(errorCode);
    }

    /**
     * 获取指定控件生成的新闻TTS文本
     */
    public static String ttsContentOf(WidgetNewsView view, NewsItem item) {
        return view.buildTtsContent(item);
    }

    /**
     * 修改播放错误时的提示文本内容
     * 
     * @param errorCode
     *            错误码
     * @return 提示文本内容
     */
    private String getPlayErrorText(int errorCode) {
        String errorText;
        String errorKeyword;
        // Tests the decimal text of the code: 10201 and 102 both start with "102" and get the
        // network-error prefix, while 1203 or -102 get the play-failure prefix.
        if (String.valueOf(errorCode).startsWith("102")) {
            errorKeyword = getResources().getString(R.string.network_error);
            errorText = errorKeyword + errorCode;
        } else {
            errorKeyword = getResources().getString(R.string.play_faile);
            errorText = errorKeyword + errorCode;
        }
        return errorText;
    }

    /**
     * 获取播放按钮
     */
    public static XButton getPlayButton(WidgetNewsView view) {
        return view.playButton;
    }

    /**
     * 获取指定控件的加载错误提示文本
     */
    public static String loadErrorTextOf(WidgetNewsView view, int errorCode) {
        return view.getLoadErrorText(errorCode);
    }

    /**
     * 获取暂停按钮
     */
    public static XButton getPauseButton(WidgetNewsView view) {
        return view.pauseButton;
    }

    /**
     * 获取调试标签
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * 获取上一条按钮
     */
    public static XButton getLastButton(WidgetNewsView view) {
        return view.lastButton;
    }

    /**
     * 获取下一条按钮
     */
    public static XButton getNextButton(WidgetNewsView view) {
        return view.nextButton;
    }

    /**
     * 获取指定控件的上下文
     */
    public static Context getContextOf(WidgetNewsView view) {
        return view.context;
    }

    /**
     * 获取新闻控件焦点任务
     */
    public static NewsFocusHandleTask getFocusTask(WidgetNewsView view) {
        return view.focusTask;
    }

    /**
     * 响应加载失败事件
     * 
     * @param msg
     *            加载失败提示文本内容
     */
    private void onLoadingFailed(String msg) {
        ((Activity) context).runOnUiThread(new LoadFailedRunnable(this, msg));
    }

    /**
     * 响应播放失败事件
     * 
     * @param msg
     *            播放失败提示文本内容
     */
    private void onPlayFailed(String msg) {
        ((Activity) context).runOnUiThread(new PlayFailedRunnable(this, msg));
    }

    /**
     * 获取当前新闻内容（标题与正文）
     * 
     * @return 当前新闻内容
     */
    private String getCurrentItemContent() {
        // Throws NullPointerException before startPlay has created mPlayer; exec catches that, but
        // onPlayerStateUpdate does not.
        ContentItem item = mPlayer.getCurrentItem();
        String content;
        // A non-NewsItem or null item yields an empty string. Otherwise title and content are
        // joined as in buildTtsContent, but always from the plain fields.
        if (item instanceof NewsItem) {
            NewsItem newsItem = (NewsItem) item;
            String title = newsItem.getTitle();
            String content_string = newsItem.getContent();
            if (title == null || title.equals("")) {
                content = content_string;
            } else {
                if (content_string == null || content_string.equals("")) {
                    content = title;
                } else {
                    content = title + "。" + content_string;
                }
            }
        } else {
            content = "";
        }
        return content;
    }

    /**
     * 获取当前新闻来源
     * 
     * @return 当前新闻来源
     */
    private String getCurrentItemSource() {
        ContentItem item = mPlayer.getCurrentItem();
        String source;
        // A non-NewsItem or null current item gives an empty source.
        if (item instanceof NewsItem) {
            source = ((NewsItem) item).getSource();
        } else {
            source = "";
        }
        return source;
    }

    /**
     * 响应开始播放事件
     */
    private void onPlay() {
        ((Activity) context).runOnUiThread(new PlayingRunnable(this));
    }

    /**
     * 响应暂停播放事件
     */
    private void onPause() {
        ((Activity) context).runOnUiThread(new PausedRunnable(this));
    }

    /**
     * 响应加载中事件
     */
    private void onLoading() {
        ((Activity) context).runOnUiThread(new LoadingRunnable(this));
    }

    /**
     * 响应last_over状态
     */
    private void onLastOver() {
        ((Activity) context).runOnUiThread(new LastOverRunnable(this));
    }

    /**
     * 响应next_over状态
     */
    private void onNextOver() {
        ((Activity) context).runOnUiThread(new NextOverRunnable(this));
    }

    /**
     * 转义JavaScript单引号字符串中的特殊字符
     */
    private static String escapeJs(String text) {
        // A null text becomes the bare word null, which lands inside the surrounding quotes and
        // reaches the script as the string 'null'.
        if (text == null) {
            return "null";
        }
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again. For example, It's becomes It\'s and a newline becomes the two characters
        // \n.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public boolean handlesTouch() {
        return false;
    }

    @Override
    public boolean isTouchInside(MotionEvent event) {
        return AndroidUtils.isTouchInside(event, this);
    }

    /**
     * 开始播放指定的新闻列表
     * 
     * @param newsData
     *            新闻列表
     * @param newsfocusTask
     *            新闻控件焦点动作
     * @param taskCanvasView
     *            任务处理辅助类
     */
    public void startPlay(NewsData newsData, NewsFocusHandleTask newsfocusTask, TaskHandlerHelper taskCanvasView) {
        focusTask = newsfocusTask;
        List items = newsData.getItems();
        // The player exists immediately, so exec and state callbacks can use it during the 3150 ms
        // before the list is shown.
        mPlayer = new NewsPlayer(this, taskCanvasView, newsData);

        // 延时加载播放样式界面
        Handler handlerImage = new Handler();
        Runnable showRun = new ShowListRunnable(this, items);
        handlerImage.postDelayed(showRun, 3150);
    }

    /**
     * 暂停播放指定的新闻列表
     */
    public void pause() {
        // Throws NullPointerException if startPlay has not run yet.
        mPlayer.pause();
    }

    /**
     * 响应当前新闻状态的事件
     * 
     * @param state
     *            当前状态
     * @param msg
     *            要显示的内容
     */
    public void onPlayerStateUpdate(PlayerState state, String msg) {
        AppLogger.i(TAG, "onPlayerStateUpdate begin, newState is " + state.name());
        // Each on… method only posts a runnable built with this view to the Activity's UI thread,
        // so the player may call this from any thread.
        switch (state) {
            case play:
                onPlay();
                break;
            case pause:
                onPause();
                break;
            case last_over:
                onLastOver();
                break;
            case next_over:
                onNextOver();
                break;
            case loading:
                onLoading();
                break;
            case loading_faile:
                onLoadingFailed(msg);
                break;
            case play_faile:
                onPlayFailed(msg);
                break;
            // Unlisted states skip the UI runnable but still reach the script update below.
            default:
                break;
        }

        // The script call runs on the caller's thread with four quoted arguments, for example
        // update('play','A。B','src','null') when msg is null.
        if (container != null && container instanceof WidgetContainerForMMP) {
            ((WidgetContainerForMMP) container).loadJavaScript("update('" + state.name() + "','" + escapeJs(getCurrentItemContent()) + "','"
                    + escapeJs(getCurrentItemSource()) + "','" + escapeJs(msg) + "')");
        }
    }

    @Override
    public void init(Context context, Object data) {

    }

    @Override
    public ComponentsResult exec(String action, String args) {
        AppLogger.i(TAG, "exec start, aciton is " + action + " ,args is " + args);
        ComponentsResult result;
        // Each player command is wrapped so that any exception, including a null mPlayer before
        // startPlay, comes back as an "Error" result with the exception text.
        if ("play".equals(action)) {
            try {
                mPlayer.play();
                result = new ComponentsResult();
            } catch (Exception e) {
                result = new ComponentsResult("Error", e.toString());
            }
        } else if ("pause".equals(action)) {
            try {
                mPlayer.pause();
                result = new ComponentsResult();
            } catch (Exception e) {
                result = new ComponentsResult("Error", e.toString());
            }
        } else if ("playLastItem".equals(action)) {
            try {
                mPlayer.playLastItem();
                result = new ComponentsResult();
            } catch (Exception e) {
                result = new ComponentsResult("Error", e.toString());
            }
        } else if ("playNextItem".equals(action)) {
            try {
                mPlayer.playNextItem();
                result = new ComponentsResult();
            } catch (Exception e) {
                result = new ComponentsResult("Error", e.toString());
            }
        } else if ("getCurrentItemContent".equals(action)) {
            try {
                result = new ComponentsResult("OK", getCurrentItemContent());
            } catch (Exception e) {
                result = new ComponentsResult("Error", e.toString());
            }
        } else if ("getCurrentItemSource".equals(action)) {
            try {
                result = new ComponentsResult("OK", getCurrentItemSource());
            } catch (Exception e) {
                result = new ComponentsResult("Error", e.toString());
            }
        } else {
            // An unknown action still reports "OK", with "No Action Match" as its data.
            result = new ComponentsResult("OK", "No Action Match");
        }
        return result;
    }

    @Override
    public void onDestroy() {

    }

}
