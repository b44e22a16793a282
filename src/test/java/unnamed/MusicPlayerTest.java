package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.media.MediaPlayer;
import android.os.Looper;

/**
 * A song is opened, prepared, played, paused and resumed to its end; a song that can't be opened
 * and a media server that dies are reported with the codes the playback service acts on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicPlayerTest {

    private static final String SONG = "http://127.0.0.1/song.mp3";

    private final List<String> events = new ArrayList<String>();
    private MusicPlayer player;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(3000, 10));
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/gone.mp3"), new IOException("gone"));
        player = new MusicPlayer(RuntimeEnvironment.getApplication());
        player.addListener(new PlayerCallback() {
            public void onOpening() { events.add("opening"); }
            public void onStarted() { events.add("started"); }
            public void onPrepared() { events.add("prepared"); }
            public void onBufferingUpdate(int percent) { }
            public void onPaused() { events.add("paused"); }
            public void onResumed() { events.add("resumed"); }
            public void onStopped() { events.add("stopped"); }
            public void onCompletion() { events.add("completion"); }
            public void onError(int errorCode, String errorMessage) { events.add("error " + errorCode); }
        });
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void songPlaysToItsEnd() {
        player.play(SONG);
        pass(20);
        assertEquals(PlayState.PREPARE, player.getState());
        player.startPlayback();
        assertEquals(3000, player.getDuration());
        assertEquals(true, player.pause());
        assertEquals(false, player.pause());
        assertEquals(true, player.resume());
        assertEquals(PlayState.PLAYING, player.getState());
        pass(3100);
        assertEquals(PlayState.READY, player.getState());
        assertEquals(Arrays.asList("opening", "prepared", "paused", "resumed", "completion"), events);
    }

    @Test
    public void failuresAreReportedWithTheirCodes() {
        player.play("http://127.0.0.1/gone.mp3");
        assertEquals(Arrays.asList("opening", "stopped", "error 800120"), events);
        assertEquals(PlayState.READY, player.getState());

        events.clear();
        player.play(SONG);
        pass(20);
        player.startPlayback();
        shadowOf(MusicPlayer.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(Arrays.asList("opening", "prepared", "error 800121"), events);
        assertEquals(PlayState.PLAYING, player.getState());
    }
}
