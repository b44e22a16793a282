/*
 * Runs the music plugin against a local HTTP server that is started before each test and stopped
 * after it. The server's only handler decrypts each request body, queues the plain text in
 * requests for the test to inspect, and answers with one page holding song 43.
 * moreSongsAreFetchedIntoTheList first loads a page with song 42 through MusicPluginManager, opens
 * the search screen and taps the more row, then checks both the request sent and the grown list.
 * The other tests check the no-network toast and that a destroyed screen can be collected.
 */
package com.iflytek.womusicplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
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
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.result.impl.MusicFilterResult;
import com.iflytek.womusicplugin.imp.DESEncrypter;
import com.iflytek.yd.util.security.Base64;
import com.sun.net.httpserver.HttpServer;

import unnamed.MusicPluginManager;

/**
 * The more-music screen lists the found songs; tapping "more" asks the music server (127.0.0.1)
 * for the next page of the search and adds its songs to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicSearchActivityTest {

    private HttpServer server;
    private String base;
    /**
     * Holds at most four decrypted requests; a fifth add in the handler would throw because the
     * queue is full.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);

    /**
     * Builds a result page with one song; total 2 and cacheid c1 let the client ask for a second
     * page, and both base URLs point back at this server.
     */
    private static String page(String base, String id, String name) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><status>success</status><returncode>0000</returncode>"
                + "<total>2</total><cacheid>c1</cacheid><syssetting><privatebaseurl>" + base + "</privatebaseurl>"
                + "<publicbaseurl>" + base + "</publicbaseurl><uid>u1</uid></syssetting><songlist><song><id>" + id
                + "</id><songname>" + name + "</songname><singername>歌手</singername><duration>200</duration></song>"
                + "</songlist></result>";
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back after start to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/music/querycache.aspx", exchange -> {
            String key = MusicPluginManager.getInstance().getConfig(RuntimeEnvironment.getApplication()).getDesKey();
            // The query's first two characters are dropped, and the last three characters of the
            // rest extend the DES key; for a query "t=1234567" the key is the configured one
            // followed by "567".
            String t = exchange.getRequestURI().getQuery().substring(2);
            byte[] plain = DESEncrypter.desDecrypt(exchange.getRequestBody().readAllBytes(),
                    (key + t.substring(t.length() - 3)).getBytes());
            // A body that fails to decrypt is still recorded, so the test gets a message it can
            // report instead of waiting for a request.
            requests.add(plain == null ? "unreadable" : new String(plain, "UTF-8"));
            // Every request gets the same page, holding song 43.
            byte[] body = page(base, "43", "星星").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/music/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits until the list has no "more" row left, all songs of the search being there. */
    private static void waitFor(ListView list) throws InterruptedException {
        // Each pass advances the main looper's clock by 10 ms and sleeps 10 ms for the fetch
        // thread; it gives up after 20 s and leaves the asserts to fail.
        for (long end = System.currentTimeMillis() + 20000; list.getFooterViewsCount() > 0
                && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void moreSongsAreFetchedIntoTheList() throws Exception {
        MusicPluginManager manager = MusicPluginManager.getInstance();
        MusicFilterResult result = new MusicFilterResult();
        // The first page, Base64 encoded as the filter result carries it, holding song 42.
        result.setResponseXml(new String(Base64.encode(page(base, "42", "月亮").getBytes("UTF-8"))));
        manager.startPlugin(RuntimeEnvironment.getApplication(), result);
        // startPlugin fills the playlist asynchronously, so the test waits up to 20 s before
        // opening the screen.
        for (long end = System.currentTimeMillis() + 20000; manager.getPlaylistState().getSongList().isEmpty()
                && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }

        MusicSearchActivity activity = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.songlist_listview);
        assertEquals(2, list.getAdapter().getCount()); // the song and "more"
        // Position 1 is the more row after the single song.
        list.performItemClick(null, 1, 1);

        String request = requests.poll(20, TimeUnit.SECONDS);
        // The request must carry the cache id of the first page and start at 1, the index after
        // the one song already held.
        assertTrue(request, request.contains("<cacheid>c1</cacheid>") && request.contains("<start>1</start>"));
        waitFor(list);
        // The second page added song 43 to song 42 in the playlist.
        assertEquals(2, manager.getPlaylistState().getSongList().size());
        assertEquals(2, list.getAdapter().getCount()); // both songs, nothing more to fetch
    }

    /** Losing the network while the list is shown tells the user so. */
    @Test
    public void lostNetworkIsShown() {
        MusicSearchActivity activity = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast makes the screen's receiver check again; idling
        // delivers it before the toast is read.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.music_nonet_error), ShadowToast.getTextOfLatestToast());
    }

    /** A page the user has left is let go; the player that outlives it keeps no hold on it. */
    @Test
    public void leftPageIsFreed() throws InterruptedException {
        WeakReference<MusicSearchActivity> page = new WeakReference<MusicSearchActivity>(
                Robolectric.buildActivity(MusicSearchActivity.class).setup().pause().stop().destroy().get());
        // Four seconds of looper time let any delayed messages the screen posted run and be
        // released first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int i = 0; i < 50 && page.get() != null; i++) {
            // One call does not guarantee a collection, so it is requested up to 50 times with
            // pauses.
            System.gc();
            Thread.sleep(20);
        }
        assertNull(page.get());
    }
}
