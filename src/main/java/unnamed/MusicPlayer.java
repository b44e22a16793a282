/*
 * Wraps an Android MediaPlayer with its own PlayState and a list of PlayerCallback listeners. play
 * sets OPENING, sets the URL and prepares asynchronously. PlayerListener receives the MediaPlayer
 * events, updates the state and calls the notify methods, which pass each event to every
 * registered listener in the order they were added. Stopping discards the MediaPlayer: resetPlayer
 * creates and configures a new one and releases the old one on another thread, so each new player
 * must go through setupPlayer before use.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import com.iflytek.yd.util.log.Logging;

import java.io.IOException;
import java.util.ArrayList;

public class MusicPlayer {
    /**
     * Static, so it is shared by every instance; the constructor, resetPlayer and PlayerListener
     * each replace it.
     */
    static MediaPlayer player;
    /**
     * Kept apart from the MediaPlayer's own state and changed only through setState.
     */
    private PlayState state;
    private Context context;
    private ArrayList listeners;
    private int position;
    /**
     * A single PlayerListener receives the events of every MediaPlayer this class creates.
     */
    private PlayerListener listener;
    /**
     * Last buffering percentage reported; PlayerListener compares against it so it notifies only
     * on a change, and play resets it to 0.
     */
    int bufferPercent;

    public MusicPlayer(Context context) {
        this.state = PlayState.READY;
        this.position = 0;
        this.bufferPercent = 0;
        this.listener = new PlayerListener(this);
        this.context = context;
        this.listeners = new ArrayList();
        this.player = new MediaPlayer();
        this.setupPlayer();
    }

    void notifyBufferingUpdate(int percent) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onBufferingUpdate(percent);
        }

    }

    void notifyError(int errorcode) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onError(errorcode,
                    ErrorMessages.getErrorMessage(this.context, errorcode));
        }

    }

    /**
     * A failure in setDataSource or prepareAsync stops, which puts a new player in READY and
     * reports onStopped, and then reports an error code matched to the exception type; any other
     * exception only stops. On success the state stays OPENING until the prepared event.
     */
    private void openUrl(String url) {
        try {
            Logging.d("WoMusic_MusicPlayer", "play__1__ setDataSource");
            this.player.setDataSource(url);
            this.player.prepareAsync();
            Logging.d("WoMusic_MusicPlayer", "play__2__ prepareAsync ok");
        } catch (IllegalArgumentException ex) {
            Logging.d("WoMusic_MusicPlayer", "open url error", ex);
            this.stop();
            this.notifyError(800122);
        } catch (IllegalStateException ex) {
            Logging.d("WoMusic_MusicPlayer", "open url error", ex);
            this.stop();
            this.notifyError(800123);
        } catch (IOException ex) {
            Logging.d("WoMusic_MusicPlayer", "open url error", ex);
            this.stop();
            this.notifyError(800120);
        } catch (Exception ex) {
            Logging.d("WoMusic_MusicPlayer", "open url error", ex);
            this.stop();
        }

    }

    final void setupPlayer() {
        this.player.setWakeMode(this.context, 1);
        this.player.setAudioStreamType(3);
        // All six event types go to the same PlayerListener, so a MediaPlayer created without this
        // call would have no handlers.
        this.player.setOnCompletionListener(this.listener);
        this.player.setOnBufferingUpdateListener(this.listener);
        this.player.setOnPreparedListener(this.listener);
        this.player.setOnSeekCompleteListener(this.listener);
        this.player.setOnInfoListener(this.listener);
        this.player.setOnErrorListener(this.listener);
    }

    // Swaps in a fresh MediaPlayer and releases the old one on a background thread.
    private void resetPlayer() {
        MediaPlayer old = this.player;
        this.player = new MediaPlayer();
        this.setupPlayer();
        // The state is READY at once, before the old player is released; the release runs on its
        // own thread, so the caller does not wait for it.
        this.setState(PlayState.READY);
        (new Thread(new PlayerReleaser(this, old))).start();
    }

    final void notifyStarted() {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onStarted();
        }

    }

    final void notifyPrepared() {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onPrepared();
        }

    }

    final void notifyCompletion() {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onCompletion();
        }

    }

    private void notifyPaused() {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onPaused();
        }

    }

    private void notifyResumed() {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onResumed();
        }

    }

    private void notifyStopped() {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onStopped();
        }

    }

    private void notifyOpening() {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((PlayerCallback) this.listeners.get(i)).onOpening();
        }

    }

    public PlayState getState() {
        return this.state;
    }

    public void addListener(PlayerCallback listener) {
        this.listeners.add(listener);
    }

    /**
     * Only logs the transition as "old ==>new"; listeners are not told here, so a state change and
     * its notification are separate steps.
     */
    public void setState(PlayState state) {
        Logging
                .d("WoMusic_MusicPlayer", "set State " + this.state + " ==>" + state);
        this.state = state;
    }

    /**
     * Returns once prepareAsync is called; playback begins only after the prepared event, which
     * ServiceCallback answers by starting the player on a PrepareTask thread.
     */
    public void play(String url) {
        this.bufferPercent = 0;
        this.setState(PlayState.OPENING);
        this.notifyOpening();
        Logging.d("WoMusic_MusicPlayer", "play url=" + url);
        this.openUrl(url);
    }

    /**
     * Returns 0 when the MediaPlayer throws, for example when no duration is available in its
     * current state.
     */
    public int getDuration() {
        int duration = 0;

        try {
            duration = this.player.getDuration();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return duration;
    }

    /**
     * Stores the last read position in the field and falls back to 0 on any exception.
     */
    public int getPosition() {
        try {
            this.position = this.player.getCurrentPosition();
        } catch (Exception ex) {
            this.position = 0;
        }

        return this.position;
    }

    /**
     * Never calls MediaPlayer.stop; it replaces the player and then reports onStopped.
     */
    public void stop() {
        this.resetPlayer();
        this.notifyStopped();
    }

    /**
     * Only a PLAYING player pauses; the state becomes PAUSED and listeners are told even if
     * MediaPlayer.pause threw. In any other state it returns false and changes nothing.
     */
    public boolean pause() {
        boolean pausePlay = false;
        if (this.getState() == PlayState.PLAYING) {
            try {
                this.player.pause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            this.setState(PlayState.PAUSED);
            this.notifyPaused();
            pausePlay = true;
        }

        return pausePlay;
    }

    /**
     * Only a PAUSED player resumes, and the state becomes PLAYING even if MediaPlayer.start threw.
     */
    public boolean resume() {
        boolean resumePlay = false;
        if (this.getState() == PlayState.PAUSED) {
            try {
                this.player.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            this.setState(PlayState.PLAYING);
            this.notifyResumed();
            resumePlay = true;
        }

        return resumePlay;
    }

    /**
     * Moves through OPENING to PLAYING; if start throws, the state stays OPENING. No listener is
     * told here, because PrepareTask calls onStarted itself.
     */
    public void startPlayback() {
        try {
            this.setState(PlayState.OPENING);
            this.player.start();
            this.setState(PlayState.PLAYING);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
