package com.iflytek.viafly.settings.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen shows its page from the assets; the page's privacy link opens the privacy screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsAboutPageAndItsPrivacyLinkOpensPrivacyScreen() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebView page = webView(about.getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("file:///android_asset/web/about.html", url);
        assertTrue(asset(about, "web/about.html").contains("href=\"privacy.html\""));

        // a tap on the page's link
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "file:///android_asset/web/privacy.html"));
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(PrivacyActivity.class, next).setup();
    }

    private static String asset(Activity activity, String name) {
        try (java.io.InputStream in = activity.getAssets().open(name)) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
