/*
 * Builds AboutActivity, finds its WebView and checks the asset URL it loaded, then reads the same
 * asset to make sure it holds a relative link to privacy.html. The page's WebViewClient must
 * handle that link's absolute asset URL itself and start PrivacyActivity, which is then built from
 * the recorded intent.
 */
package com.iflytek.viafly.settings.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.iflytek.viafly.ScreenViews;

/** The about screen shows its page from the assets; the page's privacy link opens the privacy screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsAboutPageAndItsPrivacyLinkOpensPrivacyScreen() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The WebView is found by type under the window's decor view, not by id.
        WebView page = ScreenViews.find(about.getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/web/about.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = about.getAssets().open("web/about.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("href=\"privacy.html\""));
        }

        // a tap on the page's link
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "file:///android_asset/web/privacy.html"));
        // The client returning true means it handled the link; the start it made is read from the
        // activity's shadow.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        // No assertion follows: the privacy screen only has to set up from that intent without
        // throwing.
        Robolectric.buildActivity(PrivacyActivity.class, next).setup();
    }
}
