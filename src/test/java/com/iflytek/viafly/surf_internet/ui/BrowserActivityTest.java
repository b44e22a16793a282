package com.iflytek.viafly.surf_internet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;

/**
 * The browser screens load the page they are started with: BrowserActivity as DialogResultHandler
 * starts it, SurfInternetActivity as the search screens start it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @BeforeClass
    public static void noOutsideServer() {
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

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
    public void loadsTheUrlItIsGiven() {
        BrowserFilterResult result = new BrowserFilterResult();
        result.setUrl("http://127.0.0.1:9/answer.html");
        result.setRawText("讯飞");
        result.setFocus("dialog");
        // through a parcel, as the extra travels on a phone
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BrowserFilterResult sent = BrowserFilterResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT", sent);
        Activity screen = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        WebView page = webView(screen.getWindow().getDecorView());
        assertNotNull("no page view", page);
        assertEquals("http://127.0.0.1:9/answer.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void searchPageKeepsItsFocusThroughTheParcelAndLoads() {
        SurfInternetFilterResult result = new SurfInternetFilterResult();
        result.setSearchUrl("http://127.0.0.1:9/site.html");
        result.setSearchName("新浪网");
        result.setFocus("website");
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SurfInternetFilterResult sent = (SurfInternetFilterResult) SurfInternetFilterResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("website", sent.getFocus());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfInternetActivity.class);
        intent.putExtra("com.iflytek.viafly.surf_internet_item", sent);
        intent.putExtra("com.iflytek.viafly.FROM_HOME", true);
        Activity screen = Robolectric.buildActivity(SurfInternetActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        WebView page = webView(screen.getWindow().getDecorView());
        assertNotNull("no page view", page);
        assertEquals("http://127.0.0.1:9/site.html", shadowOf(page).getLastLoadedUrl());
    }
}
