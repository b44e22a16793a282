/*
 * Wraps one shared MediaPlayer in a lazily created singleton. A source is set from an asset
 * descriptor or a URL string and prepared synchronously; start, stop, release and isPlaying then
 * act on it. Every player call holds the same lock object. The prepared flag reports whether the
 * last source loaded. After release, the static instance is null, so start, stop and isPlaying do
 * nothing until getInstance builds a new wrapper.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.iflytek.yd.util.log.Logging;

import java.io.IOException;

public class MediaPlayerWrapper
{
  private static MediaPlayerWrapper instance = null;
  /**
   * Overwritten on every getInstance call; used for the Bluetooth check and for content Uri
   * sources.
   */
  private static Context appContext;
  /**
   * The completion and error listeners are attached only after a successful prepare.
   */
  MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
  MediaPlayer.OnPreparedListener preparedListener = new MediaPreparedListener(this);
  MediaPlayer.OnErrorListener errorListener = new MediaPlayerErrorListener(this);
  MediaPlayerCallback playerListener;
  private MediaPlayer mediaPlayer;
  boolean prepared = false;
  private Object lock = new Object();

  private MediaPlayerWrapper()
  {
    this.mediaPlayer = new MediaPlayer(); }

  public static MediaPlayerWrapper getInstance(Context context) {
    appContext = context;
    if (instance == null) {
      instance = new MediaPlayerWrapper();
    }
    return instance;
  }

  public void setDataSourceFd(AssetFileDescriptor afd) {
    synchronized (this.lock) {
      try {
        // Reset returns the player to idle so a new source can be set from any state; the prepared
        // listener is then cleared.
        this.mediaPlayer.reset();
        this.mediaPlayer.setOnPreparedListener(null);
        this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd
          .getStartOffset(), afd.getLength());
        // Stream type 3 is used unless the Bluetooth manager reports a connection, in which case 0
        // is used.
        int audioStream = 3;
        boolean connect = BluetoothManager.getInstance(appContext)
          .isConnected();
        if (connect) {
          audioStream = 0;
        }
        this.mediaPlayer.setAudioStreamType(audioStream);

        this.mediaPlayer.prepare();
      } catch (IOException e) {
        e.printStackTrace();
        this.prepared = false;
        return;
      } catch (Exception e) {
        e.printStackTrace();
        this.prepared = false;
        return;
      }
      this.mediaPlayer.setOnCompletionListener(this.completionListener);
      this.mediaPlayer.setOnErrorListener(this.errorListener);
      this.prepared = true;
    }
    return;
  }

  public void setPlayerListener(MediaPlayerCallback playerListener) {
    this.playerListener = playerListener;
  }

  public void setDataSource(String url) {
    synchronized (this.lock) {
      try {
        if (this.mediaPlayer.isPlaying()) {
          this.mediaPlayer.stop();
        }
        this.mediaPlayer.reset();
        this.mediaPlayer.setOnPreparedListener(null);
        if ((url.startsWith("content://")) || (url.startsWith("android.resource://")))
        {
          this.mediaPlayer.setDataSource(appContext, Uri.parse(url));
        } else
          this.mediaPlayer.setDataSource(url);
        int audioStream = 3;
        boolean connect = BluetoothManager.getInstance(appContext)
          .isConnected();
        if (!(connect)) {
          audioStream = 3;
        }
        else
          audioStream = 0;
        this.mediaPlayer.setAudioStreamType(audioStream);
        this.mediaPlayer.prepare();
      } catch (IOException e) {
        e.printStackTrace();
        this.prepared = false;
        return;
      } catch (Exception e) {
        e.printStackTrace();
        this.prepared = false;
        return;
      }
      this.mediaPlayer.setOnCompletionListener(this.completionListener);
      this.mediaPlayer.setOnErrorListener(this.errorListener);
      this.prepared = true;
    }
  }
  public boolean isPrepared() {
    return this.prepared;
  }
  public void start() {
    synchronized (this.lock) {
      if (instance != null)
        try {
          this.mediaPlayer.start();
        } catch (Exception e) {
          Logging.d("IflyMediaPlayer", "start error");
          // A failed start releases the whole player.
          release();
        }
    } }

  public void stop() {
    Logging.d("IflyMediaPlayer", "---------------->> stop()");
    synchronized (this.lock) {
      if (instance != null) {
        try {
          this.mediaPlayer.stop();
        } catch (Exception e) {
          Logging.d("IflyMediaPlayer", "stop error");
        }
        // Cleared so callers set and prepare a source again before the next start.
        this.prepared = false;
      }
    }
  }

  public void release()
  {
    Logging.d("IflyMediaPlayer", "---------------->> release()");
    synchronized (this.lock) {
      if (instance != null) {
        try {
          // stop takes the same lock again, which Java monitors allow on the owning thread.
          stop();
          this.mediaPlayer.release();
          instance = null;
        } catch (Exception e) {
          Logging.d("IflyMediaPlayer", "stop error");
        }
      }
    }
  }
  public boolean isPlaying() {
    boolean ret = false;
    synchronized (this.lock) {
      try {
        if (instance != null)
          ret = this.mediaPlayer.isPlaying();
      }
      catch (Exception e)
      {
        Logging.d("IflyMediaPlayer", "stop error");
      }

    }

    return ret;
  }
}
