/*
 * Tests Home's menu. Both tests build Home, run its posted start-up work, and press the menu key.
 * The first test climbs from the menu list to HomeRootView to check that the menu shows, then taps
 * the settings row. The second taps the app-recommend row, opens the page in MmpActivity, and
 * finds its BrowserCore. It then calls the script bridge's exec by reflection twice: on the app's
 * own page, where it must answer OK, and after leaving it, where it must answer Error.
 */
package com.iflytek.viafly.skin.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.mmp.core.webcore.BrowserCore;
import com.iflytek.viafly.AppStart;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ScreenViews;
import com.iflytek.viafly.mmp.MmpActivity;
import com.iflytek.viafly.settings.ui.SettingActivity;

/**
 * Home's menu key opens the menu, and its "设置" row opens the settings screen; its app recommend row
 * opens the recommend page, whose script reaches the app's components while it is the app's own page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.BoundServices.class)
public class HomeMenuViewTest {

    @BeforeClass
    public static void noOutsideServer() {
        // Aims the app's server address at the local machine before any test in the class runs.
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    @Test
    public void menuSettingsRowOpensSettings() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Runs Home's posted start-up work before the key press, so the menu exists when it is
        // opened.
        ShadowLooper.idleMainLooper();
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView menu = (ListView) home.findViewById(R.id.menu_list);
        android.view.ViewParent root = menu.getParent();
        // The menu list sits somewhere below HomeRootView, whose isMenuShowing reports the menu
        // state.
        while (!(root instanceof HomeRootView)) {
            root = root.getParent();
        }
        assertTrue("menu key opens the menu", ((HomeRootView) root).isMenuShowing());
        // The row at MENU_SETTINGS must carry the settings label, so the constant and the row
        // order agree.
        assertEquals(home.getString(R.string.settings),
                ((HomeMenuView.MenuItem) menu.getItemAtPosition(HomeMenuView.MENU_SETTINGS)).getText());

        menu.performItemClick(null, HomeMenuView.MENU_SETTINGS, HomeMenuView.MENU_SETTINGS);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void appRecommendPageReachesItsComponentsAndAnOutsidePageDoesNot() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((ListView) home.findViewById(R.id.menu_list)).performItemClick(null,
                HomeMenuView.MENU_APP_RECOMMEND, HomeMenuView.MENU_APP_RECOMMEND);
        MmpActivity page = Robolectric.buildActivity(MmpActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        BrowserCore core = ScreenViews.find(page.getWindow().getDecorView(), BrowserCore.class);
        // The shadow returns the object the page registered under JS_INTERFACE.
        Object bridge = shadowOf(core).getJavascriptInterface(BrowserCore.JS_INTERFACE);
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class);
        // Lets invoke succeed even when the bridge's class is not public.
        exec.setAccessible(true);
        // "[]" passes an empty argument array; the answer is JSON text carrying a status.
        String own = (String) exec.invoke(bridge, "imeExtendComponents", "getInstalledAppInfo", "[]");
        assertTrue(own, own.contains("\"status\":\"OK\""));

        // Loading another page changes the page the bridge checks against, so the same call must
        // now fail.
        core.loadUrl("http://example.org/"); // a link on the page followed to an outside site
        String outside = (String) exec.invoke(bridge, "imeExtendComponents", "getInstalledAppInfo", "[]");
        assertTrue(outside, outside.contains("\"status\":\"Error\""));
    }
}
