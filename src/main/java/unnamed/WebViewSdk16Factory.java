/*
 * Builds a WebView that fills its LinearLayout parent. It turns on JavaScript, plugins, file
 * access and built-in zoom, and uses UTF-8 as the default text encoding. It allows no multiple
 * windows and no windows opened by script. Each call returns a new, unloaded view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class WebViewSdk16Factory {

    private static final String TAG = "WebView_SDK_1_6";

    public static WebView createWebView(Context context) {

        AppLogger.d(TAG, "---------->> createWebView()");

        WebView webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // Set webview settings for android 1.6
        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginsEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        // Scroll bars overlay the content outside its padding, and the horizontal bar is hidden.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webSetting.setSupportMultipleWindows(false);

        // Add zoom functions
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        // Honours the page's viewport meta tag for the layout width.
        webSetting.setUseWideViewPort(true);

        return webView;
    }

}
