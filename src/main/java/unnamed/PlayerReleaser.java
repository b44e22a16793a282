/*
 * Releases a MediaPlayer that MusicPlayer has already replaced, on its own thread, and ignores any
 * exception from release.
 */
package unnamed;

import android.media.MediaPlayer;

class PlayerReleaser implements Runnable {
    final MusicPlayer owner;
    final MediaPlayer player;

    PlayerReleaser(MusicPlayer owner, MediaPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public void run() {
        try {
            player.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
