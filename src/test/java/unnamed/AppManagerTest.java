/*
 * Builds a Robolectric package manager with three launcher activities. It then starts the
 * singleton manager with a listener that records each change flag, and checks refresh, search and
 * launch against that manager. dropManager runs around every test so the static instance is
 * rebuilt with this test's Application. install registers each app under the launcher intent, and
 * names reduces search results to their labels so they can be compared as plain lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

/**
 * "Open an app": the installed launcher apps are listed, a spoken name finds its app exactly,
 * through the name maps or nearly, and the app is started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppManagerTest {

    /**
     * Runs both before and after, so no instance left by another test is reused and this test's
     * instance does not outlive it.
     */
    @Before
    @After
    public void dropManager() {
        Singletons.drop(AppManager.class, "instance");
    }

    /**
     * Registers one launcher activity whose class name is the package plus ".Main"; the launch
     * check at the end expects exactly that component back.
     */
    private static void install(Application app, String label, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // The label is given on the info itself, so no resource lookup is needed to read it.
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /**
     * Each item is cast to AppItem; a result of any other type fails with a ClassCastException.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add(((AppItem) item).getAppName());
        }
        return names;
    }

    @Test
    public void spokenNameFindsAndStartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "相机", "com.example.camera");
        install(app, "微信", "com.example.chat");
        install(app, "微信读书", "com.example.books");
        final List<Boolean> changes = new ArrayList<Boolean>();
        AppManager.initialize(app, (appNames, changed) -> changes.add(changed));
        AppManager manager = AppManager.getInstance();
        // Two refreshes with nothing installed in between: the first reports a change (true), the
        // second finds the same list and reports false.
        manager.updateAppList();
        manager.updateAppList();
        assertEquals("stored list is only rewritten on change", Arrays.asList(true, false), changes);

        // An exact label is returned alone, even though another installed label starts with it.
        assertEquals(Arrays.asList("微信"), names(manager.searchApps("微信")));
        // A query holding an installed label plus one extra leading character still finds that
        // app; further down, a query that matches nothing gives an empty list.
        assertEquals(Arrays.asList("相机"), names(manager.searchApps("照相机")));
        assertEquals(Arrays.asList("微信读书"), names(manager.searchApps("微信读书版")));
        assertEquals(new ArrayList<Object>(), manager.searchApps("地图"));

        // Launches the first hit; the started intent must carry the package and the ".Main" class
        // that install registered.
        manager.launchApp((AppItem) manager.searchApps("照相机").get(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.camera", started.getComponent().getPackageName());
        assertEquals("com.example.camera.Main", started.getComponent().getClassName());
    }
}
