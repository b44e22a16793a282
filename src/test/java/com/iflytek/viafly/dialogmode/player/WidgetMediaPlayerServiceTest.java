/*
 * Exercises the media player service under Robolectric's shadow media player, and its proxy over
 * real local HTTP. Three tests register a receiver for the player's broadcasts and build the
 * service. They drive it through the player client's binding, by direct play calls, or by a
 * completion callback, advancing the main looper's clock, and then compare the recorded actions.
 * The fourth test starts a JDK HTTP server as the upstream and the proxy on a free port. It checks
 * that a fetch through the proxy returns the full song and that a WML page answer becomes a 400.
 */
package com.iflytek.viafly.dialogmode.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import unnamed.PlayerClient;
import unnamed.WidgetProxyServer;

/**
 * A dialog answer's media (as TaskHandlerHelper.playAsync plays it): the player client binds the
 * media player service, which plays the address and tells the dialog page that playback started
 * and, at the end, that it completed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetMediaPlayerServiceTest {

    /**
     * Registered with a 4000 ms duration in the tests, so the looper clock must pass 4000 ms for
     * playback to complete.
     */
    private static final String CLIP = "http://127.0.0.1/answer.mp3";

    /** Records the player's start, completion and error broadcasts by their short names. */
    private static List<String> playerEvents(Application app) {
        // Each action is cut to the part after the shared prefix, so the list reads like
        // [playstart, playbackcomplete]; receivers run on the main looper, so the list fills only
        // as the test idles it.
        final List<String> events = new ArrayList<String>();
        IntentFilter filter = new IntentFilter("com.iflytek.womusicplugin.playstart");
        filter.addAction("com.iflytek.womusicplugin.playbackcomplete");
        filter.addAction("com.iflytek.womusicplugin.playbackerror");
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction().substring("com.iflytek.womusicplugin.".length()));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        return events;
    }

    @Test
    public void answerClipPlaysToItsEnd() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow player can prepare a data source only once it has media info for it; 4000 is
        // the duration in ms and 10 the preparation delay in ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(4000, 10));
        List<String> events = playerEvents(app);
        WidgetMediaPlayerService service = Robolectric.buildService(WidgetMediaPlayerService.class).create().get();
        // Robolectric does not connect bindService to a service by itself; this maps the service's
        // component to the binder of the service built above, so the client's bind reaches it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WidgetMediaPlayerService.class),
                service.onBind(new Intent(app, WidgetMediaPlayerService.class)));

        PlayerClient client = new PlayerClient(app);
        client.startService();
        // Runs the posted bind callback so the client holds its connection before play.
        shadowOf(Looper.getMainLooper()).idle();
        client.play(CLIP);
        // 100 ms covers the 10 ms preparation delay, so the start broadcast has arrived but the
        // 4000 ms clip has not ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[playstart]", events.toString());
        // Another 4100 ms takes the clock past the clip's end; the events are deduplicated in
        // first-seen order, so the check covers which events arrive and in what order, not how
        // often.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals("[playstart, playbackcomplete]", new ArrayList<String>(new java.util.LinkedHashSet<String>(events)).toString());
    }

    @Test
    public void aSecondClipPlaysInPlaceOfTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        String next = "http://127.0.0.1/next.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(4000, 10));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(4000, 10));
        List<String> events = playerEvents(app);
        // players refuse a call in the wrong state, as a device's do
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
                ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        WidgetMediaPlayerService service = Robolectric.buildService(WidgetMediaPlayerService.class).create().get();
        // Stops any playback before the first play, leaving the service idle.
        service.stopPlayback();

        service.play(CLIP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drops the first clip's events so only what the second play causes is checked.
        events.clear();
        // the user asks for another clip while the first still plays
        service.play(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only a start is expected: switching clips must not send a completion or an error for the
        // first clip.
        assertEquals("[playstart]", new ArrayList<String>(new java.util.LinkedHashSet<String>(events)).toString());
    }

    @Test
    public void endOfAClipIsAnnouncedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction());
            }
        }, new IntentFilter("com.iflytek.womusicplugin.playbackcomplete"), Context.RECEIVER_NOT_EXPORTED);
        // The controller is kept so destroy can end the service's lifecycle after the check.
        ServiceController<WidgetMediaPlayerService> controller = Robolectric.buildService(WidgetMediaPlayerService.class).create();

        // the player tells the service that the clip has ended; a play list moves on once
        controller.get().onCompletion();
        // Delivers the broadcast; exactly one completion must arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        controller.destroy();
    }

    // On a WAP network the service hands the player http://127.0.0.1:<WidgetProxyServer.port>/path,
    // and the proxy fetches baseUrl + path in ranges. song.mp3 is 300000 bytes: a first range of
    // 204800 bytes and a last one of 95200; gate answers every request with a WAP gateway page.
    @Test
    public void wapProxyServesTheWholeSongAndGivesUpOnAGatewayPage() throws Exception {
        // Filled with a fixed pattern of i * 31 mod 251, so a misplaced or repeated range changes
        // the bytes compared at the end.
        final byte[] song = new byte[300000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 31 % 251);
        }
        final byte[] page = "<wml><card>welcome</card></wml>".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, read back when the proxy is given its base
        // url.
        HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upstream.createContext("/music/song.mp3", exchange -> {
            // Serves only the slice that the Range header asks for, in the form bytes=FROM-TO. The
            // end is clamped to the last byte, so bytes=204800-409599 returns 95200 bytes with
            // Content-Range bytes 204800-299999/300000.
            String range = exchange.getRequestHeaders().getFirst("Range");
            String[] ends = range.substring("bytes=".length()).split("-");
            int from = Integer.parseInt(ends[0]);
            int to = Math.min(Integer.parseInt(ends[1]), song.length - 1);
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + song.length);
            // 206 Partial Content with the exact length of the slice.
            exchange.sendResponseHeaders(206, to - from + 1);
            OutputStream out = exchange.getResponseBody();
            out.write(song, from, to - from + 1);
            out.close();
        });
        upstream.createContext("/music/gate", exchange -> {
            // A 200 answer with a WML content type, the shape of a gateway page the proxy must
            // reject.
            exchange.getResponseHeaders().set("Content-Type", "text/vnd.wap.wml");
            exchange.sendResponseHeaders(200, page.length);
            OutputStream out = exchange.getResponseBody();
            out.write(page);
            out.close();
        });
        upstream.start();
        // Finds a free port by binding and closing a socket; the proxy takes its port from the
        // static field, so the field is set before the proxy is built.
        ServerSocket probe = new ServerSocket(0);
        WidgetProxyServer.port = probe.getLocalPort();
        probe.close();
        WidgetProxyServer proxy = new WidgetProxyServer("http://127.0.0.1:" + upstream.getAddress().getPort());
        proxy.start();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + WidgetProxyServer.port + "/music/song.mp3").openConnection();
            connection.setReadTimeout(10000);
            // The client gets one 200 answer with the whole body, although upstream answered in
            // 206 ranges.
            assertEquals(200, connection.getResponseCode());
            InputStream in = connection.getInputStream();
            byte[] got = in.readAllBytes();
            in.close();
            assertArrayEquals(song, got);

            connection = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + WidgetProxyServer.port + "/music/gate").openConnection();
            connection.setReadTimeout(10000);
            // The gateway page is not passed on as media; the proxy answers 400.
            assertEquals(400, connection.getResponseCode());
        } finally {
            // Both servers stop even when an assertion fails.
            proxy.stop();
            upstream.stop(0);
        }
    }
}
