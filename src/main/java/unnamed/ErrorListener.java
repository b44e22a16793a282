/*
 * Releases the owning TonePlayer on any MediaPlayer error and returns true to mark the error as
 * handled.
 */
package unnamed;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
  final TonePlayer owner;

  ErrorListener(final TonePlayer tonePlayer) {
    owner = tonePlayer;
  }

  public boolean onError(final MediaPlayer player, final int cause, final int extra) {
    owner.release();
    return true;
  }
}
