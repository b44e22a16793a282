package com.iflytek.viafly.surf_internet.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import unnamed.AppLogger;
import unnamed.DownloadController;

class BrowserMainView$MyDownloadListener implements DownloadListener {
    final BrowserMainView browserView;

    BrowserMainView$MyDownloadListener(BrowserMainView browserView2) {
        browserView = browserView2;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        AppLogger.logDebug("Via_BrowserMainView", "DownloadListener:onDownloadStart() | url=" + url + ", userAgent="
                + userAgent + ", contentDisposition=" + contentDisposition + ", mimetype=" + mimetype
                + ", contentLength=" + contentLength);

        String name = browserView.getFileNameFromUrl(contentDisposition, url);
        AppLogger.logDebug("Via_BrowserMainView", "app name = " + name);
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
