/*
 * Shows the privacy page in the web view from BaseShowActivity, titled from the privacy string
 * resource.
 */
package com.iflytek.viafly.settings.help;

import android.os.Bundle;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseShowActivity;

public class PrivacyActivity extends BaseShowActivity {

    private final String policyUrl = "http://www.speechcloud.example/assistant-privacy.html";
    private final String privacyUrl = "http://assistant.speechcloud.example/privacy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy);
        // Loaded once in onCreate; there is no reload.
        webView.loadUrl(privacyUrl);
    }
}
