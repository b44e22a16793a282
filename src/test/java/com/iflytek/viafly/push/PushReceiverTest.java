/*
 * Starts a local HttpServer that logs each request's path and body size and answers 500, then
 * points the app's server property at it. One test sends the request-notice broadcast and checks
 * that a request reached /ossp/do.aspx and that an alarm for the same action is scheduled next.
 * The other passes two notices to AlarmRequestManager.handleRequestSuccess and checks that only
 * the one with an id is stored.
 */
package com.iflytek.viafly.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AlarmRequestManager;
import unnamed.AppEnvironment;
import unnamed.NoticeManager;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Shared by every test in the class, started once before them and stopped after.
     */
    private static HttpServer server;
    /**
     * Each entry is "<path> <body size>"; capacity 10, and add throws once it is full.
     */
    private static final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(10);

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the whole body, records path and size, and answers 500 with no body, so the app
        // always sees a failed request.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns -1 at end of stream; a 0 would also end the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            requests.add(exchange.getRequestURI().getPath() + " " + body.size());
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // the app's servers are read when its managers are made, at the application's start
        System.setProperty("viafly.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Cleared so later test classes don't inherit this server's address.
        System.clearProperty("viafly.server");
    }

    @Test
    public void requestAlarmAsksTheServerForNoticesAndArmsTheNextRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user id is set before the broadcast that triggers the notice request.
        AppEnvironment.getInstance(app).getAppConfig().setUid("uid-1");
        app.sendBroadcast(new Intent("com.iflytek.viafly.ACTION_START_REQUEST_NOTICE"));
        ShadowLooper.idleMainLooper();

        // Waits up to 10 s for the server to log a request; the path is checked, not the body.
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(request.startsWith("/ossp/do.aspx"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next alarm's saved intent carries the same action, so another request is scheduled
        // even though the server answered 500.
        assertEquals("com.iflytek.viafly.ACTION_START_REQUEST_NOTICE",
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    /** Of notices received together, one without an id is left out and the others are kept. */
    @Test
    public void receivedNoticesAreKeptBesideOneWithoutId() {
        Application app = RuntimeEnvironment.getApplication();
        NoticeInfo received = new NoticeInfo();
        received.addNoticeItem(notice("1"));
        received.addNoticeItem(notice(null));
        try {
            AlarmRequestManager.handleRequestSuccess(app, received);
            NoticeInfo stored = NoticeManager.readNoticeInfo();
            assertEquals(1, stored.getNoticeList().size());
            assertEquals("1", stored.getNoticeList().get(0).getMsgId());
        } finally {
            new File("/data/data/com.iflytek.viafly/viafly_cache_notice.txt").delete();
        }
    }

    /**
     * Builds a notice that is in force now, from a minute ago to an hour ahead, with the given id,
     * which may be null.
     */
    private static NoticeItem notice(String msgId) {
        NoticeItem item = new NoticeItem();
        item.setMsgId(msgId);
        item.setTypeId("1001");
        item.setShowID("2003");
        item.setPrompt("notice");
        item.setStartTime(System.currentTimeMillis() - 60000);
        item.setEndTime(System.currentTimeMillis() + 3600000);
        return item;
    }
}
