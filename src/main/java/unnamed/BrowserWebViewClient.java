/*
 * Receives a SurfBrowserView's WebView loading events, records the address being loaded, passes a
 * status code to the view and forwards finish and error events to its listener when one is set.
 * Links are split by URLUtil.isNetworkUrl: http and https addresses stay inside the WebView,
 * anything else goes to an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.viafly.surf_internet.ui.SurfBrowserView;

/**
 * SurfBrowserView的页面加载事件：更新按钮状态并转告界面；网络地址在本页打开，其它协议（tel:等）交给系统
 */
public class BrowserWebViewClient extends WebViewClient {

    private static final String TAG = "SurfBrowserView";

    private final SurfBrowserView browserView;

    public BrowserWebViewClient(SurfBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLogger.d(TAG, "WebViewClient:onPageStarted() | url=" + url);
        // The address is stored before the status update, so the view already holds the new
        // address when its status changes.
        SurfBrowserView.setCurrentUrl(browserView, url);
        // Loading start passes status 102; finish and error both pass 101, so a failed page leaves
        // the view in the same status as a finished one.
        SurfBrowserView.updateStatusOf(browserView, 102);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLogger.d(TAG, "WebViewClient:onPageFinished() | url=" + url);
        SurfBrowserView.updateStatusOf(browserView, 101);
        // The listener is optional; without one only the status update above takes effect.
        if (SurfBrowserView.getListenerOf(browserView) != null) {
            SurfBrowserView.getListenerOf(browserView).onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLogger.d(TAG, "WebViewClient:onReceivedError() code=" + errorCode + "| url=" + failingUrl);
        SurfBrowserView.updateStatusOf(browserView, 101);
        if (SurfBrowserView.getListenerOf(browserView) != null) {
            SurfBrowserView.getListenerOf(browserView).onReceivedError(view, errorCode, description,
                    failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLogger.d(TAG, "WebViewClient:shouldOverrideUrlLoading()| url=" + url);
        // Returning false lets the WebView load the address itself; for example an https address
        // stays, while tel:123 falls through to the intent.
        if (URLUtil.isNetworkUrl(url)) {
            return false;
        }
        try {
            SurfBrowserView.getContextOf(browserView).startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            AppLogger.w(TAG, "no activity for url " + url);
        }
        // True tells the WebView the link is handled, even when no activity could open it, so a
        // non-network link never loads in the page.
        return true;
    }
}
