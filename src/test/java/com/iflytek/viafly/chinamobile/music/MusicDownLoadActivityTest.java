package com.iflytek.viafly.chinamobile.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntPredicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.viafly.R;
import com.iflytek.viafly.download.DownloadHandlerService;
import com.iflytek.viafly.download.impl.DownloadService;
import com.iflytek.yd.download.DownloadConstants;
import com.sun.net.httpserver.HttpServer;

import unnamed.DownloadManager;
import unnamed.MusicManager;

/**
 * Downloading a whole song from the music page: confirming fetches the file (from 127.0.0.1) into
 * the music folder, the download is recorded, and the song leaves the list of running downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicDownLoadActivityTest {

    private static final byte[] SONG = "ID3 a song".getBytes();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/42.mp3", exchange -> {
            exchange.sendResponseHeaders(200, SONG.length);
            OutputStream out = exchange.getResponseBody();
            out.write(SONG);
            out.close();
        });
        server.createContext("/moved.mp3", exchange -> {
            exchange.getResponseHeaders().add("Location", "/42.mp3");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // the system holds running services; so does the test
    private MusicDownLoadService reporter;
    private DownloadHandlerService handler;
    private DownloadService downloader;

    /** Confirms the song on its page and runs the services that its download goes through. */
    private void confirmAndRunDownload(Application app, MusicDownLoadInfo info) {
        MusicDownLoadActivity activity = Robolectric.buildActivity(MusicDownLoadActivity.class,
                new Intent().putExtra("REQUEST_TYPE", 7).putExtra("DOWNLOAD_RESULT", info)).setup().get();

        activity.findViewById(R.id.music_download_confirm_layout).performClick();
        Intent report = started(app, MusicDownLoadService.class);
        reporter = Robolectric.buildService(MusicDownLoadService.class, report).create().startCommand(0, 1).get();
        Intent bind = new Intent(DownloadConstants.getHandleServiceAction("com.iflytek.viafly")).setPackage(app.getPackageName());
        handler = Robolectric.buildService(DownloadHandlerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadHandlerService.class), handler.onBind(bind));
        Intent download = started(app, DownloadService.class);
        downloader = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
    }

    /** The start request of the given service among those the app sent (others start services too). */
    private static Intent started(Application app, Class<?> service) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getName() + " was not started");
    }

    /** Runs the main looper until the download of the url has a status that passes, or the time is up. */
    private static void waitForStatus(String url, long millis, IntPredicate reached) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end
                && (DownloadManager.getInstance().queryByUrl(url) == null
                        || !reached.test(DownloadManager.getInstance().queryByUrl(url).getStatus()));) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** How many start requests of the given service the app has sent. */
    private static int starts(Application app, Class<?> service) {
        int count = 0;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void songAlreadyOnDiskCanBeDownloadedOnceRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/42.mp3";
        String contentId = "kept" + server.getAddress().getPort();
        MusicDownLoadInfo info = new MusicDownLoadInfo("00000000", "", contentId, "晴天", "歌手", "42.mp3",
                String.valueOf(SONG.length), url, "2.00[元]", "200");
        Field dir = MusicDownLoadActivity.class.getDeclaredField("musicSaveDir");
        dir.setAccessible(true);
        File song = new File((String) dir.get(null) + "晴天_歌手_全曲.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), SONG);
        MusicDownLoadActivity activity = Robolectric.buildActivity(MusicDownLoadActivity.class,
                new Intent().putExtra("REQUEST_TYPE", 7).putExtra("DOWNLOAD_RESULT", info)).setup().get();

        // the song is on the card already: nothing downloads, and it is not taken for a running download
        activity.findViewById(R.id.music_download_confirm_layout).performClick();
        assertEquals(0, starts(app, MusicDownLoadService.class));
        MusicManager.loadDownloadCache();
        assertFalse(MusicManager.containsCacheItem(contentId, 7));

        // once the user has removed the file, confirming downloads the song
        assertTrue(song.delete());
        activity.findViewById(R.id.music_download_confirm_layout).performClick();
        assertEquals(1, starts(app, MusicDownLoadService.class));
    }

    @Test
    public void confirmedSongIsDownloadedAndRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/42.mp3";
        // the list of songs being downloaded is kept in a file of the app's that other runs share
        String contentId = "song" + server.getAddress().getPort();
        MusicDownLoadInfo info = new MusicDownLoadInfo("00000000", "", contentId, "月亮", "歌手", "42.mp3",
                String.valueOf(SONG.length), url, "2.00[元]", "200");
        confirmAndRunDownload(app, info);

        for (long end = System.currentTimeMillis() + 20000; MusicDownLoadService.getCurrentInfo(reporter) == null
                && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // the finished song is the one to report
        assertEquals(contentId, MusicDownLoadService.getCurrentInfo(reporter).getContentId());
        File song = new File(DownloadManager.getInstance().queryByUrl(url).getFilePath());
        assertEquals("月亮_歌手_全曲.mp3", song.getName());
        assertEquals(new String(SONG), new String(Files.readAllBytes(song.toPath())));
        assertEquals(3, DownloadManager.getInstance().queryByUrl(url).getStatus());
    }

    /** A song whose address answers with a redirect fails, so it is not left running for good. */
    @Test
    public void redirectedSongEndsAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/moved.mp3";
        String contentId = "moved" + server.getAddress().getPort();
        MusicDownLoadInfo info = new MusicDownLoadInfo("00000000", "", contentId, "星星", "歌手", "moved.mp3",
                String.valueOf(SONG.length), url, "2.00[元]", "200");
        confirmAndRunDownload(app, info);

        waitForStatus(url, 10000, status -> status == 5);
        // failed (5), so the user may start it again
        assertEquals(5, DownloadManager.getInstance().queryByUrl(url).getStatus());
    }

    /** A song whose server drops the first request unanswered is asked for again and saved. */
    @Test
    public void songIsFetchedAgainAfterADroppedConnection() throws Exception {
        AtomicInteger dropped = new AtomicInteger();
        server.createContext("/dropped.mp3", exchange -> {
            // the http library itself sends a dropped GET four times before the request fails
            if (dropped.getAndIncrement() < 4) {
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, SONG.length);
            OutputStream out = exchange.getResponseBody();
            out.write(SONG);
            out.close();
        });
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/dropped.mp3";
        String contentId = "dropped" + server.getAddress().getPort();
        MusicDownLoadInfo info = new MusicDownLoadInfo("00000000", "", contentId, "流星", "歌手", "dropped.mp3",
                String.valueOf(SONG.length), url, "2.00[元]", "200");
        confirmAndRunDownload(app, info);

        waitForStatus(url, 20000, status -> status >= 3);
        // finished (3), not failed
        assertEquals(3, DownloadManager.getInstance().queryByUrl(url).getStatus());
    }
}
