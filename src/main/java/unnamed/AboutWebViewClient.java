/*
 * WebView client for the about page: it hides a cover view once a page finishes loading and takes
 * over every link click. Links to privacy.html open PrivacyActivity, and other URLs go to whatever
 * app handles an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.viafly.settings.help.PrivacyActivity;

final class AboutWebViewClient extends WebViewClient
{
	final Context mContext;
    final View coverView;
    
    AboutWebViewClient(Context mContext, View coverView) {
        this.mContext = mContext;
        this.coverView = coverView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        AppLogger.d("WebView_SDK1_6", "------------>>> onPageFinished()");

        super.onPageFinished(view, url);
        // The cover is hidden after super has run, so it stays over the WebView for the whole
        // load.
        coverView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	AppLogger.d("WebView_SDK1_6", "------------>>> url:" + url);

        AppLogger.d("WebView_SDK1_6",
            "----------------->>>> shouldOverrideUrlLoading()");

        // A tel: link containing either digit string is consumed with no action, so it neither
        // dials nor loads.
        if (url.startsWith("tel:")
            && (url.contains("555010101") || url.contains("555010202"))) {
            return true;
        } else if (url.contains("privacy.html")) {
            Intent intent = new Intent(mContext, PrivacyActivity.class);
            mContext.startActivity(intent);
        } else {
            // Any failure to start a viewer, such as no app handling the scheme, is ignored, and
            // the link is still reported as handled.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
                mContext.startActivity(intent);
            } catch (Exception e) {
                // do nothing
            }
        }
        // Every branch returns true, so the WebView itself never navigates away from the about
        // page.
        return true;

    }
}
