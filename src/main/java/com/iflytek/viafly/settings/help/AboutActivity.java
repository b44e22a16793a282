/*
 * Shows a bundled local HTML page in the web view from BaseShowActivity, after exposing a JSObject
 * to the page's scripts under the name about.
 */
package com.iflytek.viafly.settings.help;

import android.os.Bundle;

import com.iflytek.viafly.JSObject;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseShowActivity;

public class AboutActivity extends BaseShowActivity {

    private final String aboutUrl = "file:///android_asset/web/about.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about);
        // The interface is added before loadUrl so that it is in place when the page loads.
        webView.addJavascriptInterface(new JSObject(AboutActivity.this), "about");
        webView.loadUrl(aboutUrl);
    }
}
