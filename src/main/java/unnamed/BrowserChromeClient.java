/*
 * Forwards page-loading progress from the WebView to the listener held by a SurfBrowserView, then
 * lets the base WebChromeClient handle it as usual.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iflytek.viafly.surf_internet.ui.SurfBrowserView;

/**
 * SurfBrowserView的加载进度：转告界面
 */
public class BrowserChromeClient extends WebChromeClient {

    private final SurfBrowserView browserView;

    public BrowserChromeClient(SurfBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // With no listener nothing is forwarded, but the base call below still runs.
        if (SurfBrowserView.getListenerOf(browserView) != null) {
            SurfBrowserView.getListenerOf(browserView).onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
