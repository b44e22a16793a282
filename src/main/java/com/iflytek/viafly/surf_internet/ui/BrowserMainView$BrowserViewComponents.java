package com.iflytek.viafly.surf_internet.ui;

import android.app.Activity;
import android.content.Context;

import unnamed.AppLogger;

public class BrowserMainView$BrowserViewComponents {
    final BrowserMainView browserView;
    private Context context;

    public BrowserMainView$BrowserViewComponents(BrowserMainView browserView2, Context context) {
        browserView = browserView2;
        this.context = context;
    }

    public void retry() {
        browserView.mWebView.reload();
    }

    public void finish() {
        ((Activity) context).finish();
    }

    public void viaflyShare(String shareText, String isCutImage_boolean) {
        AppLogger.logDebug("Via_BrowserMainView", "viaflyShare || shareText = " + shareText + " isCutImage_boolean = "
                + isCutImage_boolean);
        browserView.shareToOther(shareText, isCutImage_boolean);
    }

    public String getTokenId() {
        AppLogger.logDebug("Via_BrowserMainView", "getTokenId");
        return browserView.getToken();
    }

}
