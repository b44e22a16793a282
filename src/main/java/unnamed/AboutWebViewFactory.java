/*
 * Builds the about-page WebView. It inflates the about layout into the given parent and turns on
 * file access, UTF-8 default text and JavaScript, with zoom off. It then attaches
 * AboutWebViewClient, so the layout's cover view hides when a page finishes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.viafly.R;

public class AboutWebViewFactory {

    public static WebView createWebView(Context context, ViewGroup parent) {

        AppLogger.d("WebView_SDK1_6", "--------->> setBaseShowActivityWebView()");

        // With a non-null parent, inflate attaches the layout and returns the parent, so the
        // lookups below search the parent's whole tree.
        View view = LayoutInflater.from(context).inflate(R.layout.viafly_about,
                parent);

        final WebView webView = (WebView) view.findViewById(R.id.about_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final View coverView = view.findViewById(R.id.about_cover);

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        // The client gets the cover view found in this same layout, which is the view it hides
        // after each page finishes.
        WebViewClient client = new AboutWebViewClient(context, coverView);
        webView.setWebViewClient(client);

        return webView;
    }

}
