/*
 * Tests the feedback screen against a local JDK HttpServer. setUp starts the server on a free port
 * and records each posted body in a queue. Each request gets a fixed success XML reply, and a
 * system property points the app's server address at the local server. The test types a suggestion
 * and a contact, clicks submit, and waits on the queue for the request. It then pumps the main
 * looper until the thank-you toast shows, and checks which fields were cleared. tearDown clears
 * the property and stops the server.
 */
package com.iflytek.viafly.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.widget.EditText;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.ThemeConstants;
import com.sun.net.httpserver.HttpServer;

import unnamed.AppSettings;
import unnamed.ServerUrls;

/**
 * The feedback screen: the typed suggestion is posted as the feedback command to the operation
 * server (here on 127.0.0.1, through the viafly.server setting), and its answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubSettingActivitySuggestionTest {

    private HttpServer server;
    /**
     * Hands request bodies from the server's thread to the test thread; add throws
     * IllegalStateException once four bodies are waiting.
     */
    private final BlockingQueue<String> posted = new ArrayBlockingQueue<String>(4);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is handled; HttpServer answers other paths with 404.
        server.createContext("/ossp/do.aspx", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] body = "<response><status>success</status><desc></desc></response>".getBytes("UTF-8");
            // The exact body length is sent as the fixed content length, and closing the stream
            // ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Must be set before the screen is built so its request goes to this server.
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        // as ViaFlyApp and its ThemeLoader do at start: settings, then the default skin
        AppSettings.getInstance().initialize(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().setThemePath("skin/" + ThemeConstants.getDefaultThemeDir(), 1,
                RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Cleared so later tests do not aim at the stopped server.
        System.clearProperty(ServerUrls.PROPERTY);
        server.stop(0);
    }

    @Test
    public void suggestionIsPostedAndThanked() throws Exception {
        SubSettingActivitySuggestion screen = Robolectric.buildActivity(SubSettingActivitySuggestion.class).setup().get();
        EditText desc = (EditText) screen.findViewById(R.id.suggestion_desc);
        EditText contact = (EditText) screen.findViewById(R.id.suggestion_number);
        desc.setText("声音太小");
        contact.setText("13800000000");
        screen.findViewById(R.id.suggest_submit).performClick();

        // Waits up to 30 s; on timeout poll returns null and the contains call below fails the
        // test.
        String request = posted.poll(30, TimeUnit.SECONDS);
        // The request itself is the failure message, so a mismatch shows what was posted.
        assertTrue(request, request.contains("<cmd>feedback</cmd>") && request.contains("声音太小")
                && request.contains("13800000000"));
        String thanks = screen.getString(R.string.tip_suggestion_sendsucc);
        // Up to 300 rounds: 10 ms of main-looper time plus 10 ms of real sleep, so the reply's
        // worker thread can post its toast.
        for (int i = 0; i < 300 && !thanks.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
        // After success the description is cleared but the contact number is kept.
        assertEquals("", desc.getText().toString());
        assertEquals("13800000000", contact.getText().toString());
    }
}
