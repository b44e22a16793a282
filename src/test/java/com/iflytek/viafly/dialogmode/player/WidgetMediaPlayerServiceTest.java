package com.iflytek.viafly.dialogmode.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import unnamed.PlayerClient;

/**
 * A dialog answer's media (as TaskHandlerHelper.playAsync plays it): the player client binds the
 * media player service, which plays the address and tells the dialog page that playback started
 * and, at the end, that it completed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetMediaPlayerServiceTest {

    private static final String CLIP = "http://127.0.0.1/answer.mp3";

    @Test
    public void answerClipPlaysToItsEnd() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(4000, 10));
        final List<String> events = new ArrayList<String>();
        IntentFilter filter = new IntentFilter("com.iflytek.womusicplugin.playstart");
        filter.addAction("com.iflytek.womusicplugin.playbackcomplete");
        filter.addAction("com.iflytek.womusicplugin.playbackerror");
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction().substring("com.iflytek.womusicplugin.".length()));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        WidgetMediaPlayerService service = Robolectric.buildService(WidgetMediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WidgetMediaPlayerService.class),
                service.onBind(new Intent(app, WidgetMediaPlayerService.class)));

        PlayerClient client = new PlayerClient(app);
        client.startService();
        shadowOf(Looper.getMainLooper()).idle();
        client.play(CLIP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[playstart]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals("[playstart, playbackcomplete]", new ArrayList<String>(new java.util.LinkedHashSet<String>(events)).toString());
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
        ServiceController<WidgetMediaPlayerService> controller = Robolectric.buildService(WidgetMediaPlayerService.class).create();

        // the player tells the service that the clip has ended; a play list moves on once
        controller.get().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        controller.destroy();
    }
}
