/*
 * Hands each download link the WebView reports to whatever activity can view its address, started
 * from the SurfBrowserView's context.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.iflytek.viafly.surf_internet.ui.SurfBrowserView;

/**
 * SurfBrowserView中的下载链接交给系统（浏览器或下载器）处理
 */
public class BrowserDownloadListener implements DownloadListener {

    /**
     * Shares the view's log tag, so download events appear under the same name as page events.
     */
    private static final String TAG = "SurfBrowserView";

    private final SurfBrowserView browserView;

    public BrowserDownloadListener(SurfBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        AppLogger.d(TAG, "onDownloadStart() | url=" + url + ", mimetype=" + mimetype);
        // Any exception, such as no activity matching the address, is caught and logged, and the
        // page stays where it is.
        try {
            SurfBrowserView.getContextOf(browserView).startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            AppLogger.w(TAG, "no activity for download " + url);
        }
    }
}
