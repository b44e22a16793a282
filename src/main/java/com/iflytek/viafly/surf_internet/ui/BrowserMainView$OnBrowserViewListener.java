package com.iflytek.viafly.surf_internet.ui;

import android.webkit.WebView;

public interface BrowserMainView$OnBrowserViewListener {
    public void onPageStarted(String url);

    public void onPageFinished(WebView view, String url);

    public void onProgressChanged(WebView view, int newProgress);

    public void onStartLoadError(int errorCode);

    // 加载网页出错
    public void onLoadingError(WebView view, int errorCode, String description, String url);
}
