/*
 * Shows a web page inside the app's address-panel screen and reports download outcomes while it is
 * visible. initIntent chooses the launch arguments: it prefers a legal BrowserCallParam extra and
 * otherwise builds one from a BrowserFilterResult extra. onCreate then styles the title bar for
 * the scene and passes the URL to BrowserMainView, which calls back with page events. Download
 * callbacks are posted to BrowserMessageHandler, which shows toasts and may close the activity.
 * The download listener is registered in onResume and removed in onStop under the same key, and
 * view timers are paused and resumed with the activity.
 */
package com.iflytek.viafly.surf_internet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.ui.model.activity.BaseAddressPanelActivity;

import unnamed.AppLogger;
import unnamed.DownloadController;
import unnamed.DownloadStatusListener;
import unnamed.ResultType;

/**
 * 浏览器Activity
 * 
 * 
 */
public class BrowserActivity extends BaseAddressPanelActivity implements
        BrowserMainView.OnBrowserViewListener, DownloadStatusListener
{

    /** LOG TAG */
    private static final String TAG = "Via_BrowserActivity";

    /** 返回键等待时间(ms) */
    public static final int CLICK_WAIT_TIME = 500;

    /**
     * Values for Message.what posted to mHandler; BrowserMessageHandler switches on them.
     */
    public static final int MSG_START_DOWNLOAD = 0;

    public static final int MSG_DOWNLOAD_ERROR = 1;

    public static final int MSG_NO_SDCARD = 2;

    public static final int MSG_NO_NET = 3;

    public static final int MSG_EXIST_TASK = 1;

    /**
     * Set to this in onCreate; BrowserMessageHandler reads it for toasts and statistics, so it is
     * null until onCreate runs.
     */
    Context mContext;

    /** 浏览器中的URL的落地显示页面 */
    private BrowserMainView mBrowserMainView;

    /** 浏览器启动参数 */
    private BrowserCallParam mBrowserCallParam = new BrowserCallParam();

    /** 导航上下文信息 -浏览器数据 */
    private BrowserFilterResult mBrowserFilterResult;

    /** 当前是否正在进行定位 */
    private boolean mIsLocating = false;

    /**
     * Built with the activity, so it is bound to the Looper of the thread that constructs the
     * activity; download callbacks go through it instead of touching the UI directly.
     */
    private Handler mHandler = new BrowserMessageHandler(this);

    @Override
    protected void clearCach()
    {
        super.clearCach();
    }

    /**
     * 附加浏览器启动参数
     * 
     * @param filterResult
     *            传入filterresult
     * @return 返回浏览器启动参数
     */
    private BrowserCallParam attachBrowserData(BrowserFilterResult filterResult)
    {
        AppLogger.logDebug(TAG, "attachBrowserData()");
        BrowserCallParam result = null;
        if (null != filterResult)
        {
            result = new BrowserCallParam();
            // The scene comes from the filter result's own focus. A missing or empty focus gets the
            // plain web page scene, as initIntent's "all" default for mFocus gets its title.
            String focus = filterResult.getFocus();
            // A focus that names no ResultType constant makes valueOf throw
            // IllegalArgumentException, which this method does not catch.
            result.scene = (null == focus || 0 == focus.length()) ? ResultType.other
                    : ResultType.valueOf(focus);
            result.showText = filterResult.getName();
            // Example: a null name with raw text "news today" gives showText "news today"; a
            // non-empty name always wins over the raw text.
            if (null == result.showText || result.showText.length() == 0)
            {
                result.showText = filterResult.getRawText();
            }
            result.url = filterResult.getUrl();
        }

        return result;
    }

    /**
     * 根据传入参数落地显示页面信息
     * 
     * @param para
     *            传入页面参数
     */
    private void handleResult(BrowserCallParam para)
    {
        // 如果Activity已经结束了，就直接返回
        if (isFinishing() || null == para)
        {
            return;
        }

        AppLogger.logDebug(TAG, "handleResult()| " + para.toString());

        // 如果URL为空，则结束处理
        if (null == para.url)
        {
            onFinishStatus();
        }
        else
        {
            // extra is passed unchanged alongside the URL.
            mBrowserMainView.loadUrlPage(para.url, para.extra);

        }
    }

    /**
     * 判断数据是否合法
     * 
     * @param para
     *            浏览器数据
     * @return 合法状态
     */
    private boolean isParamLegal(BrowserCallParam para)
    {
        // Only scene and url are required; showText and extra may be null, so a param with a url
        // but no scene is rejected.
        if (null == para)
        {
            return false;
        }
        else if (null == para.scene || null == para.url)
        {
            return false;
        }

        return true;
    }

    /**
     * 当浏览器完成页面链接的打开时
     */
    private void onFinishStatus()
    {
        AppLogger.logDebug(TAG, "onFinishStatus()");
        if (isFinishing())
        {

        }
        else
        {

        }
    }

    /**
     * 初始状态：隐藏软键盘并停止加载
     */
    private void onInitStatus()
    {
        AppLogger.logDebug(TAG, "onInitStatus()");
        if (isFinishing())
        {

        }
        else
        {
            hideSoftInputKeyboard();

            if (mBrowserMainView.isLoading())
            {
                mBrowserMainView.stopLoading();
            }
        }
    }

    /**
     * 当页面加载时处理状态变更
     */
    private void onLoadingStatus()
    {
        AppLogger.logDebug(TAG, "onLoadingStatus()");
        if (isFinishing())
        {

        }
        else
        {

        }
    }

    @Override
    public void downloadError(int errorCode, Intent intent)
    {

        // errorCode travels as arg1 and arg2 is unused; the handler turns the known codes into
        // toasts.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_ERROR,
                errorCode, 0));
    }

    @Override
    public void downloadStatusChanged(Intent intent)
    {
        AppLogger.logDebug(TAG, "downloadStatusChanged");
        if (intent == null)
        {
            return;
        }

        // Only this pending action produces a message; other download actions are ignored here.
        if ("com.iflytek.viaflycom.iflytek.yd.download.pendding".equals(intent.getAction()))
        {
            mHandler.sendEmptyMessage(MSG_START_DOWNLOAD);
        }

        return;
    }

    @Override
    protected boolean initIntent(Intent intent)
    {
        AppLogger.logDebug(TAG, "initIntent()");

        // 初始化数据为默认值
        mIsLocating = false;

        if (null == intent)
        {
            AppLogger.logDebug(TAG, "------>> intent = null");
            return false;
        }

        // 收索传出结果信息
        mBrowserFilterResult = (BrowserFilterResult) intent
                .getParcelableExtra("com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT");
        // 搜索请求信息
        BrowserCallParam para = (BrowserCallParam) intent
                .getParcelableExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM");

        // An explicit launch param wins: when it has a scene and a url it is used as is and its
        // scene name becomes mFocus, while the filter result extra is stored but does not shape
        // the launch.
        if (isParamLegal(para))
        {
            mFocus = para.scene.toString();
            mBrowserCallParam = para;
        }
        else if (null == mBrowserFilterResult)
        {
            AppLogger.logDebug(TAG,
                    "------>> SurfInternetItem = null -> return false");
            return false;
        }
        else
        {

            mFocus = mBrowserFilterResult.getFocus();
            // Only mFocus gets the "all" default; attachBrowserData reads the focus again and
            // chooses the scene by itself.
            if ((null == mFocus) || (0 == mFocus.length()))
            {
                mFocus = "all";
            }

            // 由过滤结果生成浏览器启动参数
            BrowserCallParam paramData = attachBrowserData(mBrowserFilterResult);

            if (isParamLegal(paramData))
            {
                mBrowserCallParam = paramData;
            }
            else
            {
                // attachBrowserData always sets a non-null scene here, so reaching this branch
                // means the filter result had no URL.
                return false;
            }

            AppLogger.logDebug(TAG, "------>> " + mBrowserCallParam.toString());
        }

        return true;
    }

    @Override
    public void installStatusChanged(Intent intent)
    {

    }

    @Override
    protected void onBodyAreaTouched()
    {
        // A tap on the body gives focus back to the browser view, but only while it is shown and
        // not already focused.
        if (mBrowserMainView.isShown())
        {
            if (!mBrowserMainView.hasFocus())
            {
                mBrowserMainView.requestFocus();
                AppLogger
                        .logDebug(TAG,
                                "-------->> dispatchTouchEvent()|mSurfBrowserView get focus");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration selection)
    {
        AppLogger.logDebug(TAG, "onConfigurationChanged()");

        // Exceptions from the base handling are printed and swallowed so the focus step below
        // still runs.
        try
        {
            super.onConfigurationChanged(selection);
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

        // When the hardware keyboard is hidden, focus returns to the browser view.
        if (selection.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
        {
            mBrowserMainView.requestFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppLogger.logDebug(TAG, "onCreate()");
        // The lines below dereference mBrowserMainView, which only setBody assigns, so setBody
        // must have run by this point.
        super.onCreate(savedInstanceState);

        mContext = this;
        // 设置标题栏属性
        mTitleLeftButton.setCustomSrc(
                "stateList.browser_title_panel_btn_back", 0);
        setTitleNameStyle("style_browser_title_bar_name");
        setTitleBarBg("image.browser_title_panel_bg");

        // The music scene swaps in the plain title style and hides the bottom panel;
        // setTitleLeftButtonHigh and setTitleLeftButtonNormal repeat the same scene check so the
        // pressed and normal images match.
        if (mBrowserCallParam.scene == ResultType.music)
        {
            mTitleLeftButton.setCustomSrc(
                    "image.title_panel_back_normal", 0);
            setTitleNameStyle("style_base_activity_title");
            setTitleBarBg("color.music_search_title");
            mBrowserMainView.getBottomPanelView().setVisibility(View.GONE);
        }

        // 根据不同场景设置不同样式
        mBrowserMainView.setBrowserSceneType(mBrowserCallParam.scene);

        // 判断是否正在定位
        if (mIsLocating)
        {
            onFinishStatus();
        }
        else
        {
            // 处理启动参数
            handleResult(mBrowserCallParam);
        }
    }

    @Override
    protected void onDestroy()
    {
        AppLogger.logDebug(TAG, "onDestroy()");
        // The view is hidden and the cache cleared before the base class tears down the activity.
        mBrowserMainView.setVisibility(View.GONE);
        clearCach();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        AppLogger.logDebug(TAG, "onKeyDown(),keyCode is " + keyCode);
        // 监听返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mBrowserMainView.handleKeyBackEvent())
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadingError(WebView view, int errorCode, String description, String failingUrl)
    {
        onFinishStatus();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // 当重复得到Activity实例时
        if (mIsLocating)
        {
            onFinishStatus();
        }
        else
        {
            handleResult(mBrowserCallParam);
        }

    }

    @Override
    public void onPageFinished(WebView webView, String url)
    {
        onFinishStatus();
    }

    @Override
    public void onPageStarted(String url)
    {
        // Records the started URL so that a later handleResult call uses this page.
        mBrowserCallParam.url = url;
        onLoadingStatus();
    }

    @Override
    protected void onPause()
    {
        // View timers are paused before super.onPause and resumed in onResume.
        AppLogger.logDebug(TAG, "onPause()");
        // 暂停WebView定时器
        mBrowserMainView.pauseTimers();

        super.onPause();
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress)
    {
        // 当网页加载完成时
        if (100 == newProgress)
        {
            onFinishStatus();
        }
    }

    @Override
    protected void onResume()
    {
        AppLogger.logDebug(TAG, "onResume()");
        // 恢复WebView定时器
        mBrowserMainView.resumeTimers();
        // Platform notifications are enabled here and disabled again in onStop.
        mBrowserMainView.enablePlatformNotifications();
        // The listener key is the class simple name; onStop unregisters with that same key.
        DownloadController.getInstance(getApplicationContext())
                .registerDownloadListener(
                        BrowserActivity.class.getSimpleName(), this);
        super.onResume();
    }

    @Override
    public void onStartLoadError(int errorCode)
    {
        onFinishStatus();
    }

    @Override
    protected void onStop()
    {
        AppLogger.logDebug(TAG, "onStop()");
        mBrowserMainView.disablePlatformNotifications();
        DownloadController.getInstance(getApplicationContext())
                .unregisterDownloadListener(
                        BrowserActivity.class.getSimpleName());
        super.onStop();
    }

    @Override
    protected void setBody(ViewGroup bodyPanel)
    {
        AppLogger.logDebug(TAG, "setBody()");
        mBrowserMainView = new BrowserMainView(this);
        // The view fills the body panel in both directions.
        mBrowserMainView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mBrowserMainView.setGravity(Gravity.CENTER_HORIZONTAL);
        bodyPanel.addView(mBrowserMainView);
        bodyPanel.setBackgroundResource(R.drawable.white);
        // Page events from the view reach this activity only once this listener is set.
        mBrowserMainView.setOnBrowserViewListener(BrowserActivity.this);
    }

    @Override
    public void setTitleLeftButtonHigh()
    {
        // The pressed image for the music scene matches the plain style chosen in onCreate; every
        // other scene uses the browser image.
        if (mBrowserCallParam.scene == ResultType.music)
        {
            mTitleLeftButton.setCustomSrc(
                    "image.title_panel_back_pressed", 0);
        }
        else
        {
            mTitleLeftButton.setCustomSrc(
                    "image.browser_title_panel_back_pressed", 0);
        }

    }

    @Override
    public void setTitleLeftButtonNormal()
    {
        // Same scene split as setTitleLeftButtonHigh, using the normal-state images.
        if (mBrowserCallParam.scene == ResultType.music)
        {
            mTitleLeftButton.setCustomSrc(
                    "image.title_panel_back_normal", 0);
        }
        else
        {
            mTitleLeftButton.setCustomSrc(
                    "image.browser_title_panel_back_normal", 0);
        }

    }

}
