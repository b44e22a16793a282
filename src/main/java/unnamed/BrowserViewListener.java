/*
 * BrowserChromeClient drives onProgressChanged, and BrowserWebViewClient drives onPageFinished and
 * onReceivedError.
 */
package unnamed;

import android.webkit.WebView;

/**
 * SurfBrowserView的页面事件回调
 */
public interface BrowserViewListener {

    /** 开始加载页面，参数为页面地址 */
    void onStartLoading(String params);

    void onProgressChanged(WebView view, int newProgress);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errCode, String description, String failingUrl);

    /** 点击主页按钮，回到首页后关闭界面 */
    void onExit();
}
