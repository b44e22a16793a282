package com.iflytek.viafly.surf_internet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.Contacts;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

import unnamed.AppLogger;

class BrowserMainView$MyWebViewClient extends WebViewClient {
    public static final String ERROR_PAGE_URL = "file:///android_asset/errorpage/error.htm";
    final BrowserMainView browserView;

    int baiduCount = 0;

    BrowserMainView$MyWebViewClient(BrowserMainView browserView2) {
        browserView = browserView2;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:onLoadResource() | url=" + url);
        super.onLoadResource(view, url);
    }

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

        if (url.startsWith("http://m.baidu.com/s?word=") && baiduCount == 0) {
            // 第一次打开百度搜索页时停止并重新加载一次
            browserView.stopLoading();
            browserView.mWebView.loadUrl(url);
            baiduCount++;
        } else {
            browserView.mBrowserData.startUrl = url;
            browserView.onLoadingStatus();
            if (browserView.mOnBrowserViewListener != null) {
                browserView.mOnBrowserViewListener.onPageStarted(url);
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:onReceivedError() code=" + errorCode + "| url="
                + failingUrl + "| descript=" + description);

        if (browserView.mOnBrowserViewListener != null) {
            browserView.mOnBrowserViewListener.onLoadingError(view, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);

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
            browserView.mWebView.loadDataWithBaseURL(failingUrl, result.toString(), "text/html", "utf-8", failingUrl);
        } catch (IOException e) {
            AppLogger.w("Via_BrowserMainView", "read errorpage error", e);
            browserView.mWebView.loadUrl(ERROR_PAGE_URL);
        }

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        AppLogger.logDebug("Via_BrowserMainView", "WebViewClient:onReceivedSslError()");
        handler.cancel();
        super.onReceivedSslError(view, handler, error);
    }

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

                number = number.replace("%20", "");
                name = URLDecoder.decode(name);
                AppLogger.logDebug("Via_BrowserMainView", "wtai,number = " + number + ", name = " + name);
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

        view.loadUrl(url);
        AppLogger.logDebug("Via_BrowserMainView", "load url...");

        return true;
    }
}
