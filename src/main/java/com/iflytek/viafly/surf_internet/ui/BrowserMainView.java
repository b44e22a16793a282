/*
 * Hosts an embedded WebView with a bottom toolbar (back, forward, refresh or stop, open in another
 * browser) and a progress bar, and reports page events to an optional OnBrowserViewListener. A
 * load starts in loadUrlPage. MyWebViewClient's page-start and page-finish callbacks then call
 * onLoadingStatus and onFinishStatus, which flip the shared mBrowserData.isLoading flag and the
 * toolbar state, and MyWebChromeClient feeds the progress bar. Page scripts reach native code
 * through the "browserView" JavaScript object and, in the music scene, a "musicView" object whose
 * player callbacks go through a Handler and come back as JavaScript calls into the page. tel and
 * wtai links become dialer or contact intents, and downloads become APK tasks or external view
 * intents, while clearCach tears down the WebView and cache except in the music scene.
 */
package com.iflytek.viafly.surf_internet.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XProgressBar;
import com.iflytek.yd.download.DownloadInfo;

import java.io.File;

import org.apache.http.util.EncodingUtils;

import unnamed.AppLogger;
import unnamed.BrowserRunData;
import unnamed.BrowserUtil;
import unnamed.CmccAuthManager;
import unnamed.DownloadController;
import unnamed.ResultType;
import unnamed.ScreenShareHelper;
import unnamed.StoragePaths;
import unnamed.WebViewSdk16Factory;
import unnamed.WebViewSdk21Factory;
import unnamed.WebViewSdk22Factory;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.provider.Contacts;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.iflytek.viafly.chinamobile.music.MusicDownLoadActivity;
import com.iflytek.viafly.chinamobile.music.MusicDownLoadInfo;
import com.iflytek.viafly.chinamobile.music.ToneBuyActivity;
import com.iflytek.viafly.skin.ThemeManager;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.CustomAlertDialog;
import unnamed.CustomAlertDialogBuilder;
import unnamed.MusicDetail;
import unnamed.MusicDownLoadCallback;
import unnamed.MusicDownLoadHelper;
import unnamed.MusicManager;
import unnamed.MusicPlayerListener;
import unnamed.MusicPluginManager;
import unnamed.MusicRequestCallback;
import unnamed.MusicRequestHelper;
import unnamed.OperationResult;
import unnamed.MusicPlayState;
import unnamed.SongRecord;

/**
 * Acts as the click listener for its own five toolbar buttons. Both constructors inflate the
 * layout and create and attach the WebView at once, so every member that touches mWebView can be
 * used as soon as construction returns.
 */
public class BrowserMainView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "Via_BrowserMainView";

    private XLinearLayout mBottomPanelLayout;
    private LinearLayout mLayoutWebview;
    /**
     * mBtnRefresh and mBtnStopLoading share one toolbar slot: setBtnRefreshVisible shows one and
     * sets the other to GONE, so a maintainer changing either button must keep that pairing.
     */
    private XImageView mBtnBack, mBtnForward, mBtnRefresh, mBtnSwitch, mBtnStopLoading;
    private XProgressBar mLoadingProgressBar;

    /**
     * Created lazily and reused by showToastTip, so a new tip replaces the text of the toast
     * already on screen instead of queuing a second toast behind it.
     */
    private Toast mToastTip;

    static final String SCHEME_TEL = "tel:";
    /**
     * Prefixes matched in shouldOverrideUrlLoading. The three wtai subtypes all begin with
     * SCHEME_WTAI and are each 13 characters long, which is why a substring taken at any one of
     * their lengths strips exactly the prefix.
     */
    static final String SCHEME_WTAI = "wtai://wp/";
    static final String SCHEME_WTAI_MC = "wtai://wp/mc;";
    static final String SCHEME_WTAI_SD = "wtai://wp/sd;";
    static final String SCHEME_WTAI_AP = "wtai://wp/ap;";

    private View mBrowserView;
    /**
     * Shared page state: url holds the last URL given to loadUrlPage, startUrl the last URL
     * reported by onPageStarted, finishedUrl the last one reported by onPageFinished, and
     * isLoading and progress the load state that the toolbar and stopLoading use.
     */
    BrowserRunData mBrowserData = new BrowserRunData();

    /**
     * Taken from the first WebView in setView; loadDataPage changes the default text encoding on
     * it, and that change persists for later loads in the same view.
     */
    private WebSettings mWebSettings;
    WebView mWebView;

    Context mContext;

    /**
     * May stay null; every callback site checks it before use, and onClick ignores all toolbar
     * clicks while it is null.
     */
    OnBrowserViewListener mOnBrowserViewListener;

    private long last_click_time = 0; // 上一次点击时间，防止被快速点击

    /**
     * True between pauseTimers and resumeTimers. The flag makes both calls idempotent, so the
     * reflective onPause or onResume and the WebView timer calls run once per transition even if
     * the host calls them repeatedly.
     */
    private boolean mIsPaused = false;

    /**
     * Scene chosen by setBrowserSceneType. It is null until then, which matches neither the music
     * nor the restaurant branches, so the view behaves as a plain browser.
     */
    private ResultType mCurSceneType = null;

    /**
     * Used by layout inflation. Like the one-argument constructor it stores the context before
     * setView, because setView needs it both to inflate the layout and to create the WebView.
     */
    public BrowserMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setView();
    }

    public BrowserMainView(Context context) {
        super(context);
        mContext = context;
        setView();
    }

    /**
     * Looks up a public no-argument method of WebView by name and invokes it on the given view.
     * Any failure, such as NoSuchMethodException where the platform lacks the method, is logged
     * and swallowed, so callers proceed as if the call had succeeded.
     */
    private void callHiddenWebViewMethod(WebView view, String name) {
        try {
            AppLogger.logDebug(TAG, "------>> callHiddenWebViewMethod()|method=" + name);
            WebView.class.getMethod(name).invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug(TAG, "------>> callHiddenWebViewMethod() -> Exception");
        }
    }

    /**
     * Reports whether a download task recorded for this URL has finished: the file at the recorded
     * path must exist and its length must equal the recorded total. A null URL, no task or a
     * partial file all give false; for example, 4096 bytes on disk against a total of 8192 gives
     * false.
     */
    private boolean canOpenFile(String url) {
        boolean ret = false;
        if (null != url) {
            // Start to check if the download is completed
            DownloadInfo info = getDownloadInfo(url);
            if (null != info) {
                File fp = new File(info.getFilePath());
                if (fp.exists() && (fp.length() == info.getTotleBytes())) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * The SDK level picks the factory: 8 or above uses WebViewSdk22Factory, exactly 7 uses
     * WebViewSdk21Factory and anything lower uses WebViewSdk16Factory. Every WebView it returns
     * has a BrowserViewComponents bound to this view registered as the page object "browserView".
     */
    private WebView createWebview() {
        AppLogger.logDebug(TAG, "getWebview()");
        WebView webview;
        if (BrowserUtil.getAndroidSdkVersion() >= 8) {
            // SDK Level 8 and above
            webview = WebViewSdk22Factory.createWebView(mContext);
        } else if (BrowserUtil.getAndroidSdkVersion() == 7) {
            // SDK Level 7 only
            webview = WebViewSdk21Factory.createWebView(mContext);
        } else {
            // no SDK Level limitation
            webview = WebViewSdk16Factory.createWebView(mContext);
        }

        webview.addJavascriptInterface(new BrowserViewComponents(this, mContext), "browserView"); // browserView就是你要映射到js的对象
        return webview;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if Home is already in the task, the activities above it
     * are finished and Home comes to the front instead of a second copy starting. Launch failures
     * are only logged.
     */
    private void goMainMenu() {
        AppLogger.logDebug(TAG, "goMainMenu()");
        Intent intent = new Intent(mContext, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "-------->> Couldn't find activity");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    /**
     * Teardown for when the host leaves the browser. The music components always release their
     * player callback and timer. The WebView history, form data, the WebView itself and the cache
     * directory are cleared only outside the music scene.
     */
    public void clearCach() {
        AppLogger.logDebug(TAG, "clearCach()");
        if (mMusicViewComponents != null) {
            mMusicViewComponents.onDestroy();
        }
        // WebView.pauseTimers acts on every WebView in the process, so timers are resumed first.
        // This keeps a paused state set by pauseTimers from outliving this view.
        resumeTimers();
        if (ResultType.music != mCurSceneType) {
            try {
                if (mWebView == null) {
                    AppLogger.logDebug(TAG, "------->> mWebView=null");
                } else {
                    // An in-flight load is stopped before clearHistory and destroy, so the WebView
                    // is not torn down while a page is still loading.
                    if (mBrowserData.isLoading) {
                        mWebView.stopLoading();
                    }
                    mWebView.clearHistory();
                    AppLogger.logDebug(TAG, "---------->> WebView:clearHistory()");
                    mWebView.clearFormData();
                    AppLogger.logDebug(TAG, "---------->> WebView:clearFormData()");
                    mWebView.destroy();
                    AppLogger.logDebug(TAG, "---------->> WebView:destroy()");
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e.getMessage());
            }
            try {
                // CacheManager gives the WebView disk cache directory. Only its direct children
                // are deleted before the directory itself; if listFiles returns null or a delete
                // throws, the catch below only logs it.
                File cacheFileBaseDir = CacheManager.getCacheFileBaseDir();
                if (cacheFileBaseDir != null && cacheFileBaseDir.exists() && cacheFileBaseDir.isDirectory()) {
                    for (File child : cacheFileBaseDir.listFiles()) {
                        child.delete();
                    }
                    cacheFileBaseDir.delete();
                    AppLogger.logDebug(TAG, "---------->> CacheManager:delete CacheFileBaseDir()");
                }
            } catch (Exception e) {
                AppLogger.logError(TAG, e.getMessage());
                AppLogger.logWarn(TAG, "---------->> CacheManager:delete CacheFileBaseDir() | error!");
            }
        }
    }

    /**
     * Runs from MyWebViewClient.onPageFinished. It ends the loading state, swaps the stop button
     * back to refresh, and enables back and forward only when the history allows each direction.
     */
    final void onFinishStatus() {
        AppLogger.logDebug(TAG, "onFinishStatus()");
        if (mWebView == null) {
            mWebView = createWebview();
        }
        mBrowserData.isLoading = false;

        setBtnRefreshVisible(true);

        // onLoadingStatus disables back and forward for the whole load, so they come back here.
        // For example, the first page in a fresh view leaves both disabled because there is no
        // history yet.
        if (mWebView.canGoBack()) {
            mBtnBack.setEnabled(true);
        } else {
            mBtnBack.setEnabled(false);
        }
        if (mWebView.canGoForward()) {
            mBtnForward.setEnabled(true);
        } else {
            mBtnForward.setEnabled(false);
        }
    }

    /**
     * Called at the start of every loadUrlPage, so a page still loading is stopped and the flag
     * cleared before the new URL is requested.
     */
    private void onInitStatus() {
        AppLogger.logDebug(TAG, "onInitStatus()");
        if (mWebView == null) {
            mWebView = createWebview();
        }

        if (mBrowserData.isLoading) {
            mWebView.stopLoading();
        }

        mBrowserData.isLoading = false;
    }

    /**
     * Runs when a load begins, from loadUrlPage and from MyWebViewClient.onPageStarted. It marks
     * the view busy, shows the stop button and disables history navigation until onFinishStatus
     * restores it.
     */
    final void onLoadingStatus() {
        AppLogger.logDebug(TAG, "onLoadingStatus()");
        if (mWebView == null) {
            mWebView = createWebview();
        }
        mBrowserData.isLoading = true;

        mWebView.requestFocus();
        mBtnBack.setEnabled(false);
        mBtnForward.setEnabled(false);

        setBtnRefreshVisible(false);

        // 只有网络地址才允许刷新和切换到其它浏览器
        if (mBrowserData.startUrl != null && mBrowserData.startUrl.length() > 0
                && URLUtil.isNetworkUrl(mBrowserData.startUrl)) {
            mBtnSwitch.setEnabled(true);
            mBtnRefresh.setEnabled(true);
        } else {
            mBtnSwitch.setEnabled(false);
            mBtnRefresh.setEnabled(false);
        }
    }

    /**
     * The isShown check makes each direction a no-op when the buttons already match the request.
     * isShown is also false while the view is detached, so the first call from setView takes the
     * refresh-visible branch and sets a defined initial state.
     */
    private void setBtnRefreshVisible(boolean refreshVisible) {
        if (refreshVisible && !mBtnRefresh.isShown()) {
            AppLogger.logDebug(TAG, "---------->> setBtnRefreshVisible()|set refresh button visible");
            mBtnStopLoading.setVisibility(View.GONE);
            mBtnRefresh.setVisibility(View.VISIBLE);
        } else if (!refreshVisible && mBtnRefresh.isShown()) {
            AppLogger.logDebug(TAG, "---------->> setBtnRefreshVisible()|set stopLoading button visible");
            mBtnStopLoading.setVisibility(View.VISIBLE);
            mBtnRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when there is no history, unlike handleKeyBackEvent, which also tells the
     * caller whether the back press was used.
     */
    public void pageBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * Only the music scene creates a MusicViewComponents, and only once. Later calls with music
     * reuse it, and switching to another scene keeps it registered as "musicView".
     */
    public void setBrowserSceneType(ResultType sceneType) {
        this.mCurSceneType = sceneType;
        if (ResultType.music == mCurSceneType && mMusicViewComponents == null) {
            mMusicViewComponents = new MusicViewComponents(this, mContext);
            mWebView.addJavascriptInterface(mMusicViewComponents, "musicView");
        }
    }

    /**
     * Calls WebView.onPause through reflection, then the WebView timer pause, which affects all
     * WebViews in the process. mIsPaused keeps a second call from repeating either step.
     */
    public void pauseTimers() {
        if (!mIsPaused) {
            AppLogger.logDebug(TAG, "------>> pauseTimers()|reflect:webview.onPause() & CookieSyncManager.stopSync() "
                    + "& Webview.pauseTimers()");
            callHiddenWebViewMethod(mWebView, "onPause");
            mWebView.pauseTimers();
            mIsPaused = true;
        }
    }

    /**
     * Mirror of pauseTimers: calls onResume through reflection and resumes the WebView timers only
     * when the view was paused by pauseTimers, then clears the flag.
     */
    public void resumeTimers() {
        if (mIsPaused) {
            AppLogger
                    .logDebug(TAG, "------>> resumeTimers()|reflect:webview.onResume() & CookieSyncManager.startSync() "
                            + "& Webview.resumeTimers()");
            callHiddenWebViewMethod(mWebView, "onResume");
            mWebView.resumeTimers();
            mIsPaused = false;
        }
    }

    public void disablePlatformNotifications() {
        WebView.disablePlatformNotifications();
    }

    public void enablePlatformNotifications() {
        WebView.enablePlatformNotifications();
    }

    public View getBottomPanelView() {
        return mBottomPanelLayout;
    }

    /**
     * Debounced to one accepted click per 500 ms. For example, clicks at 1000 and 1300 ms: the
     * second is dropped and does not move last_click_time, so a third at 1600 ms (600 ms after
     * 1000) is accepted.
     */
    @Override
    public void onClick(View v) {
        AppLogger.logDebug(TAG, "-------------------->>> onClick()");
        if (System.currentTimeMillis() - last_click_time < 500) {
            AppLogger.logDebug(TAG, "-------------------->> Click too much!");
        } else {
            last_click_time = System.currentTimeMillis();
            // While no listener is set, every toolbar button is ignored, including the navigation
            // buttons that never call the listener.
            if (mOnBrowserViewListener == null) {
                AppLogger.logDebug(TAG, "-------------------->>> mOnBrowserViewListener=null -> return");
            } else {
                switch (v.getId()) {
                case R.id.si_btn_back:
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    break;
                case R.id.si_btn_forward:
                    if (mWebView.canGoForward()) {
                        mWebView.goForward();
                    }
                    break;
                case R.id.si_btn_refresh:
                    mWebView.reload();
                    break;
                // Opens the page's start URL (the URL last seen by onPageStarted) in another app,
                // not the URL originally passed to loadUrlPage.
                case R.id.si_btn_switch_browser:
                    switchOtherBrowser(mBrowserData.startUrl);
                    break;
                case R.id.si_btn_stop_loading:
                    if (mBrowserData.isLoading) {
                        stopLoading();
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * 餐厅场景下隐藏网页的header
     */
    final void specialhandle() {
        // Called on every progress callback, so on restaurant pages the script is injected many
        // times per load. It hides each header element present so far and sets the body padding to
        // zero, so headers added later in the load are also hidden.
        if (ResultType.restaurant == mCurSceneType) {
            loadJavaScript("var headers = document.getElementsByTagName('header');" +
                    "if(headers){for(var key = 0;key<headers.length;key++){headers[key].style.display = 'none';}};" +
                    "document.body.style.padding = '0';");
        }
    }

    /**
     * Returns true when the back press was used here. The order matters: a page that asked to
     * handle back via setHandleBackEvent gets onBack() first; any other music scene returns false
     * so the host handles it; otherwise WebView history is used, and false means there is nowhere
     * to go back to.
     */
    public boolean handleKeyBackEvent() {
        boolean ret = true;
        if (this.mMusicViewComponents != null && mMusicViewComponents.appHandleBackEvent) {
            loadJavaScript("onBack()");
        } else if (ResultType.music == mCurSceneType) {
            ret = false;
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ret = false;
        }
        return ret;
    }

    public boolean isLoading() {
        return mBrowserData.isLoading;
    }

    /**
     * 以utf-8编码将html数据加载到WebView中
     * 
     * @param urldata
     */
    public boolean loadDataPage(String urldata) {
        AppLogger.logDebug(TAG, "loadDataPage() | data=" + urldata);

        // This default encoding stays on the shared settings, so it also applies to later
        // loadUrlPage pages that declare no charset.
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // With a null base URL, relative links in urldata have no base to resolve against. The
        // method always returns true whether or not the data renders.
        mWebView.loadDataWithBaseURL(null, urldata, "text/html", "utf-8", null);

        return true;
    }

    public void loadUrlPage(String url, String postData) {
        if (mWebView == null) {
            mWebView = createWebview();
        }
        // Stops any in-flight load and clears the loading flag before the new request, so the
        // flags set further down describe only the new URL.
        onInitStatus();// 加载新的url页面要清除掉
        // A null or empty URL reports onStartLoadError(0) to the listener and leaves the current
        // page untouched.
        if (url == null || url.length() <= 0) {
            AppLogger.logWarn(TAG, "loadUrlPage() | url=null");
            if (mOnBrowserViewListener != null) {
                mOnBrowserViewListener.onStartLoadError(0);
            }
        } else {
            // Baidu mobile search URLs clear every cookie in the shared CookieManager first, which
            // affects all sites, not only that host. A failure here is logged and the load still
            // goes ahead.
            if (url.startsWith("http://m.baidu.com/s?word=")) {
                try {
                    CookieManager.getInstance().removeAllCookie();
                    AppLogger.logDebug(TAG, "---------->> CookieManager:removeAllCookie()");
                } catch (Exception e) {
                    AppLogger.logError(TAG, e.getMessage());
                }
            }
            mBrowserData.url = url;
            mWebView.clearView();
            // A non-null, non-empty postData is sent as a POST body through postUrl; otherwise a
            // plain GET is issued through loadUrl.
            if (postData != null && !postData.equals("")) {
                mWebView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
            } else {
                mWebView.loadUrl(mBrowserData.url);
            }
            // Sets the loading toolbar state at once rather than waiting for the client callback.
            // The listener can therefore receive onPageStarted here and again from MyWebViewClient
            // for the same load.
            onLoadingStatus();
            if (mOnBrowserViewListener != null) {
                mOnBrowserViewListener.onPageStarted(mBrowserData.url);
            }
            AppLogger.logDebug(TAG, "loadUrlPage() | start loading page...| url=" + mBrowserData.url);
        }
    }

    /**
     * Runs script by loading a javascript: URL into the current page. Callers build the script by
     * concatenation, so every argument must already be a valid JS literal, as the lyric text is
     * after JSONObject.quote.
     */
    final void loadJavaScript(String url) {
        AppLogger.logInfo(TAG, "loadJavaScript:" + url);
        mWebView.loadUrl("javascript:" + url);
    }

    public void setOnBrowserViewListener(OnBrowserViewListener listener) {
        mOnBrowserViewListener = listener;
    }

    /**
     * Values of 0 or below and 100 or above reset and hide the bar; values in between show it. For
     * example, 45 shows the bar at 45, and 100 at the end of a load hides it and resets it to 0.
     */
    final void setLoadProgress(int progress) {
        if (mLoadingProgressBar != null) {
            if (progress <= 0 || progress >= 100) {
                mLoadingProgressBar.setProgress(0);
                mLoadingProgressBar.setVisibility(View.GONE);
            } else {
                if (!mLoadingProgressBar.isShown()) {
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                }
                mLoadingProgressBar.setProgress(progress);
            }
        }
    }

    private void setView() {
        AppLogger.logDebug(TAG, "setView()");
        // The layout is inflated without a parent and then added as this view's only child; the
        // findViewById calls below depend on this child being attached first.
        mBrowserView = LayoutInflater.from(mContext).inflate(R.layout.viafly_browser_main_view, null);
        addView(mBrowserView);

        // ######Start: browser webview
        mWebView = createWebview();
        // The settings object is taken before the WebView goes into ll_webview; loadDataPage later
        // uses it to change the text encoding.
        mWebSettings = mWebView.getSettings();
        mLayoutWebview = (LinearLayout) findViewById(R.id.ll_webview);
        mLayoutWebview.addView(mWebView);
        setWebview();
        // ######End: browser webview

        // ######Start: botom pannel for browserview
        mBottomPanelLayout = (XLinearLayout) findViewById(R.id.bottom_panel);
        mBtnBack = (XImageView) findViewById(R.id.si_btn_back);
        mBtnForward = (XImageView) findViewById(R.id.si_btn_forward);
        mBtnStopLoading = (XImageView) findViewById(R.id.si_btn_stop_loading);
        mBtnRefresh = (XImageView) findViewById(R.id.si_btn_refresh);
        mBtnSwitch = (XImageView) findViewById(R.id.si_btn_switch_browser);
        mLoadingProgressBar = (XProgressBar) findViewById(R.id.loading_progress_bar);

        // Initial toolbar state before any load: progress hidden, all four navigation actions
        // disabled and the refresh button shown in place of stop. onLoadingStatus and
        // onFinishStatus change these later.
        mLoadingProgressBar.setVisibility(View.GONE);
        mBtnBack.setEnabled(false);
        mBtnForward.setEnabled(false);
        mBtnRefresh.setEnabled(false);
        mBtnSwitch.setEnabled(false);
        setBtnRefreshVisible(true);

        mBtnBack.setOnClickListener(this);
        mBtnForward.setOnClickListener(this);
        mBtnStopLoading.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);
        mBtnSwitch.setOnClickListener(this);
        // ######End: botom pannel for browserview
    }

    /**
     * Installs the three WebView clients. Each holds this view, so their callbacks drive the
     * toolbar state, the listener and the special URL handling defined in this class.
     */
    private void setWebview() {
        AppLogger.logDebug(TAG, "setWebview()");

        MyWebViewClient webviewClient = new MyWebViewClient(this);
        mWebView.setWebViewClient(webviewClient);
        MyWebChromeClient wcc = new MyWebChromeClient(this);
        mWebView.setWebChromeClient(wcc);
        mWebView.setDownloadListener(new MyDownloadListener(this));
    }

    /**
     * Returns false when BrowserUtil.getLegalUrl rejects the URL (with an illegal-URL toast), when
     * no app handles ACTION_VIEW (with a no-browser toast), or on any other launch error;
     * otherwise it returns true.
     */
    final Boolean switchOtherBrowser(String urlStr) {
        AppLogger.logDebug(TAG, "switchOtherBrowser()");
        boolean ret = true;
        Uri uri = BrowserUtil.getLegalUrl(urlStr);
        if (uri == null) {
            showToastTip(mContext.getResources().getString(R.string.si_tip_url_illlegal));
            ret = false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToastTip(getResources().getString(R.string.si_no_other_browser));
                AppLogger.logError(TAG, e.getMessage());
                ret = false;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Clears isLoading and progress directly; unlike onFinishStatus it leaves the toolbar buttons
     * as they are.
     */
    public void stopLoading() {
        AppLogger.logDebug(TAG, "stopLoading()");
        mWebView.stopLoading();
        mBrowserData.isLoading = false;
        mBrowserData.progress = 0;
    }

    /**
     * The first call creates the toast; later calls reuse it with new text, so rapid tips replace
     * one another.
     */
    private void showToastTip(String tip) {
        AppLogger.logDebug(TAG, "showToastTip()");
        if (mToastTip == null) {
            mToastTip = Toast.makeText(mContext, tip, Toast.LENGTH_SHORT);
        } else {
            mToastTip.setText(tip);
        }
        mToastTip.show();
    }

    /**
     * 从url中获取文件名称，contentDisposition未使用
     * 
     * @param contentDisposition
     *            请求消息头中的内容
     * @param url
     *            请求得到的URL
     * @return 取到的文件名
     */
    public String getFileNameFromUrl(String contentDisposition, String url) {
        String ret = null;
        if (url != null) {
            // 从URL的最后一个斜线后面截取
            int index = url.lastIndexOf("/");
            if (index > -1 && index < url.length() - 1) {
                ret = url.substring(index + 1);
            }
        }
        if (ret == null) {
            ret = "当前任务";
        }
        return ret;
    }

    /**
     * Looks up the download task recorded for this URL in the DownloadController singleton;
     * canOpenFile treats a null result as not downloaded.
     */
    private DownloadInfo getDownloadInfo(String url) {
        DownloadInfo downloadInfo = null;
        downloadInfo = DownloadController.getInstance(mContext).queryDownloadTask(url);
        return downloadInfo;
    }

    /**
     * Exists only after setBrowserSceneType was called with the music scene; clearCach and
     * handleKeyBackEvent both check it for null first.
     */
    private MusicViewComponents mMusicViewComponents;

    /**
     * Compares the host of the last loadUrlPage URL with the host of pageUrl, ignoring case. For
     * example, hosts "Host.one" and "host.one" match. A null url, a null pageUrl or a URL without
     * a host gives false.
     */
    private boolean isLoadedHost(String pageUrl) {
        String loadedHost = mBrowserData.url == null ? null : Uri.parse(mBrowserData.url).getHost();
        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return loadedHost != null && loadedHost.equalsIgnoreCase(pageHost);
    }

    /**
     * The token from CmccAuthManager, or an empty string when it has none, so the JavaScript
     * caller always gets a string.
     */
    public String getToken() {
        CmccAuthManager authManager = CmccAuthManager.getInstance(mContext);
        String strRet = authManager.getTokenId();
        if (strRet == null) {
            strRet = "";
        }
        return strRet;
    }

    /**
     * Requires mounted external storage; otherwise it shows a toast and shares nothing. Only the
     * exact string "true" requests a screenshot, so "TRUE" or "1" share text only.
     */
    public void shareToOther(String shareText, String isCutImage_boolean) {
        String imgSharePath = null;
        String state = Environment.getExternalStorageState();
        Context context = mContext;

        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.tip_no_sdcard),
                    Toast.LENGTH_LONG);
            toast.show();
            AppLogger.logDebug(TAG, "SD card is not mounted -> return null");
        } else {
            // 需要截图
            if ("true".equals(isCutImage_boolean)) {
                // Captures this whole view to joke.png in StoragePaths.viaflyDir. A null path
                // means the capture failed, and the share is abandoned after the failure toast.
                imgSharePath = ScreenShareHelper.captureViewToFile(this, StoragePaths.viaflyDir, "joke.png");
                if (null == imgSharePath) {
                    Toast.makeText(context, context.getString(R.string.share_get_screen_shot_fail), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                Toast.makeText(context, context.getString(R.string.share_get_screen_shot_success), Toast.LENGTH_LONG)
                        .show();
            }

            // imgSharePath stays null when no screenshot was requested, so the share intent then
            // carries text only. A false return from sendShareIntent shows the failure toast.
            if (!ScreenShareHelper.sendShareIntent(context, context.getString(R.string.share), shareText, imgSharePath))
                Toast.makeText(context, context.getString(R.string.share_share_to_other_fail), Toast.LENGTH_LONG)
                        .show();
        }

    }


    /**
     * Host callbacks for page events. onStartLoadError receives 0 from loadUrlPage for an empty
     * URL, and onLoadingError passes the WebView error code and the failing URL through unchanged.
     */
    public interface OnBrowserViewListener {
        public void onPageStarted(String url);

        public void onPageFinished(WebView view, String url);

        public void onProgressChanged(WebView view, int newProgress);

        public void onStartLoadError(int errorCode);

        // 加载网页出错
        public void onLoadingError(WebView view, int errorCode, String description, String url);
    }

    /**
     * Object exposed to page scripts as "browserView". Each method reaches back into the owning
     * view, so page JavaScript can reload, close the screen, share or read the token.
     */
    public static class BrowserViewComponents {
        final BrowserMainView browserView;
        private Context context;

        public BrowserViewComponents(BrowserMainView browserView, Context context) {
            this.browserView = browserView;
            this.context = context;
        }

        /**
         * Reloads the current page, which lets the injected error page offer a retry action.
         */
        public void retry() {
            browserView.mWebView.reload();
        }

        /**
         * Ends the hosting screen; the stored context must be an Activity, or the cast throws
         * ClassCastException.
         */
        public void finish() {
            ((Activity) context).finish();
        }

        public void viaflyShare(String shareText, String isCutImage_boolean) {
            AppLogger.logDebug("Via_BrowserMainView", "viaflyShare || shareText = " + shareText + " isCutImage_boolean = "
                    + isCutImage_boolean);
            browserView.shareToOther(shareText, isCutImage_boolean);
        }

        /**
         * Returns the token only when the page's start URL is on the same host as the URL last
         * passed to loadUrlPage; otherwise the page gets an empty string.
         */
        public String getTokenId() {
            AppLogger.logDebug("Via_BrowserMainView", "getTokenId");
            if (!browserView.isLoadedHost(browserView.mBrowserData.startUrl)) {
                return "";
            }
            return browserView.getToken();
        }

    }

    /**
     * Receives WebView download requests. APK names go to the app's own download manager, and
     * every other file is handed to an external app.
     */
    static class MyDownloadListener implements DownloadListener {
        final BrowserMainView browserView;

        MyDownloadListener(BrowserMainView browserView) {
            this.browserView = browserView;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            AppLogger.logDebug("Via_BrowserMainView", "DownloadListener:onDownloadStart() | url=" + url + ", userAgent="
                    + userAgent + ", contentDisposition=" + contentDisposition + ", mimetype=" + mimetype
                    + ", contentLength=" + contentLength);

            // The name comes from the URL only; getFileNameFromUrl never returns null, so endsWith
            // below cannot throw.
            String name = browserView.getFileNameFromUrl(contentDisposition, url);
            AppLogger.logDebug("Via_BrowserMainView", "app name = " + name);
            // The match is on the name's ending, case-sensitive: "x.apk" goes to startDownloadApp,
            // while "x.APK" or "x.apk?v=2" go to the ACTION_VIEW branch.
            if (name.endsWith(".apk")) {
                DownloadController.getInstance(browserView.mContext).startDownloadApp(name, url);
                AppLogger.logDebug("Via_BrowserMainView", "DownloadController download");
            } else {
                AppLogger.logDebug("Via_BrowserMainView", "brower download");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    browserView.mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppLogger.logError("Via_BrowserMainView", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows JavaScript alert and confirm dialogs as native dialogs and feeds load progress into
     * the view and its listener.
     */
    static class MyWebChromeClient extends WebChromeClient {
        String webpageTitle;
        final BrowserMainView browserView;

        MyWebChromeClient(BrowserMainView browserView) {
            this.browserView = browserView;
        }

        /**
         * Shows a one-button dialog but confirms the JsResult at once, so the page's script
         * continues without waiting for the user to dismiss it.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AppLogger.logDebug("Via_BrowserMainView", "WebChromeClient:onJsAlert() | url=" + url + ", message=" + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(browserView.mContext);
            builder.setTitle(browserView.mContext.getResources().getString(R.string.si_alert_title));
            builder.setMessage(message);
            builder.setPositiveButton(browserView.mContext.getResources().getString(R.string.si_alert_confirm), null);
            builder.show();
            result.confirm();
            return true;
        }

        /**
         * The JsResult is completed only by the two buttons: confirm for the positive one and
         * cancel for the negative one.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AppLogger.logDebug("Via_BrowserMainView", "WebChromeClient:onJsConfirm() | url=" + url + ", message="
                    + message);
            AlertDialog.Builder builder = new AlertDialog.Builder(browserView.mContext);
            builder.setTitle(browserView.mContext.getResources().getString(R.string.si_alert_title));
            builder.setMessage(message);
            builder.setPositiveButton(browserView.mContext.getResources().getString(R.string.si_alert_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            result.confirm();
                        }
                    });
            builder.setNegativeButton(browserView.mContext.getResources().getString(R.string.si_alert_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            result.cancel();
                        }
                    });
            builder.show();
            return true;
        }

        /**
         * Only logs; prompt handling is left to the WebChromeClient default.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            AppLogger.logDebug("Via_BrowserMainView", "WebChromeClient:onJsPrompt() | url=" + url + ", message=" + message
                    + ", defaultValue=" + defaultValue);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * Each progress tick goes to the listener, then to the restaurant header script, then to
         * the progress bar.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            AppLogger.logDebug("Via_BrowserMainView", "WebChromeClient:onProgressChanged()" + "|newProgress="
                    + newProgress);
            if (browserView.mOnBrowserViewListener != null) {
                browserView.mOnBrowserViewListener.onProgressChanged(view, newProgress);
            }

            browserView.specialhandle();
            browserView.setLoadProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            AppLogger.logDebug("Via_BrowserMainView", "WebChromeClient:onReceivedTitle() | title=" + title);
            super.onReceivedTitle(view, title);
        }

    }

    /**
     * Keeps loads inside the view, turns tel and wtai links into intents, cancels SSL errors and
     * replaces failed pages with a bundled error page.
     */
    static class MyWebViewClient extends WebViewClient {
        /**
         * Fallback asset page, used only when the music error page asset cannot be read.
         */
        public static final String ERROR_PAGE_URL = "file:///android_asset/errorpage/error.htm";
        final BrowserMainView browserView;

        /**
         * Counts Baidu search pages that have been force-reloaded. It is never reset, so only the
         * first such page in this client's life is stopped and reloaded.
         */
        int baiduCount = 0;

        MyWebViewClient(BrowserMainView browserView) {
            this.browserView = browserView;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:onLoadResource() | url=" + url);
            super.onLoadResource(view, url);
        }

        /**
         * finishedUrl is recorded before onFinishStatus so that the toolbar state and the stored
         * URL both reflect the finished page when the listener runs.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:onPageFinished() | url=" + url);
            browserView.mBrowserData.finishedUrl = url;
            browserView.onFinishStatus();
            if (browserView.mOnBrowserViewListener != null) {
                browserView.mOnBrowserViewListener.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:onPageStarted() | url=" + url);

            // The first Baidu search start is stopped and reloaded. That branch skips the startUrl
            // update and the listener, and the reload arrives here again with baiduCount at 1,
            // taking the normal path.
            if (url.startsWith("http://m.baidu.com/s?word=") && baiduCount == 0) {
                // 第一次打开百度搜索页时停止并重新加载一次
                browserView.stopLoading();
                browserView.mWebView.loadUrl(url);
                baiduCount++;
            } else {
                // startUrl is what the switch button opens and what getTokenId compares hosts
                // against, so it follows every page start, including redirects.
                browserView.mBrowserData.startUrl = url;
                browserView.onLoadingStatus();
                if (browserView.mOnBrowserViewListener != null) {
                    browserView.mOnBrowserViewListener.onPageStarted(url);
                }
                super.onPageStarted(view, url, favicon);
            }
        }

        /**
         * Reports the error to the listener, then replaces the page with the bundled music error
         * page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:onReceivedError() code=" + errorCode + "| url="
                    + failingUrl + "| descript=" + description);

            if (browserView.mOnBrowserViewListener != null) {
                browserView.mOnBrowserViewListener.onLoadingError(view, errorCode, description, failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The asset is read with the platform default charset. readLine drops line
            // terminators, so the lines are joined with nothing between them.
            try {
                // 读取假错误页面内容
                InputStream conf = browserView.mContext.getResources().getAssets().open("errorpage/errorForMusic.htm");
                // 去读取错误页面内容
                InputStreamReader inputReader = new InputStreamReader(conf);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                StringBuffer result = new StringBuffer();
                while ((line = bufReader.readLine()) != null) {
                    result.append(line);
                }
                bufReader.close();
                // The failing URL is used both as base URL and as history URL, so relative links
                // in the error page resolve against it and the history entry keeps that URL.
                browserView.mWebView.loadDataWithBaseURL(failingUrl, result.toString(), "text/html", "utf-8", failingUrl);
            } catch (IOException e) {
                AppLogger.w("Via_BrowserMainView", "read errorpage error", e);
                // If the asset cannot be read, the simpler bundled error page is loaded instead.
                browserView.mWebView.loadUrl(ERROR_PAGE_URL);
            }

        }

        /**
         * The handler is cancelled, so the load that hit the SSL error does not continue.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:onReceivedSslError()");
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Always returns true: special schemes start intents, and every other URL is loaded into
         * the same view rather than leaving the app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:shouldOverrideUrlLoading()| url=" + url);

            // 网页中的拨号链接
            if (url.startsWith(BrowserMainView.SCHEME_WTAI)) {
                if (url.startsWith(BrowserMainView.SCHEME_WTAI_MC)) {
                    String number = url.substring(BrowserMainView.SCHEME_WTAI_MC.length());
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BrowserMainView.SCHEME_TEL + number));
                    try {
                        browserView.mContext.startActivity(intent);
                        AppLogger.logDebug("Via_BrowserMainView", "start \"wtai://wp/mc\" intent...");
                    } catch (Exception e) { // ActivityNotFoundException
                        e.printStackTrace();
                    }
                    return true;
                }

                // handle "wtai://wp/sd;"
                if (url.startsWith(BrowserMainView.SCHEME_WTAI_SD)) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BrowserMainView.SCHEME_TEL
                            + url.substring(BrowserMainView.SCHEME_WTAI_MC.length()).replace('*', 'P')));
                    try {
                        browserView.mContext.startActivity(intent);
                        AppLogger.logDebug("Via_BrowserMainView", "start \"wtai://wp/sd\" intent...");
                    } catch (Exception e) { // ActivityNotFoundException
                        e.printStackTrace();
                    }
                    return true;
                }

                // handle "wtai://wp/ap;"
                if (url.startsWith(BrowserMainView.SCHEME_WTAI_AP)) {
                    String authorName = url.substring(BrowserMainView.SCHEME_WTAI_AP.length());
                    int idx = authorName.indexOf(";");
                    String number = "";
                    String name = "";
                    if (idx > 0) {
                        String temp = authorName.substring(0, idx);
                        number = temp != null ? temp.trim() : "";
                        name = authorName.substring(idx + 1);
                        name = name != null ? name.trim() : name;
                    } else {
                        number = authorName.trim();
                        name = number;
                    }

                    // Only "%20" is stripped from the number, while the name goes through full URL
                    // decoding, so other escapes stay in the number as literal text.
                    number = number.replace("%20", "");
                    name = URLDecoder.decode(name);
                    AppLogger.logDebug("Via_BrowserMainView", "wtai,number = " + number + ", name = " + name);
                    // Opens the contacts insert screen with the phone and name prefilled; nothing
                    // is saved unless the user confirms there.
                    Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.People.CONTENT_URI);
                    intent.putExtra(Contacts.Intents.Insert.PHONE, number);
                    intent.putExtra(Contacts.Intents.Insert.NAME, name);
                    try {
                        browserView.mContext.startActivity(intent);
                        AppLogger.logDebug("Via_BrowserMainView", "start \"wtai://wp/ap\" intent...");
                    } catch (Exception e) { // ActivityNotFoundException
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            // tel: links use ACTION_DIAL, which opens the dialer with the number filled in and
            // does not place the call.
            if (url.startsWith(BrowserMainView.SCHEME_TEL)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    browserView.mContext.startActivity(intent);
                    AppLogger.logDebug("Via_BrowserMainView", "start \"tel\" intent...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Other wtai subtypes and all remaining URLs load in the same WebView.
            view.loadUrl(url);
            AppLogger.logDebug("Via_BrowserMainView", "load url...");

            return true;
        }
    }

    /**
     * 音乐搜索javascript调用类
     */
    public static class MusicViewComponents implements MusicPlayerListener {
        /** 弹出等待框 */
        private static final int SHOW_DIALOG = 9;
        /** 取消等待框 */
        private static final int DISMISS_DIALOG = 10;
        private static final int MSG_INFO_AUTH = 11;
        /** 网络类型 */
        private static final int MSG_NETWORK_TYPE = 12;
        /** getmore error */
        private static final int MSG_GET_MORE_ERROR = 13;
        private static final int SHOW_WEB_PROGRESS_DIALOG = 14;
        private static final int DISMISS_WEB_PROGRESS_DIALOG = 15;

        /** 获取更多 */
        private static final int MSG_GET_MORE = 4;

        /** 缓冲信息 */
        private static final int MSG_BUFFER_PROGRESS = 1;

        /** 播放状态更改 */
        private static final int MSG_STATE_CHANGE = 2;

        /** 时间信息 */
        private static final int MSG_GET_CURRENT_PROGRESS = 3;

        /** 网络超时 */
        private static final int NET_TIMEOUT = 8;

        /** 下载失败 */
        private static final int MUSIC_DOWN_LOAD_FAIL = 6;
        private static final int TONE_DOWN_LOAD_FAIL = 7;
        private static final int TONE_INFO_FAIL = 5;

        /**
         * Player singleton; this object registers with it as a callback in the constructor and
         * unregisters in onDestroy.
         */
        MusicPluginManager mMusicPluginManager;

        Context mContext;
        /**
         * Created on the thread that runs the constructor and uses that thread's Looper, so player
         * callbacks and timer ticks from other threads are posted here before touching the WebView
         * or showing toasts.
         */
        Handler mHandler;
        /** 等待对话框 */
        private CustomAlertDialog dialog;
        /**
         * Set from the page through setHandleBackEvent; while true, handleKeyBackEvent calls the
         * page's onBack() instead of navigating.
         */
        public boolean appHandleBackEvent;
        private MusicRequestHelper mMusicRequestHelper;
        private MusicDownLoadHelper mMusiDownLoadHelper;
        final BrowserMainView browserView;

        /**
         * One Timer for the component's life; startTimer adds a repeating task to it and stopTimer
         * cancels it for good.
         */
        private Timer mTimer;

        /**
         * Construction order: the handler exists before the player callback is added, so early
         * callbacks already have somewhere to post. The helpers are set up before the first timer
         * task is scheduled.
         */
        public MusicViewComponents(BrowserMainView browserView, Context context) {
            this.browserView = browserView;
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String lyric = "";
                    switch (msg.what) {
                    case MSG_BUFFER_PROGRESS:
                        browserView.loadJavaScript("showWapMusicBufferPercent(" + msg.obj + ")");
                        break;
                    case MSG_STATE_CHANGE:
                        // The bundle comes from onPlayStateChanged or onPlayError. onPlayError
                        // puts no "tag", so getString returns null and the script receives the
                        // text null as the third argument.
                        Bundle params = (Bundle) msg.obj;
                        browserView.loadJavaScript("updateWapMusicState('" + params.getString("state") + "','"
                                + params.getString("songId") + "','" + params.getString("tag") + "')");
                        break;
                    case MSG_GET_CURRENT_PROGRESS:
                        // arg1 and arg2 carry the values that startTimer reads from getDuration
                        // and getBufferProgress, passed straight to the page.
                        int currentTime = msg.arg1;
                        int totalTime = msg.arg2;
                        browserView.loadJavaScript("showWapMusicTime(" + currentTime + "," + totalTime + ")");

                        // 如果是有词歌曲，显示歌词
                        lyric = mMusicPluginManager.getSongTitle(currentTime);
                        AppLogger.logInfo("Via_BrowserMainView", "lyric is " + lyric);
                        // JSONObject.quote escapes quotes and control characters, so lyric text
                        // cannot break the generated script; an empty lyric sends nothing.
                        if (!TextUtils.isEmpty(lyric)) {
                            browserView.loadJavaScript("showCurWapMusicLyric(" + JSONObject.quote(lyric) + ")");
                        }
                        break;
                    case MSG_GET_MORE:
                        // The object from getMusicList goes in as JSON text; when getMusicList
                        // failed, the object is null and the page receives null.
                        browserView.loadJavaScript("requestMoreMusicCallback(" + msg.obj + ")");
                        break;
                    case TONE_INFO_FAIL:
                        AppLogger.logDebug("Via_BrowserMainView", "handler || TONE_INFO_FAIL");
                        Toast.makeText(mContext, MusicManager.getCommonInfo().getInfo(), Toast.LENGTH_SHORT).show();
                        break;
                    case MUSIC_DOWN_LOAD_FAIL:
                        AppLogger.logDebug("Via_BrowserMainView", "handler || MUSIC_DOWN_LOAD_FAIL");
                        Toast.makeText(mContext, MusicManager.getMusicDownloadInfo().getErrorMessage(), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case TONE_DOWN_LOAD_FAIL:
                        AppLogger.logDebug("Via_BrowserMainView", "handler || TONE_DOWN_LOAD_FAIL");
                        Toast.makeText(mContext, MusicManager.getToneDownloadInfo().getErrorMessage(), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case NET_TIMEOUT:
                        Toast.makeText(mContext, mContext.getString(R.string.music_get_more_error), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case DISMISS_DIALOG:
                        dismissProgressDialog();
                        break;
                    case SHOW_DIALOG:
                        showProgressDialog();
                        break;
                    case MSG_NETWORK_TYPE:
                        // msg.obj is a Boolean, so the page gets isWifi(true) or isWifi(false).
                        browserView.loadJavaScript("isWifi(" + msg.obj + ")");
                        break;
                    case MSG_GET_MORE_ERROR:
                        // Sent with no argument, so the same page callback serves both the success
                        // case (with a list) and the error case (without one).
                        browserView.loadJavaScript("requestMoreMusicCallback()");
                        break;
                    default:
                        break;
                    }
                }

            };
            mContext = context;
            mMusicPluginManager = MusicPluginManager.getInstance();
            // Registers this object with the player so its listener methods below receive state,
            // buffer and playlist events.
            mMusicPluginManager.addCallback(this);
            setMusicDownLoadParams();
            setToneInfoParams();
            // One timer task starts at once. It cancels itself on its first run if nothing is
            // playing, and a new one is added whenever PLAYING is reported.
            mTimer = new Timer();
            startTimer();
        }

        /**
         * 播放状态更改
         * 
         * @param state
         */
        @Override
        public void onPlayStateChanged(MusicPlayState state) {

            // Reports every state to the page through MSG_STATE_CHANGE. PLAYING also restarts the
            // progress timer, and REQUESTING first tells the page whether the active network is
            // Wi-Fi.
            String songId = mMusicPluginManager.getCurrentSongName();
            AppLogger.logInfo("Via_BrowserMainView", "onPlayStateChanged begin, state is " + state + ",songId is " + songId);
            // 开始计时
            if (state == MusicPlayState.PLAYING) {
                startTimer();
            } else if (state == MusicPlayState.REQUESTING) {
                // With no active network, isWifi stays false, so the page treats it like mobile
                // data.
                boolean isWifi = false;
                ConnectivityManager cm = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) { // wifi
                        AppLogger.logDebug("Via_BrowserMainView", "wifi");
                        isWifi = true;
                    } else { // 其它网络
                        isWifi = false;
                    }
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_NETWORK_TYPE, isWifi));
            }

            // The bundle carries the state name, the current song name as songId and the current
            // song's tone URL as tag, matching updateWapMusicState's three string arguments.
            Bundle bundle = new Bundle();
            bundle.putString("state", state.toString());
            bundle.putString("songId", songId);
            bundle.putString("tag", mMusicPluginManager.getCurrentSong().getToneUrl());
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STATE_CHANGE, bundle));
        }

        /**
         * 搜索完成
         */
        @Override
        public void onSearchFinish() {

        }

        /**
         * 缓冲信息
         */
        @Override
        public void onBufferProgress(int progress) {
            AppLogger.logDebug("Via_BrowserMainView", "------------>> onBufferProgress() percent: " + progress);
            // The buffer percentage is boxed as msg.obj and written into showWapMusicBufferPercent
            // as a number.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_BUFFER_PROGRESS, progress));

        }

        /**
         * 音乐播放完毕
         */
        @Override
        public void onPlayComplete() {

            AppLogger.logInfo("Via_BrowserMainView", "onPlayComplete begin");
            // Completion is reported to the page as the READY state, using the same message path
            // as any other state change.
            onPlayStateChanged(MusicPlayState.READY);

        }

        /**
         * 延拓返回
         */
        @Override
        public void onGetMoreFinish() {
            AppLogger.logInfo("Via_BrowserMainView", "onGetMoreFinish begin");
            // Builds the playlist JSON on the callback thread and posts it, so
            // requestMoreMusicCallback receives the whole list, not only the new items.
            JSONObject list = getMusicList();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_MORE, list));

        }

        /**
         * 播放错误
         */
        @Override
        public void onPlayError(int errcode, String errMsg) {
            // Errors reach the page as state "ERROR" with the current song name; the error code
            // and message are only logged.
            String songId = mMusicPluginManager.getCurrentSongName();
            AppLogger.logInfo("Via_BrowserMainView", "onPlayError begin, errorCode is " + errcode + ",songId is " + songId);
            Bundle bundle = new Bundle();
            bundle.putString("state", "ERROR");
            bundle.putString("songId", songId);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_STATE_CHANGE, bundle));
        }

        @Override
        public void onGetMoreError(int returnValue, String errorMsg) {
            AppLogger.logInfo("Via_BrowserMainView", "onGetMoreError begin, errorCode is " + returnValue);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_MORE_ERROR));
        }

        /**
         * Called from the page; closes the hosting screen, so the context must be an Activity.
         */
        public void goBack() {
            ((Activity) mContext).finish();
        }

        /**
         * 控制音乐播放暂停
         */
        public void pauseWapMusic() {
            AppLogger.logInfo("Via_BrowserMainView", "pauseWapMusic begin");
            mMusicPluginManager.pause();
        }

        /**
         * 控制音乐播放开始
         */
        public void resumeWapMusic() {
            AppLogger.logInfo("Via_BrowserMainView", "resumeWapMusic begin");
            mMusicPluginManager.resume();
        }

        /**
         * 播放列表中指定位置的音乐
         * 
         * @param songId
         *            列表位置
         */
        public void playWapMusic(String songId) {
            AppLogger.logInfo("Via_BrowserMainView", "playWapMusic begin, pos is " + songId);

            // The argument is a list position passed as text; a non-numeric value throws
            // NumberFormatException, which propagates back through the JavaScript bridge call.
            int pos = Integer.parseInt(songId);

            mMusicPluginManager.playIndex(pos);
        }

        public void playWapMusic(String songId, String singername, String songname, String songTag) {
            AppLogger.logInfo("Via_BrowserMainView", "playWapMusic begin, songid is " + songId + " ,singername is "
                    + singername + " ,songname is " + songname + " ,tag is " + songTag);
            // The four-argument overload plays by search rather than by list position; the player
            // receives the id, singer, song name and tag as given.
            mMusicPluginManager.search(songId, singername, songname, songTag);
        }

        public void downloadWapMusicSong(String songId) {
            AppLogger.logInfo("Via_BrowserMainView", "downloadWapMusicSong begin, id is " + songId);
            MusicManager.setMusicUrl(songId);
            // Records the id with MusicManager, then sends request type 7, the same type onError
            // below routes to MUSIC_DOWN_LOAD_FAIL. The wait dialog appears only if the helper
            // accepted the request.
            if (mMusiDownLoadHelper.sendDownLoadRequest(7, songId, MusicManager.buildCommandUrl(mContext, 7))) {
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        }

        public void downloadWapMusicRing(String songId) {
            AppLogger.logInfo("Via_BrowserMainView", "downloadWapMusicRing begin, id is " + songId);
            MusicManager.setMusicUrl(songId);
            // Same flow as downloadWapMusicSong but with request type 9, which onError below
            // routes to TONE_DOWN_LOAD_FAIL.
            if (mMusiDownLoadHelper.sendDownLoadRequest(9, songId, MusicManager.buildCommandUrl(mContext, 9))) {
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        }

        public void openBrowser(String url) {

            AppLogger.logInfo("Via_BrowserMainView", "openBrowser begin, url is " + url);
            // Delegates to switchOtherBrowser, so an illegal URL or a missing browser app produces
            // the same toasts as the toolbar switch button.
            browserView.switchOtherBrowser(url);
        }

        public void setWapMusicColorring(String id) {
            AppLogger.logInfo("Via_BrowserMainView", "setWapMusicColorring begin, id is " + id);
            MusicManager.setMusicUrl(id);
            // Uses the tone request helper with request type 4; its result opens ToneBuyActivity
            // through setToneInfoParams.
            if (mMusicRequestHelper.sendRequest(4, id, MusicManager.buildCommandUrl(mContext, 4))) {
                mHandler.sendEmptyMessage(SHOW_DIALOG);
            }
        }

        public void requestMoreMusic() {
            // Without a network it shows a toast and runs the error path at once, so the page
            // still receives requestMoreMusicCallback() instead of waiting for a player callback.
            if (!MusicManager.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, mContext.getString(R.string.music_nonet_error), Toast.LENGTH_SHORT)
                        .show();
                onGetMoreError(-1, "music_nonet_error");
            } else {
                mMusicPluginManager.loadMore();
            }

        }

        public JSONObject getMusicList() {
            JSONObject jObject;
            try {
                // Reads the whole current playlist; any exception here or while building the JSON
                // makes the method return null.
                ArrayList lst = mMusicPluginManager.getPlaylistState().getSongs();

                jObject = new JSONObject();
                JSONArray array = new JSONArray();

                // musicListLength counts the items in this response, while totalLength adds the
                // local count to the network total. For example, 10 songs listed with 3 local and
                // 20 network gives 10 and 23.
                int size = lst.size();
                JSONObject obj;
                for (int i = 0; i < size; i++) {
                    SongRecord detail = (SongRecord) lst.get(i);
                    obj = new JSONObject();
                    // SongRecord fields map to fixed page keys: note to musicId, title to
                    // musicName, code to musicSinger, extra to musicSource and count to
                    // networkType.
                    obj.put("musicId", detail.getNote());
                    obj.put("musicName", detail.getTitle());
                    obj.put("musicSinger", detail.getCode());
                    obj.put("musicSource", detail.getExtra());
                    obj.put("networkType", detail.getCount());
                    array.put(obj);
                }
                jObject.put("musicItems", array);
                jObject.put("musicListLength", size);
                jObject.put("totalLength", mMusicPluginManager.getPlaylistState().getLocalCount()
                        + mMusicPluginManager.getPlaylistState().getNetworkTotal());
            } catch (Exception e) {
                AppLogger.logError("Via_BrowserMainView", "getMoreMusicList error", e);
                jObject = null;
            }
            return jObject;
        }

        public JSONObject getCurMusicInfo() {
            JSONObject jObject;
            try {
                // With no current song it returns an empty object; only an exception returns null.
                MusicDetail detail = mMusicPluginManager.getCurrentSong();

                jObject = new JSONObject();
                if (detail != null) {
                    jObject.put("musicId", detail.getContentId());
                    jObject.put("musicName", detail.getName());
                    jObject.put("musicSinger", detail.getSinger());
                    jObject.put("tag", detail.getToneUrl());

                    jObject.put("state", mMusicPluginManager.getPlayState().toString());
                    // curTime comes from getDuration and totalTime from getBufferProgress, the
                    // same pair the timer sends to showWapMusicTime; the lyric is looked up at the
                    // getDuration value.
                    jObject.put("curTime", mMusicPluginManager.getDuration());
                    jObject.put("totalTime", mMusicPluginManager.getBufferProgress());
                    jObject.put("lyric", mMusicPluginManager.getSongTitle(mMusicPluginManager.getDuration()));
                }
            } catch (Exception e) {
                AppLogger.logError("Via_BrowserMainView", "getMoreMusicList error", e);
                jObject = null;
            }
            return jObject;
        }

        public void setHandleBackEvent(boolean isHandle) {
            AppLogger.logInfo("Via_BrowserMainView", "setHandleBackEvent begin, isHandle is " + isHandle);
            // Only stores the flag; handleKeyBackEvent reads it on the next back press.
            this.appHandleBackEvent = isHandle;
        }

        /**
         * Cancels whatever both helpers have in flight; it runs when the user cancels the wait
         * dialog.
         */
        final void cancelRequest() {
            AppLogger.logDebug("Via_BrowserMainView", "cancelRequest()");
            mMusicRequestHelper.cancel();
            mMusiDownLoadHelper.cancelRequest();
        }

        /**
         * Must run on the handler's thread, which is why callers post SHOW_DIALOG. The dialog can
         * be cancelled, and cancelling it aborts both helpers' requests.
         */
        final void showProgressDialog() {
            LayoutInflater inflate = LayoutInflater.from(mContext);
            View dlgView = inflate.inflate(R.layout.viafly_music_getting, null);
            CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(mContext);
            builder.setCustomView(dlgView);
            builder.setCancelable(true);
            builder.setCloseButtonVisible(false);
            builder.setBackground(ThemeManager.getInstance().getDrawable("image.music_dlg_bg", 0));
            // Each call replaces the stored dialog, so dismissProgressDialog closes only the most
            // recently shown one.
            dialog = builder.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelRequest();
                }
            });
        }

        final void dismissProgressDialog() {
            AppLogger.logDebug("Via_BrowserMainView", "------------->> dismissProgressDialog");
            // Does nothing if no dialog has been shown yet.
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        private void setMusicDownLoadParams() {
            // Download results come back through this callback. Both paths post DISMISS_DIALOG
            // first, so the wait dialog closes on success and on failure alike.
            mMusiDownLoadHelper = new MusicDownLoadHelper(mContext, new MusicDownLoadCallback() {

                @Override
                public void onError(String errorCode, int requestType) {
                    AppLogger.logDebug("Via_BrowserMainView", "onError()errorCode = " + errorCode);
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);

                    // Any code whose length is not 8 counts as a network timeout. For example,
                    // "-1" gives NET_TIMEOUT, while an 8-character code goes on to the per-type
                    // checks below.
                    if (errorCode.length() != 8) {
                        // 网络超时
                        AppLogger.logDebug("Via_BrowserMainView", "NET_TIMEOUT");
                        mHandler.sendEmptyMessage(NET_TIMEOUT);
                    } else {
                        // Type 7 (song) and type 9 (ring) map the two codes below to MSG_INFO_AUTH
                        // and any other 8-character code to their own failure toast; any other
                        // request type only closes the dialog.
                        if (requestType == 7) {
                            if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
                                mHandler.sendEmptyMessage(MSG_INFO_AUTH);
                            } else {
                                mHandler.sendEmptyMessage(MUSIC_DOWN_LOAD_FAIL);
                            }
                        } else if (requestType == 9) {
                            if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
                                mHandler.sendEmptyMessage(MSG_INFO_AUTH);
                            } else {
                                mHandler.sendEmptyMessage(TONE_DOWN_LOAD_FAIL);
                            }
                        }
                    }
                }

                @Override
                public void onResult(MusicDownLoadInfo downLoadInfo, int requestType) {
                    AppLogger.logDebug("Via_BrowserMainView", "onResult()");
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    // A null result only closes the dialog; otherwise the request type and the
                    // result are passed to MusicDownLoadActivity as extras.
                    if (downLoadInfo != null) {
                        Intent intent = new Intent();
                        intent.putExtra("REQUEST_TYPE", requestType);
                        intent.putExtra("DOWNLOAD_RESULT", downLoadInfo);
                        intent.setClass(mContext, MusicDownLoadActivity.class);
                        mContext.startActivity(intent);
                    }
                }

            });
        }

        private void setToneInfoParams() {
            // Results of the type-4 request from setWapMusicColorring, handled like downloads: the
            // dialog is dismissed first, then the outcome is routed.
            mMusicRequestHelper = new MusicRequestHelper(mContext, new MusicRequestCallback() {

                @Override
                public void onError(String errorCode) {
                    AppLogger.logDebug("Via_BrowserMainView", "onError()errorCode = " + errorCode);
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    // Same length rule as the download callback: a code whose length is not 8 is a
                    // timeout, and an 8-character code other than the two listed becomes
                    // TONE_INFO_FAIL.
                    if (errorCode.length() != 8) {
                        // 网络超时
                        mHandler.sendEmptyMessage(NET_TIMEOUT);
                    } else {
                        if ("20000001".equals(errorCode) || "20000006".equals(errorCode)) {
                            mHandler.sendEmptyMessage(MSG_INFO_AUTH);
                        } else {
                            mHandler.sendEmptyMessage(TONE_INFO_FAIL);
                        }
                    }
                }

                @Override
                public void onResult(OperationResult result) {
                    AppLogger.logDebug("Via_BrowserMainView", "onResult()");
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                    // Only a non-null result opens ToneBuyActivity; the result itself is not
                    // passed along.
                    if (result != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ToneBuyActivity.class);
                        mContext.startActivity(intent);
                    }
                }

            });
        }

        private void startTimer() {
            // Fires at once and then every 1000 ms on the Timer's own thread, posting the time
            // pair while PLAYING. The first tick in any other state cancels only this task, not
            // the Timer.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mMusicPluginManager.getPlayState() == MusicPlayState.PLAYING) {
                        int currentTime = mMusicPluginManager.getDuration();
                        int totalTime = mMusicPluginManager.getBufferProgress();
                        AppLogger.logDebug("Via_BrowserMainView", "currentTime : " + currentTime + "totalTime:" + totalTime);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_CURRENT_PROGRESS, currentTime, totalTime));

                    } else {
                        cancel();
                    }
                }
            }, 0, 1000);
        }

        private void stopTimer() {
            // Timer.cancel discards all scheduled tasks, and the Timer cannot schedule new ones
            // afterwards.
            mTimer.cancel();
        }

        /**
         * 移除播放回调并停止计时器
         */
        public void onDestroy() {
            // The player callback is removed before the timer stops, so no further state messages
            // reach this object after teardown.
            mMusicPluginManager.removeCallback(this);
            stopTimer();
        }

    }
}
