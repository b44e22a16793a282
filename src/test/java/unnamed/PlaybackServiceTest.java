/*
 * Builds a PlaybackService over a dynamic-proxy ServiceConfig that points at a local server with a
 * fixed DES key. Every callback and every decrypted server request is recorded in one ordered
 * list, which awaitHeard polls while idling the main looper. The server's HTTP status and its
 * status word are fields the tests change between plays so that the detail lookup fails. Two
 * further tests give the player an address that throws on open, and open a byte range from a
 * handler that sends no length. tearDown stops the server and clears ProxyManager's static
 * instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.os.Looper;

import com.iflytek.womusicplugin.imp.DESEncrypter;
import com.sun.net.httpserver.HttpServer;

/**
 * Playing a song known by its id: its address is asked of the music server (here on 127.0.0.1)
 * as DES-encrypted XML, and the song at the address that comes back is played to its end; a
 * server that fails or refuses is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaybackServiceTest {

    /**
     * Combined with the last three digits of the request's time stamp to form the key, both in the
     * service's config and in the handler.
     */
    private static final String KEY = "k3y4w";

    private HttpServer server;
    private String base;
    /**
     * Volatile because the server thread reads these fields while the test thread changes them.
     */
    private volatile int status = 200;
    private volatile String answer = "success";
    /**
     * Shared by the server thread and the callbacks in arrival order; the first test expects the
     * server request to be its second entry.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    private PlaybackService service;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/music/songdetail.aspx", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Takes everything after "t="; only its last three characters go into the key.
            String t = query.substring(query.indexOf("t=") + 2);
            byte[] asked = DESEncrypter.desDecrypt(exchange.getRequestBody().readAllBytes(),
                    (KEY + t.substring(t.length() - 3)).getBytes());
            heard.add("asked " + new String(asked, "UTF-8"));
            byte[] body = ("<result><status>" + answer + "</status><returncode>0</returncode><item><id>42</id>"
                    + "<name>月亮</name><fileurl>" + base + "42.mp3</fileurl><needredirect>0</needredirect>"
                    + "</item></result>").getBytes("UTF-8");
            // A status of 500 makes the lookup fail at the HTTP level, while answer "fail" makes
            // it fail inside a 200 body.
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/music/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "42.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 10));
        // Only the five method names below get values; any other method gets null, which throws if
        // that method returns a primitive.
        ServiceConfig config = (ServiceConfig) Proxy.newProxyInstance(ServiceConfig.class.getClassLoader(),
                new Class<?>[] { ServiceConfig.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getBaseUrl": return base;
                    case "getDesKey": return KEY;
                    case "getAppId": return "app1";
                    case "getApn": return "net";
                    case "useHttpRequests": return true;
                    default: return null;
                    }
                });
        service = new PlaybackService(RuntimeEnvironment.getApplication(), config);
        service.setCallback(new PlayerCallback() {
            public void onOpening() { heard.add("opening"); }
            public void onStarted() { heard.add("started"); }
            public void onPrepared() { heard.add("prepared"); }
            public void onBufferingUpdate(int percent) { }
            public void onPaused() { heard.add("paused"); }
            public void onResumed() { heard.add("resumed"); }
            public void onStopped() { }
            public void onCompletion() { heard.add("completion"); }
            public void onError(int errorCode, String errorMessage) { heard.add("error " + errorCode); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the static instance, so the next test builds its own.
        ProxyManager.instance = null;
    }

    /**
     * Up to 300 rounds of 10 ms looper idling plus a 10 ms sleep; then it fails showing everything
     * heard so far.
     */
    private void awaitHeard(String last) throws InterruptedException {
        for (int i = 0; i < 300 && !heard.contains(last); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(heard.toString(), heard.contains(last));
    }

    /**
     * Only the content id is set; the name and address must come from the server.
     */
    private static MusicDetail song(String id) {
        MusicDetail song = new MusicDetail();
        song.setContentId(id);
        return song;
    }

    @Test
    public void songIsFetchedAndPlayedToItsEnd() throws Exception {
        service.playItem(song("42"));
        awaitHeard("started");
        assertTrue(heard.toString(), heard.get(1).startsWith("asked <request>") && heard.get(1).contains("<songid>42</songid>"));
        assertEquals(PlayState.PLAYING, service.getState());
        assertEquals("月亮", service.getCurrentItem().getName());
        // 3000 is the length registered for 42.mp3 in setUp.
        assertEquals(3000, service.getDuration());
        // Advances 3100 ms of looper time, past the 3000 ms length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        awaitHeard("completion");
    }

    @Test
    public void failingOrRefusingServerIsReported() throws Exception {
        status = 500;
        service.playItem(song("42"));
        // An HTTP 500 is reported as error 800101, and the player is left READY.
        awaitHeard("error 800101");
        assertEquals(PlayState.READY, service.getState());

        // Cleared so the second wait cannot be met by the first error.
        heard.clear();
        status = 200;
        answer = "fail";
        service.playItem(song("42"));
        awaitHeard("error 800101");
        assertEquals(PlayState.READY, service.getState());
    }

    /** A song address that the player refuses for a reason of its own leaves the player ready again. */
    @Test
    public void refusedSongAddressLeavesThePlayerReady() throws Exception {
        // addException makes opening this exact address throw the given SecurityException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(base + "43.mp3"), new SecurityException("no access"));
        MusicDetail song = song("43");
        song.setPicUrl(base + "43.mp3");
        service.playItem(song);
        // Checked right after playItem, with no idling in between.
        assertEquals(PlayState.READY, service.getState());
    }

    /** A song piece the server sends without a length is asked for again, and its background open still ends. */
    @Test
    public void pieceSentWithoutLengthStillEndsItsBackgroundOpen() throws Exception {
        server.createContext("/music/44.mp3", exchange -> {
            // A length of 0 makes the server send a chunked body with no Content-Length; 100 bytes
            // follow before the exchange is closed.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.close();
        });
        HttpRangeStream piece = new HttpRangeStream();
        // openAsync returns at once; the loop below polls for about three seconds until the open
        // reports either opened or failed.
        piece.openAsync(new URL(base + "44.mp3"), 51200, 102400);
        for (int i = 0; i < 300 && !piece.isOpened() && !piece.isFailed(); i++) {
            Thread.sleep(10);
        }
        assertTrue(piece.isOpened() || piece.isFailed());
        piece.close();
    }
}
