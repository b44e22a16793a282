/*
 * Runs the ring-back tone order screen against a local HttpServer. setUp starts the server on a
 * free port. Its /cmcc context records each query string and always answers with the same refusal
 * body. setUp also points the music plugin's auth URL at that server. The test fills
 * MusicManager's shared summary and URL, builds the screen and clicks confirm. It then waits for
 * the request and for ToneBuyDialog to be started for a result.
 */
package com.iflytek.viafly.chinamobile.music;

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
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.sun.net.httpserver.HttpServer;

import unnamed.MusicManager;
import unnamed.MusicPluginManager;

/**
 * Ordering a ring-back tone: the tone's details are shown, confirming sends the order to the
 * music business server (127.0.0.1, named through the plugin's session address); the server's
 * refusal (no tone service yet) leaves the tone unbought and offers to open the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ToneBuyActivityTest {

    private HttpServer server;
    /**
     * Hands query strings from the server's thread to the test thread. With capacity 4, add would
     * throw IllegalStateException if a fifth query arrived before any were taken.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cmcc", exchange -> {
            requests.add(exchange.getRequestURI().getQuery());
            // The body is encoded once, so the length given to sendResponseHeaders equals the
            // bytes written.
            byte[] body = "<rsp><code>10301001</code><info>未开通彩铃</info></rsp>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Set in setUp so the address is in place before the activity is built and sends its
        // order.
        MusicPluginManager.getInstance().getConfig(RuntimeEnvironment.getApplication())
                .setAuthUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/cmcc");
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void refusedOrderLeavesToneUnbought() throws Exception {
        // The summary holds one label：value pair per line, and the screen's name field shows the
        // song value, as the assertion below checks.
        MusicManager.getCommonInfo().setSummary("歌曲：月亮\n歌手：歌手\n价格：2元\n省份：安徽\n权益：彩铃");
        MusicManager.setMusicUrl("42");
        ToneBuyActivity activity = Robolectric.buildActivity(ToneBuyActivity.class,
                new Intent().putExtra("TONE_TYPE", true)).setup().get();
        assertEquals("月亮", ((TextView) activity.findViewById(R.id.tone_name_content)).getText().toString());
        TextView confirm = (TextView) activity.findViewById(R.id.tone_buy_confirm);

        activity.findViewById(R.id.tone_buy_confirm_layout).performClick();
        // The in-progress label is set during the click itself, before the server has answered.
        assertEquals("订购中", confirm.getText().toString());
        // Blocks up to 20 s for the server thread to record the order. The query doubles as the
        // assertion message, so a mismatch shows what was actually sent.
        String query = requests.poll(20, TimeUnit.SECONDS);
        assertTrue(query, query.startsWith("cmd=ToneSet&t="));
        Intent offer = null;
        // The answer arrives off the main thread. Each round idles the looper to deliver posted
        // messages and sleeps to give the worker time, for up to 20 s.
        for (long end = System.currentTimeMillis() + 20000; offer == null && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            offer = started == null ? null : started.intent;
            Thread.sleep(10);
        }
        assertEquals(ToneBuyDialog.class.getName(), offer.getComponent().getClassName());
        // After the refusal the button shows the confirm label again.
        assertEquals("确认订购", confirm.getText().toString());
    }
}
