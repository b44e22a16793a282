/*
 * Implements an in-app browser panel: a WebView created by a factory chosen from the SDK level,
 * with a back, forward, stop, refresh, switch-browser and home toolbar. The WebView client, chrome
 * client and download listener are built with this view and can reach its private state through
 * the static setCurrentUrl, getContextOf, getListenerOf and updateStatusOf. Toolbar state follows
 * updateStatus codes: 102 when a load starts, 101 to end loading and refresh back/forward from
 * history, and 103 to stop a load in progress. These codes share the loading flag and currentUrl.
 * pauseTimers and resumeTimers are guarded so only alternating calls take effect, and clearCache
 * destroys the WebView, after which the view must not be used to load pages.
 */
package com.iflytek.viafly.surf_internet.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageButton;

import java.io.File;

import unnamed.BrowserChromeClient;
import unnamed.BrowserDownloadListener;
import unnamed.BrowserViewListener;
import unnamed.BrowserWebViewClient;
import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.WebViewSdk16Factory;
import unnamed.WebViewSdk21Factory;
import unnamed.WebViewSdk22Factory;

public class SurfBrowserView extends LinearLayout implements View.OnClickListener {

    private final static String logTag = "SurfBrowserView";

    /**
     * Created in code rather than in the layout and added into the ll_webview container.
     */
    private WebView webView;

    private XImageButton backButton;

    private XImageButton forwardButton;

    private XImageButton stopLoadingButton;

    private XImageButton refreshButton;

    private XImageButton switchBrowserButton;

    private XImageButton homeButton;


    private Toast toast;

    /**
     * Set by status 102 and cleared by 101 or by 103; stop and clearCache only call stopLoading
     * while it is set.
     */
    private boolean loading = false;

    private Context context;

    private View rootView;

    private BrowserViewListener listener;

    /**
     * Last URL set by loadUrl or setCurrentUrl; decides whether switch and refresh are enabled and
     * is the target of the switch-browser button.
     */
    private String currentUrl;

    private long lastClickTime = 0;

    private LinearLayout webViewContainer;

    private WebSettings webSettings;

    /**
     * Makes pauseTimers and resumeTimers act only on a change of state, so a repeated pause needs
     * just one resume.
     */
    private boolean timersPaused = false;


    public SurfBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SurfBrowserView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        AppLogger.d(logTag, "setView()");

        LayoutInflater inflater = LayoutInflater.from(context);

        rootView = inflater.inflate(R.layout.si_browser, null);

        addView(rootView);

        // The WebView is created and its settings fetched before being added to the container, and
        // the clients are attached before any load.
        webView = createWebView();
        webSettings = webView.getSettings();
        webViewContainer = (LinearLayout) findViewById(R.id.ll_webview);
        webViewContainer.addView(webView);
        initWebViewClients();

        backButton = (XImageButton) findViewById(R.id.si_btn_back);
        forwardButton = (XImageButton) findViewById(R.id.si_btn_forward);
        stopLoadingButton = (XImageButton) findViewById(R.id.si_btn_stop_loading);
        refreshButton = (XImageButton) findViewById(R.id.si_btn_refresh);
        switchBrowserButton = (XImageButton) findViewById(R.id.si_btn_switch_browser);
        homeButton = (XImageButton) findViewById(R.id.si_btn_home);

        // Navigation buttons start disabled until a load reports status 102 or 101.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        refreshButton.setEnabled(false);
        switchBrowserButton.setEnabled(false);
        setRefreshShow(true);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        stopLoadingButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        switchBrowserButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }

    private void initWebViewClients() {
        AppLogger.d(logTag, "setWebview()");

        /** 自定义URL处理事件（如点击某一网页链接后，程序如何处理） */
        WebViewClient webViewClient = new BrowserWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        /**
         * 自定义Javascript调用事件（对于有JS或ajax的网页，处理JS引起的页面过度效果）
         */
        WebChromeClient webChromeClient = new BrowserChromeClient(this);
        webView.setWebChromeClient(webChromeClient);

        DownloadListener downloadListener = new BrowserDownloadListener(this);
        webView.setDownloadListener(downloadListener);
    }

    /**
     * SDK level 8 or above uses the Sdk22 factory, level 7 uses Sdk21, and anything lower uses
     * Sdk16; for example, level 10 takes the first branch.
     */
    private WebView createWebView() {
        AppLogger.d(logTag, "getWebview()");

        final int ANDROID_API_LEVEL = AndroidUtils.getSdkVersion();
        if (ANDROID_API_LEVEL >= 8) {
            return WebViewSdk22Factory.createWebView(this.context);
        } else if (ANDROID_API_LEVEL == 7) {
            return WebViewSdk21Factory.createWebView(this.context);
        } else {
            return WebViewSdk16Factory.createWebView(this.context);
        }

    }

    private void goMainMenu() {
        AppLogger.d(logTag, "goMainMenu()");
        Intent intent = new Intent(this.context, Home.class);
        // CLEAR_TOP finishes the activities above an existing Home instance in the task instead of
        // stacking a new one; failures are only logged.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            this.context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Log.w(logTag, "-------->> Couldn't find activity");
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String setCurrentUrl(SurfBrowserView v, String url) {
        // The assignment expression also returns url to the caller.
        return v.currentUrl = url;
    }

    private void showToastTip(String message) {
        AppLogger.d(logTag, "showToastTip()");
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast.setText(message);
        }
        toast.show();
    }

    public static Context getContextOf(SurfBrowserView v) {
        return v.context;
    }

    public static BrowserViewListener getListenerOf(SurfBrowserView v) {
        return v.listener;
    }

    /**
     * Returns false when the URL cannot be parsed or no activity can view it, both of which show a
     * tip, or on any other exception, which shows none.
     */
    private Boolean switchOtherBrowser(String url) {
        AppLogger.d(logTag, "switchOtherBrowser()");
        Boolean bSuccess = true;
        Uri webPage = AndroidUtils.parseUri(url);
        if (webPage == null) {
            showToastTip(context.getResources().getString(R.string.si_tip_url_illlegal));
            bSuccess = false;
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, webPage);
            try {
                context.startActivity(browserIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Log.w(logTag, "-------->> Couldn't find other browser to open");
                ex.printStackTrace();
                showToastTip(getResources().getString(R.string.si_no_other_browser));
                bSuccess = false;

            } catch (Exception e) {
                e.printStackTrace();
                bSuccess = false;

            }
        }
        return bSuccess;
    }

    public void stopLoading() {
        AppLogger.d(logTag, "stopLoading()");
        webView.stopLoading();
    }

    public static void updateStatusOf(SurfBrowserView v, final int status) {
        v.updateStatus(status);
    }

    /**
     * The unnamed codes: 103 stops an active load, 102 marks a load as started, and 101 marks it
     * as ended. Any other value does nothing.
     */
    private void updateStatus(final int status) {
        if (webView == null) {
            AppLogger.d(logTag, "updateStatus() | webview=null -> return");
            return;
        }

        if (103 == status) { // STATUS_FINISH
            AppLogger.d(logTag, "updateStatus()|status=STATUS_FINISH");
            // Without an active load, status 103 is a no-op.
            if (loading) {
                webView.stopLoading();
                loading = false;
            }

        } else if (102 == status) { // STATUS_LOADING，按钮更新
            AppLogger.d(logTag, "updateStatus()|status=STATUS_LOADING");
            loading = true;
            if (webView != null) {
                webView.requestFocus();
            }

            backButton.setEnabled(false);
            forwardButton.setEnabled(false);
            // While loading, the stop button replaces refresh and back/forward stay disabled until
            // status 101.
            setRefreshShow(false);

            // URLUtil.isNetworkUrl accepts only http and https, so a file URL leaves switch and
            // refresh disabled while an http URL enables them.
            if (currentUrl != null && currentUrl.length() > 0 && URLUtil.isNetworkUrl(currentUrl)) {
                switchBrowserButton.setEnabled(true);
                refreshButton.setEnabled(true);
            } else {
                switchBrowserButton.setEnabled(false);
                refreshButton.setEnabled(false);
            }
        } else if (101 == status) { // 更新前进、后退按钮
            loading = false;
            setRefreshShow(true);
            // After loading ends, back and forward reflect the WebView's current history.
            if (webView.canGoBack()) {
                backButton.setEnabled(true);
            } else {
                backButton.setEnabled(false);
            }
            if (webView.canGoForward()) {
                forwardButton.setEnabled(true);
            } else {
                forwardButton.setEnabled(false);
            }
        }
    }

    private void setRefreshShow(boolean bRefresh) {
        // Toggles only when the state differs; isShown also needs every ancestor to be visible, so
        // it reads on-screen state, not just the button's own visibility.
        if (bRefresh && !refreshButton.isShown()) {
            AppLogger.d(logTag, "---------->> setRefreshShow()|set refresh button visible");
            stopLoadingButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        } else if (!bRefresh && refreshButton.isShown()) {
            AppLogger.d(logTag, "---------->> setRefreshShow()|set stopLoading button visible");
            stopLoadingButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        }
    }

    public void setOnBrowserViewListener(BrowserViewListener l) {
        this.listener = l;
    }

    public boolean loadUrl(String url) {
        // Any current load is stopped first, even when the new URL is then rejected as null or
        // empty.
        updateStatus(103);

        if (url == null || url.length() == 0) {
            AppLogger.w(logTag, "url=null | return");
            return false;
        }

        if (webView != null) {
            // currentUrl must be set before status 102, which checks it to enable the switch and
            // refresh buttons.
            currentUrl = url;
            updateStatus(102);
            if (listener != null) {
                listener.onStartLoading(currentUrl);
            }
            webView.clearView();
            webView.loadUrl(currentUrl);
            AppLogger.d(logTag, "start loading page...| url=" + currentUrl);
            return true;
        }

        return false;

    }

    public boolean canGoBackPage() {
        return this.webView.canGoBack();
    }

    public void goBackPage() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        }
    }

    /**
     * WebView.pauseTimers is global and pauses JavaScript timers for every WebView in the process,
     * not just this one.
     */
    public void pauseTimers() {
        if (!timersPaused) {
            AppLogger.d(logTag,
                    "------>> pauseTimers()|reflect:webview.onPause() & CookieSyncManager.stopSync() & Webview.pauseTimers()");
            // onPause is called by name through reflection; any failure is swallowed by the
            // helper.
            callHiddenWebViewMethod(webView, "onPause");

            webView.pauseTimers();
            timersPaused = true;
        }
    }

    public void resumeTimers() {

        if (timersPaused) {
            AppLogger.d(logTag,
                    "------>> resumeTimers()|reflect:webview.onResume() & CookieSyncManager.startSync() & Webview.resumeTimers()");
            callHiddenWebViewMethod(webView, "onResume");

            webView.resumeTimers();
            timersPaused = false;
        }

    }

    /**
     * Each of the three stages has its own try block, so a failure in one still lets the others
     * run. Because the WebView is destroyed here, this is a final teardown.
     */
    public void clearCache() {
        AppLogger.d(logTag, "clearCach()");

        try {
            if (webView == null) {
                AppLogger.d(logTag, "------->> mWebView=null");
            } else {
                if (loading) {
                    webView.stopLoading();
                }
                webView.clearHistory();
                AppLogger.d(logTag, "---------->> WebView:clearHistory()");
                webView.clearFormData();
                AppLogger.d(logTag, "---------->> WebView:clearFormData()");
                webView.destroy();
                AppLogger.d(logTag, "---------->> WebView:destroy()");
            }
        } catch (Exception e) {
            AppLogger.e(logTag, e.getMessage());
        }
        try {
            // Clears every cookie held by the app's CookieManager, not just this page's.
            CookieManager.getInstance().removeAllCookie();
            AppLogger.d(logTag, "---------->> CookieManager:removeAllCookie()");
        } catch (Exception e) {
            AppLogger.e(logTag, e.getMessage());
        }
        try {
            File dir = CacheManager.getCacheFileBaseDir();
            if (dir != null && dir.exists() && dir.isDirectory()) {
                // Deletes the files directly inside the cache base directory, then the directory
                // itself.
                File[] tmpFiles = dir.listFiles();
                for (File tmpFile : tmpFiles) {
                    tmpFile.delete();
                }
                dir.delete();
                AppLogger.d(logTag, "---------->> CacheManager:delete CacheFileBaseDir()");
            }
        } catch (Exception e) {
            AppLogger.e(logTag, e.getMessage());
            AppLogger.w(logTag, "---------->> CacheManager:delete CacheFileBaseDir() | error!");
        }

    }

    /**
     * Static calls that affect WebView as a whole rather than this instance.
     */
    public void enablePlatformNotifications() {
        android.webkit.WebView.enablePlatformNotifications();
    }

    public void disablePlatformNotifications() {
        android.webkit.WebView.disablePlatformNotifications();
    }

    /**
     * 统一处理各按键的点击事件。<br>
     *
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        AppLogger.d(logTag, "-------------------->>> onClick()");

        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500L) {
            AppLogger.d(logTag, "-------------------->> Click too much!");
            return;
        } else {
            lastClickTime = now;
        }

        // With no listener every button is ignored, including back and forward, which do not use
        // it.
        if (listener == null) {
            AppLogger.d(logTag, "-------------------->>> mOnBrowserViewListener=null -> return");
            return;
        }

        switch (v.getId()) {
            case R.id.si_btn_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.si_btn_forward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.si_btn_refresh:
                webView.reload();
                break;
            case R.id.si_btn_stop_loading:
                if (loading) {
                    stopLoading();
                }
                break;
            case R.id.si_btn_switch_browser:
                switchOtherBrowser(currentUrl);
                break;
            case R.id.si_btn_home:
                // Home is started first and the listener is then told to exit.
                goMainMenu();
                listener.onExit();
                break;
            default:
                break;
        }
    }

    /**
     * getMethod finds only public no-argument methods by name; any lookup or invocation exception
     * is printed and logged, not rethrown.
     */
    private void callHiddenWebViewMethod(WebView webView, String strMethodName) {
        try {
            AppLogger.d(logTag, "------>> callHiddenWebViewMethod()|method=" + strMethodName);
            WebView.class.getMethod(strMethodName).invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.d(logTag, "------>> callHiddenWebViewMethod() -> Exception");
        }
    }
}
