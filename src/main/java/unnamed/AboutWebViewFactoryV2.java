/*
 * Builds the about-page WebView like the first factory, with the same layout, settings and scroll
 * style. It also picks a default zoom from the screen density and attaches AboutWebViewClientV2.
 * That client hides the cover and passes unopenable links back to the WebView.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.viafly.R;

public class AboutWebViewFactoryV2 {

    public static WebView createWebView(Context context, ViewGroup parent) {

        AppLogger.d("WebView_SDK2_1", "-------->>> createBaseShowActivityWebView()");

        View view = LayoutInflater.from(context).inflate(R.layout.viafly_about, parent);

        final WebView webView = (WebView) view.findViewById(R.id.about_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final View coverView = view.findViewById(R.id.about_cover);

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        // The density is read from the WebView's own context resources in dots per inch.
        int density = webView.getContext().getResources()
            .getDisplayMetrics().densityDpi;

        // MEDIUM is the starting value, so any density the switch does not list keeps it.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

        switch (density) {
            // For example, a 120 dpi screen (DENSITY_LOW) gets FAR and a 70 percent initial scale.
            // 160 and 240 dpi keep MEDIUM. Anything else, such as 320 dpi, falls to default and
            // keeps MEDIUM with no initial scale set.
            case DisplayMetrics.DENSITY_LOW:
                AppLogger.d("WebView_SDK2_1", "------>> setZoom()| DENSITY_LOW");

                zoomDensity = WebSettings.ZoomDensity.FAR;
                webView.setInitialScale(70);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                AppLogger.d("WebView_SDK2_1", "------>> setZoom()| DENSITY_MEDIUM");
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                AppLogger.d("WebView_SDK2_1", "------>> setZoom()| DENSITY_HIGH");
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            default:
                break;
        }

        // The zoom setting is applied once, after the switch has settled its value.
        settings.setDefaultZoom(zoomDensity);

        WebViewClient client = new AboutWebViewClientV2(context, coverView);
        webView.setWebViewClient(client);

        return webView;
    }

}
