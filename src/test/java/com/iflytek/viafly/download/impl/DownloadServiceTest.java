package com.iflytek.viafly.download.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collection;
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
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.yd.download.AbsDownloadHandlerBinder;
import com.iflytek.yd.download.DownloadConstants;
import com.iflytek.yd.download.DownloadInfo;
import com.sun.net.httpserver.HttpServer;

import unnamed.AppEnvironment;
import unnamed.AppSettings;
import unnamed.DownloadManager;
import unnamed.Singletons;

/**
 * A download asked of DownloadManager runs in DownloadService: the file is fetched (from
 * 127.0.0.1), the task is stored as finished and handed on to be installed; the same address
 * again is refused as already there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadServiceTest {

    private static final byte[] SONG = "ID3 not really a song".getBytes();

    private HttpServer server;
    private Application app;
    private final BlockingQueue<DownloadInfo> installed = new ArrayBlockingQueue<DownloadInfo>(4);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.mp3", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, SONG.length);
            OutputStream out = exchange.getResponseBody();
            out.write(SONG);
            out.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as ViaFlyApp sets up its settings and environment
        Singletons.drop(DownloadManager.class, "instance");
        Singletons.drop(AppEnvironment.class, "instance");
        AppSettings.getInstance().initialize(app);
        AppEnvironment environment = AppEnvironment.getInstance(app);
        environment.onConfigurationChanged(app.getResources().getConfiguration(), app);
        environment.networkConnectionChange(app, null);
        DownloadManager.createInstance(app, environment, environment.getAppConfig(), "viafly");
        // the application's handler service, which shows notifications and installs, answers here
        AbsDownloadHandlerBinder handler = new AbsDownloadHandlerBinder() {
            public void updateNotification(DownloadInfo info) {
            }

            public void updateNotification(Collection infos) {
            }

            public void cancelNotification(long id) {
            }

            public void cancelAllNotification() {
            }

            public void install(DownloadInfo info) {
                installed.add(info);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setAction(DownloadConstants.getHandleServiceAction("com.iflytek.viafly")).setPackage(app.getPackageName()),
                new ComponentName(app, "com.iflytek.viafly.download.DownloadHandlerService"), handler);
    }

    @After
    public void tearDown() {
        server.stop(0);
        Singletons.drop(DownloadManager.class, "instance");
        Singletons.drop(AppEnvironment.class, "instance");
    }

    private void runService() {
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadIsFetchedStoredAndHandedOnOnce() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/song.mp3";
        String dir = new File(app.getExternalFilesDir(null), "music").getAbsolutePath() + "/";
        DownloadManager manager = DownloadManager.getInstance();

        manager.startDownload("歌", url, dir, false, false, 3, false, false, false);
        runService();
        DownloadInfo done = installed.poll(30, TimeUnit.SECONDS);
        assertEquals(url, done.getUrl());
        assertTrue(done.getFilePath(), done.getFilePath().startsWith(dir));
        assertEquals(new String(SONG), new String(Files.readAllBytes(new File(done.getFilePath()).toPath())));
        assertEquals(3, manager.queryByUrl(url).getStatus());

        shadowOf(app).clearStartedServices();
        manager.startDownload("歌", url, dir, false, false, 3, false, false, false);
        runService();
        Intent refused = null;
        for (long end = System.currentTimeMillis() + 30000; refused == null && System.currentTimeMillis() < end;) {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (sent.getAction().endsWith("yd.download.error")) {
                    refused = sent;
                }
            }
            Thread.sleep(50);
        }
        assertEquals(904, refused.getIntExtra("error_code", 0));
        assertEquals(1, manager.queryAll().size());
    }
}
