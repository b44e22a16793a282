/*
 * Checks the app-launch screen when a spoken app name matches more than one installed app. Two
 * launcher entries are registered with the shadow package manager, and AppManager builds its app
 * list from them. AppMainActivity is then started with a parcelled BrowserFilterResult that names
 * part of a label. The test expects both entries in the list. It taps the entry with the longer
 * label and expects that app's launcher activity to start and the screen to finish.
 */
package com.iflytek.viafly.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ScreenViews;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.AppItem;
import unnamed.AppManager;

/** "Open an app" with a name several apps match: the list shows them and a tap starts one. */
@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {

    /**
     * Runs once, before any test of the class, so the property is already set when the application
     * and activity code run.
     */
    @BeforeClass
    public static void noOutsideServer() {
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    /**
     * Registers one fake launcher activity under pkg. The ResolveInfo is returned for ACTION_MAIN
     * with CATEGORY_LAUNCHER, and its activity name pkg + ".Main" is what the final assertion
     * matches.
     */
    private static void install(Application app, String label, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    @Test
    public void listsMatchingAppsAndStartsTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Both labels begin with the same characters, and the test expects both to be listed for
        // the query name set below.
        install(app, "微信", "com.example.chat");
        install(app, "微信读书", "com.example.books");
        // as ViaFlyApp's start-up query task does
        AppManager.initialize(app, (ViaFlyApp) app);
        // Fills AppManager's list from the registered entries before the screen is built.
        AppManager.getInstance().updateAppList();

        BrowserFilterResult result = new BrowserFilterResult();
        result.setFocus("app");
        result.setOperation("launch");
        result.setName("微信读");
        Intent intent = new Intent(app, AppMainActivity.class);
        intent.putExtra("extra_app_param", ScreenViews.parcelled(result, BrowserFilterResult.CREATOR));
        Activity screen = Robolectric.buildActivity(AppMainActivity.class, intent).setup().get();
        ListView apps = (ListView) screen.findViewById(R.id.sa_list_apps);
        assertEquals(2, apps.getAdapter().getCount());
        // The adapter's order is not assumed: books is 0 when the first item carries the longer
        // label, otherwise 1.
        int books = "微信读书".equals(((AppItem) apps.getAdapter().getItem(0)).getAppName()) ? 0 : 1;

        // Passes books as both position and id to the list's item-click listener; the view
        // argument is null.
        apps.performItemClick(null, books, books);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.books.Main", started.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
