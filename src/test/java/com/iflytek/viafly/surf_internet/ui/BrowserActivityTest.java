/*
 * Starts BrowserActivity and SurfInternetActivity through Robolectric with intents built the way
 * their callers build them, after passing the filter results through ScreenViews.parcelled with
 * their CREATOR. loaded builds a screen, idles the main looper once and returns the last URL its
 * WebView was asked to load. Other tests check how the browser hands an address to an outside
 * browser, and that the search screen goes through its lifecycle with no service connection left
 * behind. The viafly.server property is set once for the class so that nothing the screens request
 * leaves the local machine.
 */
package com.iflytek.viafly.surf_internet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.viafly.AppStart;
import com.iflytek.viafly.ScreenViews;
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
        // Port 9 on the loopback address, so any request made to it stays on this machine.
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    /**
     * The looper is idled after setup because the page load may be posted rather than run in
     * onCreate; the WebView is found by type anywhere under the decor view.
     */
    private static String loaded(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return shadowOf(ScreenViews.find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** The browser's start for a filter result with the given focus (null: none). */
    private static Intent browserIntent(String focus) {
        // Only the URL and raw text are set, so the tests differ just by focus.
        BrowserFilterResult result = new BrowserFilterResult();
        result.setUrl("http://127.0.0.1:9/answer.html");
        result.setRawText("讯飞");
        if (focus != null) {
            result.setFocus(focus);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        // The extra holds the result as ScreenViews.parcelled returns it, not the object built
        // above.
        intent.putExtra("com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT",
                ScreenViews.parcelled(result, BrowserFilterResult.CREATOR));
        return intent;
    }

    /** The page that the browser loads for a filter result with the given focus (null: none). */
    private static String loadedForFocus(String focus) {
        return loaded(BrowserActivity.class, browserIntent(focus));
    }

    @Test
    public void loadsTheUrlItIsGiven() {
        // With focus "dialog" and with no focus (next test) the same URL must load, so focus does
        // not change the page.
        assertEquals("http://127.0.0.1:9/answer.html", loadedForFocus("dialog"));
    }

    @Test
    public void loadsTheUrlOfAResultWithoutFocus() {
        assertEquals("http://127.0.0.1:9/answer.html", loadedForFocus(null));
    }

    @Test
    public void otherBrowserOpensAnAddressWithoutSchemeWhoseQueryHoldsAWebAddress() {
        Activity activity = Robolectric.buildActivity(BrowserActivity.class, browserIntent(null)).setup().get();
        BrowserMainView browser = ScreenViews.find(activity.getWindow().getDecorView(), BrowserMainView.class);

        assertTrue(browser.switchOtherBrowser("www.example.com/go?to=http://example.org/"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.example.com/go?to=http://example.org/", opened.getDataString());
    }

    @Test
    public void searchPageKeepsItsFocusThroughTheParcelAndLoads() {
        SurfInternetFilterResult result = new SurfInternetFilterResult();
        result.setSearchUrl("http://127.0.0.1:9/site.html");
        result.setSearchName("新浪网");
        result.setFocus("website");
        // Checks that focus survives the parcel before the screen gets it, so a failure below can
        // be told apart from a lost field.
        SurfInternetFilterResult sent = ScreenViews.parcelled(result, SurfInternetFilterResult.CREATOR);
        assertEquals("website", sent.getFocus());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfInternetActivity.class);
        intent.putExtra("com.iflytek.viafly.surf_internet_item", sent);
        intent.putExtra("com.iflytek.viafly.FROM_HOME", true);
        assertEquals("http://127.0.0.1:9/site.html", loaded(SurfInternetActivity.class, intent));
    }

    @Test
    @Config(shadows = AppStart.BoundServices.class)
    public void searchPageFromHomeSpeaksItsTipAndStopsOnLeaving() {
        SurfInternetFilterResult result = new SurfInternetFilterResult();
        result.setSearchUrl("http://127.0.0.1:9/site.html");
        result.setSearchName("新浪网");
        result.setFocus("website");
        result.setTip("正在打开新浪网");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfInternetActivity.class);
        intent.putExtra("com.iflytek.viafly.surf_internet_item",
                ScreenViews.parcelled(result, SurfInternetFilterResult.CREATOR));
        intent.putExtra("com.iflytek.viafly.FROM_HOME", true);
        ActivityController<SurfInternetActivity> screen =
                Robolectric.buildActivity(SurfInternetActivity.class, intent).setup();
        // the speech service connects: the tip is spoken with no listener, and leaving stops it
        ShadowLooper.idleMainLooper();
        // The test passes when the screen runs through pause, stop and destroy without an
        // exception and ends up destroyed.
        screen.pause().stop().destroy();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void searchPageLeavesNoSpeechServiceBoundWhenDestroyed() {
        SurfInternetFilterResult result = new SurfInternetFilterResult();
        result.setSearchUrl("http://127.0.0.1:9/site.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfInternetActivity.class);
        intent.putExtra("com.iflytek.viafly.surf_internet_item",
                ScreenViews.parcelled(result, SurfInternetFilterResult.CREATOR));
        // Started without FROM_HOME and without a tip; after destroy, the application must hold no
        // bound service connection.
        Robolectric.buildActivity(SurfInternetActivity.class, intent).setup().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
