/*
 * Opens the news screen with the extras the news card sends and checks that the HTML the WebView
 * is given has the title above the item's HTML body.
 */
package com.iflytek.viafly.news.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.viafly.ScreenViews;

/** A news item opened from the news card shows its title above its text (as SohuNewsMmpComponents starts it). */
@RunWith(RobolectricTestRunner.class)
public class NewsBroadcastActivityTest {

    @Test
    public void showsTitleAboveTheNewsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsBroadcastActivity.class);
        // Each extra key is a shared prefix plus a field name; the screen reads these exact keys.
        intent.putExtra("com.iflytek.viaflyinterfaceTitle", "今日要闻");
        intent.putExtra("com.iflytek.viaflytitle", "合肥下雪了");
        intent.putExtra("com.iflytek.viaflycontent", "今天合肥迎来初雪。");
        // Only this HTML form of the text appears in the page below; the plain content extra does
        // not.
        intent.putExtra("com.iflytek.viaflyhtmlContent", "<p>今天合肥迎来初雪。</p>");
        Activity screen = Robolectric.buildActivity(NewsBroadcastActivity.class, intent).setup().get();

        WebView page = ScreenViews.find(screen.getWindow().getDecorView(), WebView.class);
        // The title is wrapped in a centred h3, and the htmlContent extra follows unchanged.
        assertEquals("<h3 align='center'>合肥下雪了</h3><p>今天合肥迎来初雪。</p>",
                shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
