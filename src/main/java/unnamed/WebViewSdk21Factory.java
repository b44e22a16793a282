/*
 * Builds the same full-size WebView as the 1.6 variant. It then enables overview mode on API level
 * 7 and above and picks a default zoom from the screen density. Each call returns a new, unloaded
 * view configured only through WebSettings.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class WebViewSdk21Factory {

    private static final String TAG = "WebView_SDK_2_1";

    public static WebView createWebView(Context context) {

        AppLogger.d(TAG, "---------->> createWebView()");

        WebView webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // Set webview settings
        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_NORMAL);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginsEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webSetting.setSupportMultipleWindows(false);

        // Add zoom functions
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        webSetting.setUseWideViewPort(true);

        // Add reset windows size to fill the current screen for android 2.1
        if (BrowserUtil.getAndroidSdkVersion() >= 7) {
            AppLogger.d(TAG, "SDK version >= 7(2.1) -> setLoadWithOverviewMode(true))");
            // Together with the wide viewport set above, pages start zoomed out to fit the screen
            // width.
            webSetting.setLoadWithOverviewMode(true);
        }

        // Set default zoom density base on current screen dpi
        int sDpi = context.getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity mZoomDensity = WebSettings.ZoomDensity.MEDIUM;

        // Only 120 and 160 dpi are matched; any other density, such as 240, falls through to
        // default and keeps MEDIUM.
        switch (sDpi) {
            case DisplayMetrics.DENSITY_LOW:
                // low dpi(120)
                AppLogger.d(TAG, "------>> setZoom()| DENSITY_LOW");
                mZoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                // medium dpi(160)
                AppLogger.d(TAG, "------>> setZoom()| DENSITY_MEDIUM");
                // Equals the initial value, so this case only makes the 160 dpi choice explicit.
                mZoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            default:
                break;
        }
        // Applied in every case, so densities outside the switch still get MEDIUM and not the
        // WebView's own default.
        webSetting.setDefaultZoom(mZoomDensity);

        return webView;
    }

}
