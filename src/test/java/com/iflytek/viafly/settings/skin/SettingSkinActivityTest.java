/*
 * Covers the skin settings screen with a local theme copied into the app's files, and with a local
 * HttpServer answering the skin request. The first test taps the copied theme and checks
 * ThemeManager's current dir, the stored setting and the theme-changed broadcast. It then checks
 * that ThemeLoader restores the choice after the current theme is set back. The second test points
 * the server property at the local server and checks the request the screen sent, and that the
 * server's single skin appears after the local entry.
 */
package com.iflytek.viafly.settings.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ScreenViews;
import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.skin.ThemeManager;

import unnamed.AppSettings;
import unnamed.ThemeLoader;

/**
 * The skin list: the default theme, the installed ones and the server's; a tap makes a local theme
 * current and keeps it for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSkinActivityTest {

    @BeforeClass
    public static void noOutsideServer() {
        // Set once before any test so the app's server base points at a loopback port by default;
        // the server test changes it and restores it afterwards.
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    /** Installs a copy of the shipped theme under files/skin/green, as a downloaded skin lands. */
    private static void installGreenTheme(Application app) throws Exception {
        // A relative path, resolved against the working directory, so the test must run from the
        // module root where src/main/assets lives.
        Path from = Paths.get("src/main/assets/skin/theme_new");
        Path to = new File(app.getFilesDir(), "skin/green").toPath();
        List<Path> files;
        // Files.walk yields each directory before its contents, starting with the root, so
        // directories exist before files are copied into them.
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.collect(Collectors.toList());
        }
        for (Path file : files) {
            // Each path's place under the source is resolved under files/skin/green; the root maps
            // to that target dir itself.
            Path target = to.resolve(from.relativize(file).toString());
            if (Files.isDirectory(file)) {
                Files.createDirectories(target);
            } else {
                // Files.copy fails if the target already exists, so this expects files/skin/green
                // to be empty.
                Files.copy(file, target);
            }
        }
        Path ini = to.resolve("theme.ini");
        // Renames the copy inside theme.ini so it is listed as its own theme, green.
        Files.write(ini, new String(Files.readAllBytes(ini), StandardCharsets.UTF_8)
                .replace("NAME=theme_new", "NAME=green").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void tappedThemeBecomesCurrentAndIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installGreenTheme(app);
        SettingSkinActivity screen = Robolectric.buildActivity(SettingSkinActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.setting_skin_listview);
        // The default theme plus the installed copy.
        assertEquals(2, list.getAdapter().getCount());
        // Before any tap the default theme is current.
        assertEquals("skin/theme_new", ThemeManager.getInstance().getCurrentThemeDir());

        // Position 1 is the installed green theme, after the default at 0.
        list.performItemClick(null, 1, 1);
        assertEquals("skin/green", ThemeManager.getInstance().getCurrentThemeDir());
        // The choice is saved under com.iflytek.viaflyskin as the dir followed by ,0.
        assertEquals("skin/green,0", AppSettings.getInstance().getString("com.iflytek.viaflyskin"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The screen must also announce the change with the theme_has_changed broadcast.
        assertTrue(sent.stream().anyMatch(i -> "com.iflytek.viafly.theme_has_changed".equals(i.getAction())));

        // the next start (ViaFlyApp's ThemeLoader) comes back to the chosen theme
        ThemeManager.getInstance().setThemePath("skin/theme_new", 1, app);
        // With the current theme set back to theme_new, running ThemeLoader synchronously must
        // read the saved setting and switch to skin/green again.
        new ThemeLoader((ViaFlyApp) app).run();
        assertEquals("skin/green", ThemeManager.getInstance().getCurrentThemeDir());
    }

    @Test
    public void serverSkinsAreListedAfterTheLocalOnes() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread-safe list, since the handler runs on the server's threads while the test reads
        // it.
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Answers every request with a success response listing one skin.
            byte[] answer = ("<response><status>success</status><total>1</total><skin><skinid>7</skinid>"
                    + "<name>蓝色天空</name><desc>清爽的蓝色</desc><version>1.0</version><filename>blue.zip</filename>"
                    + "<downurl>http://127.0.0.1:9/blue.zip</downurl></skin></response>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            // Set before the activity is built so the skin request it makes goes to this server.
            System.setProperty("viafly.server", "http://127.0.0.1:" + server.getAddress().getPort());
            SettingSkinActivity screen = Robolectric.buildActivity(SettingSkinActivity.class).setup().get();
            ListView list = (ListView) screen.findViewById(R.id.setting_skin_listview);
            // Polls for up to 500 rounds of 10 ms, about 5 s, idling the main looper so the
            // background answer can reach the adapter, and stops as soon as there are two rows.
            for (int i = 0; i < 500 && list.getAdapter().getCount() < 2; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // The first request body must name the downres command, and the body is shown if it
            // does not.
            assertTrue(asked.get(0), asked.get(0).contains("<cmd>downres</cmd>"));
            assertEquals(2, list.getAdapter().getCount());
            // Row 1 is the server skin, showing its name and description after the single local
            // entry.
            assertEquals(Arrays.asList("蓝色天空", "清爽的蓝色"),
                    ScreenViews.texts(list.getAdapter().getView(1, null, list)));
        } finally {
            // Stopped and the property reset even when an assertion fails, so later tests fall
            // back to the unanswered loopback port.
            server.stop(0);
            System.setProperty("viafly.server", "http://127.0.0.1:9");
        }
    }
}
