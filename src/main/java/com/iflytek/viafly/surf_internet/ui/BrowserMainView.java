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

public class BrowserMainView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "Via_BrowserMainView";

    private XLinearLayout mBottomPanelLayout;
    private LinearLayout mLayoutWebview;
    private XImageView mBtnBack, mBtnForward, mBtnRefresh, mBtnSwitch, mBtnStopLoading;
    private XProgressBar mLoadingProgressBar;

    private Toast mToastTip;

    static final String SCHEME_TEL = "tel:";
    static final String SCHEME_WTAI = "wtai://wp/";
    static final String SCHEME_WTAI_MC = "wtai://wp/mc;";
    static final String SCHEME_WTAI_SD = "wtai://wp/sd;";
    static final String SCHEME_WTAI_AP = "wtai://wp/ap;";

    private View mBrowserView;
    BrowserRunData mBrowserData = new BrowserRunData();

    private WebSettings mWebSettings;
    WebView mWebView;

    Context mContext;

    BrowserMainView$OnBrowserViewListener mOnBrowserViewListener;

    private long last_click_time = 0; // 上一次点击时间，防止被快速点击

    private boolean mIsPaused = false;

    private ResultType mCurSceneType = null;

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

    private void callHiddenWebViewMethod(WebView view, String name) {
        try {
            AppLogger.logDebug(TAG, "------>> callHiddenWebViewMethod()|method=" + name);
            WebView.class.getMethod(name).invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug(TAG, "------>> callHiddenWebViewMethod() -> Exception");
        }
    }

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

    private WebView createWebview() {
        AppLogger.logDebug(TAG, "getWebview()");
        WebView webview;
        if (BrowserUtil.getAndroidSdkVersion() >= 8) {
            // SDK Level 8 and above
            webview = WebViewSdk22Factory.createWebView4(mContext);
        } else if (BrowserUtil.getAndroidSdkVersion() == 7) {
            // SDK Level 7 only
            webview = WebViewSdk21Factory.createWebView3(mContext);
        } else {
            // no SDK Level limitation
            webview = WebViewSdk16Factory.createWebView2(mContext);
        }

        webview.addJavascriptInterface(new BrowserMainView$BrowserViewComponents(this, mContext), "browserView"); // browserView就是你要映射到js的对象
        return webview;
    }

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

    public void clearCach() {
        AppLogger.logDebug(TAG, "clearCach()");
        if (mMusicViewComponents != null) {
            mMusicViewComponents.onDestroy();
        }
        resumeTimers();
        if (ResultType.music != mCurSceneType) {
            try {
                if (mWebView == null) {
                    AppLogger.logDebug(TAG, "------->> mWebView=null");
                } else {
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

    final void onFinishStatus() {
        AppLogger.logDebug(TAG, "onFinishStatus()");
        if (mWebView == null) {
            mWebView = createWebview();
        }
        mBrowserData.isLoading = false;

        setBtnRefreshVisible(true);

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

    public void pageBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void setBrowserSceneType(ResultType sceneType) {
        this.mCurSceneType = sceneType;
        if (ResultType.music == mCurSceneType && mMusicViewComponents == null) {
            mMusicViewComponents = new BrowserMainView$MusicViewComponents(this, mContext);
            mWebView.addJavascriptInterface(mMusicViewComponents, "musicView");
        }
    }

    public void pauseTimers() {
        if (!mIsPaused) {
            AppLogger.logDebug(TAG, "------>> pauseTimers()|reflect:webview.onPause() & CookieSyncManager.stopSync() "
                    + "& Webview.pauseTimers()");
            callHiddenWebViewMethod(mWebView, "onPause");
            mWebView.pauseTimers();
            mIsPaused = true;
        }
    }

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

    @Override
    public void onClick(View v) {
        AppLogger.logDebug(TAG, "-------------------->>> onClick()");
        if (System.currentTimeMillis() - last_click_time < 500) {
            AppLogger.logDebug(TAG, "-------------------->> Click too much!");
        } else {
            last_click_time = System.currentTimeMillis();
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
        if (ResultType.restaurant == mCurSceneType) {
            loadJavaScript("var headers = document.getElementsByTagName('header');" +
                    "if(headers){for(var key = 0;key<headers.length;key++){headers[key].style.display = 'none';}};" +
                    "document.body.style.padding = '0';");
        }
    }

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

        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebView.loadDataWithBaseURL(null, urldata, "text/html", "utf-8", null);

        return true;
    }

    public void loadUrlPage(String url, String postData) {
        if (mWebView == null) {
            mWebView = createWebview();
        }
        onInitStatus();// 加载新的url页面要清除掉
        if (url == null || url.length() <= 0) {
            AppLogger.logWarn(TAG, "loadUrlPage() | url=null");
            if (mOnBrowserViewListener != null) {
                mOnBrowserViewListener.onStartLoadError(0);
            }
        } else {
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
            if (postData != null && !postData.equals("")) {
                mWebView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
            } else {
                mWebView.loadUrl(mBrowserData.url);
            }
            onLoadingStatus();
            if (mOnBrowserViewListener != null) {
                mOnBrowserViewListener.onPageStarted(mBrowserData.url);
            }
            AppLogger.logDebug(TAG, "loadUrlPage() | start loading page...| url=" + mBrowserData.url);
        }
    }

    final void loadJavaScript(String url) {
        AppLogger.logInfo(TAG, "loadJavaScript:" + url);
        mWebView.loadUrl("javascript:" + url);
    }

    public void setOnBrowserViewListener(BrowserMainView$OnBrowserViewListener listener) {
        mOnBrowserViewListener = listener;
    }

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
        mBrowserView = LayoutInflater.from(mContext).inflate(R.layout.viafly_browser_main_view, null);
        addView(mBrowserView);

        // ######Start: browser webview
        mWebView = createWebview();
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

    private void setWebview() {
        AppLogger.logDebug(TAG, "setWebview()");

        BrowserMainView$MyWebViewClient webviewClient = new BrowserMainView$MyWebViewClient(this);
        mWebView.setWebViewClient(webviewClient);
        BrowserMainView$MyWebChromeClient wcc = new BrowserMainView$MyWebChromeClient(this);
        mWebView.setWebChromeClient(wcc);
        mWebView.setDownloadListener(new BrowserMainView$MyDownloadListener(this));
    }

    final Boolean switchOtherBrowser(String urlStr) {
        AppLogger.logDebug(TAG, "switchOtherBrowser()");
        boolean ret = true;
        Uri uri = BrowserUtil.getLegalUrl2(urlStr);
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

    public void stopLoading() {
        AppLogger.logDebug(TAG, "stopLoading()");
        mWebView.stopLoading();
        mBrowserData.isLoading = false;
        mBrowserData.progress = 0;
    }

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

    private DownloadInfo getDownloadInfo(String url) {
        DownloadInfo downloadInfo = null;
        downloadInfo = DownloadController.getInstance(mContext).queryDownloadTask(url);
        return downloadInfo;
    }

    private BrowserMainView$MusicViewComponents mMusicViewComponents;

    public String getToken() {
        CmccAuthManager authManager = CmccAuthManager.getInstance(mContext);
        String strRet = authManager.getTokenId();
        if (strRet == null) {
            strRet = "";
        }
        return strRet;
    }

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
                imgSharePath = ScreenShareHelper.captureViewToFile(this, StoragePaths.viaflyDir, "joke.png");
                if (null == imgSharePath) {
                    Toast.makeText(context, context.getString(R.string.share_get_screen_shot_fail), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                Toast.makeText(context, context.getString(R.string.share_get_screen_shot_success), Toast.LENGTH_LONG)
                        .show();
            }

            if (!ScreenShareHelper.sendShareIntent(context, context.getString(R.string.share), shareText, imgSharePath))
                Toast.makeText(context, context.getString(R.string.share_share_to_other_fail), Toast.LENGTH_LONG)
                        .show();
        }

    }

}
