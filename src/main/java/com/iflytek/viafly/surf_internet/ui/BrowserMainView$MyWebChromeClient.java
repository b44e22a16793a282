package com.iflytek.viafly.surf_internet.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iflytek.viafly.R;

import unnamed.AppLogger;

class BrowserMainView$MyWebChromeClient extends WebChromeClient {
    String webpageTitle;
    final BrowserMainView browserView;

    BrowserMainView$MyWebChromeClient(BrowserMainView browserView2) {
        browserView = browserView2;
    }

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

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        AppLogger.logDebug("Via_BrowserMainView", "WebChromeClient:onJsPrompt() | url=" + url + ", message=" + message
                + ", defaultValue=" + defaultValue);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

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
