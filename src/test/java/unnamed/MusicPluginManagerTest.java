/*
 * A local HTTP server acts as the song-detail endpoint. It decrypts each request with the plugin's
 * configured DES key plus the last three digits of the request's time stamp, queues the plain
 * text, and answers with one song whose file URL points back at the same server; the media player
 * is told that song lasts 200 seconds. The playback test feeds a Base64 search result to the
 * singleton manager, drives the main looper while polling listener events, and steps through
 * search, play, pause, resume and completion. The second test seals and opens requests on four
 * threads at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.os.Looper;

import com.iflytek.viafly.filter.result.impl.MusicFilterResult;
import com.iflytek.womusicplugin.imp.DESEncrypter;
import com.iflytek.yd.util.security.Base64;
import com.sun.net.httpserver.HttpServer;

/**
 * A spoken music request: the understood search result (songs plus the music server's address)
 * fills the playlist; playing its first song asks the server (127.0.0.1) for the song's address
 * and plays it; pause, resume and the song's end reach the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPluginManagerTest {

    private HttpServer server;
    /**
     * Set in setUp after the server has started, because the port is only known then; the handler
     * reads it at request time.
     */
    private String base;
    private String key;
    /**
     * Capacity 4: add throws IllegalStateException once the queue is full, so a fifth detail
     * request in one test fails inside the handler.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);
    private final BlockingQueue<String> events = new ArrayBlockingQueue<String>(64);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/music/songdetail.aspx", exchange -> {
            // the request is DES-encrypted with the configured key and the time stamp's last digits
            String t = exchange.getRequestURI().getQuery().substring(2);
            byte[] plain = DESEncrypter.desDecrypt(exchange.getRequestBody().readAllBytes(),
                    (key + t.substring(t.length() - 3)).getBytes());
            // A failed decryption is queued as "unreadable", so the later contains check fails
            // showing that text.
            requests.add(plain == null ? "unreadable" : new String(plain, "UTF-8"));
            byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status>success</status>"
                    + "<returncode>0</returncode><item><id>42</id><name>月亮</name><singer>歌手</singer>"
                    + "<fileurl>" + base + "42.mp3</fileurl><needredirect>0</needredirect></item></result>")
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Reads the key from the same config the manager uses, so the handler opens requests with
        // the key the client sealed them with.
        key = MusicPluginManager.getInstance().getConfig(RuntimeEnvironment.getApplication()).getDesKey();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/music/";
        // Registers a 200000 ms length and a 10 ms preparation delay for the exact URL the server
        // hands back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "42.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 10));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Alternates 10 ms of main-looper idling with a 20 ms wait on the queue, so events posted to
     * the main thread and events added by other threads are both seen; after 20 seconds of wall
     * time it gives "timeout".
     */
    private String next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            String event = events.poll(20, TimeUnit.MILLISECONDS);
            if (event != null) {
                return event;
            }
        }
        return "timeout";
    }

    /**
     * Consumes events until the expected one arrives; earlier events are kept only to explain a
     * failure, which happens when "timeout" turns up first.
     */
    private void await(String expected) throws InterruptedException {
        List<String> seen = new ArrayList<String>();
        for (String event = next(); !event.equals(expected); event = next()) {
            seen.add(event);
            assertTrue(expected + " never came: " + seen, !event.equals("timeout"));
        }
    }

    @Test
    public void searchResultSongIsFetchedAndPlayed() throws Exception {
        MusicPluginManager manager = MusicPluginManager.getInstance();
        // Each callback that matters pushes its own string, and play states use their toString, so
        // await can wait for "PLAYING" or "PAUSED".
        manager.addCallback(new MusicPlayerListener() {
            public void onPlayComplete() { events.add("complete"); }
            public void onSearchFinish() { events.add("found"); }
            public void onGetMoreFinish() { }
            public void onGetMoreError(int errCode, String errMsg) { events.add("more error " + errCode); }
            public void onPlayError(int errCode, String errMsg) { events.add("error " + errCode); }
            public void onPlayStateChanged(MusicPlayState playState) { events.add(playState.toString()); }
            public void onBufferProgress(int bufPercent) { }
        });
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status>success</status><returncode>0000</returncode>"
                + "<total>1</total><cacheid>c1</cacheid><syssetting><privatebaseurl>" + base + "</privatebaseurl>"
                + "<publicbaseurl>" + base + "</publicbaseurl><uid>u1</uid></syssetting><songlist><song><id>42</id>"
                + "<songname>月亮</songname><singername>歌手</singername><duration>200</duration></song></songlist>"
                + "<title>歌手</title></result>";
        MusicFilterResult result = new MusicFilterResult();
        // The manager takes the response Base64-encoded; both base URLs in syssetting point at the
        // local server, so the detail request goes there.
        result.setResponseXml(new String(Base64.encode(xml.getBytes("UTF-8"))));

        // The search finishes asynchronously, and onSearchFinish signals the end.
        assertTrue(manager.startPlugin(RuntimeEnvironment.getApplication(), result));
        await("found");
        assertEquals(1, manager.getPlaylistState().getSongs().size());
        assertEquals("月亮", ((SongRecord) manager.getPlaylistState().getSongs().get(0)).getTitle());

        manager.playIndex(0);
        await("PLAYING");
        // poll does not wait: the detail request must already be queued by the time PLAYING was
        // seen.
        String request = requests.poll();
        assertTrue(request, request.contains("<songid>42</songid>"));
        // The address fetched for the song is read back through getPicUrl.
        assertEquals(base + "42.mp3", manager.getCurrentSong().getPicUrl());
        manager.pause();
        await("PAUSED");
        assertEquals(200000, manager.musicPlugin.getDuration()); // the song's length, not how far it got
        assertEquals(200000, manager.getBufferProgress()); // the total the pages show
        manager.resume();
        await("PLAYING");
        // Advances the main looper past the 200 s length, so the player reaches the end and the
        // listener hears completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        await("complete");
    }

    /** Requests made at the same time (a search and a business call) are each sealed with their own key. */
    @Test
    public void requestsSealedAtOnceEachOpenWithTheirKey() throws Exception {
        // The four threads append at the same time, hence a copy-on-write list.
        final List<String> wrong = new CopyOnWriteArrayList<String>();
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            final String text = "<request><songid>" + i + "</songid></request>";
            // Every thread has its own key and its own text, so any mix-up between threads shows
            // as a text that does not come back.
            final byte[] key = ("key" + i + "w123").getBytes();
            threads[i] = new Thread(new Runnable() {
                public void run() {
                    for (int n = 0; n < 500; n++) {
                        byte[] sealed = DESEncrypter.desEncrypt(text.getBytes(), key);
                        // A null from sealing or from opening counts as wrong, just like a text
                        // that differs.
                        byte[] opened = sealed == null ? null : DESEncrypter.desDecrypt(sealed, key);
                        if (opened == null || !text.equals(new String(opened))) {
                            wrong.add(text);
                        }
                    }
                }
            });
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            // Waits for every thread, so the count is final when it is checked.
            thread.join();
        }
        assertEquals(0, wrong.size());
    }
}
