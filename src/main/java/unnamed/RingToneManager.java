package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;

/**
 * Singleton around one shared static MediaPlayer, used for both the looping remind tone and
 * one-shot ring tones. Starting either one reuses and resets that player.
 */
public class RingToneManager {
	
	private static final String LOGTAG = "ViaFly_RingToneManager";

	private static RingToneManager instance = null;
	private static Context context = null;
	private static Vibrator vibrator = null;
	/**
	 * Package-visible so the completion and error listeners can release it and set it to null.
	 */
	static MediaPlayer mediaPlayer = null;
	private static AudioManager audioManager = null;
	private Object lock = new Object();
	private boolean remindPlaying = false;


	/**
	 * The listener that called back when the ring tone has been played completely
	 */
	MediaPlayer.OnCompletionListener completionListener = new RingToneCompletionListener(
			this);
	MediaPlayer.OnErrorListener errorListener = new RingToneErrorListener(this);

	
	/**
	 * Only the Context from the first call is kept, and later calls ignore cx.
	 */
	public static RingToneManager getInstance(Context cx) {
		if (instance == null) {
			instance = new RingToneManager(cx);
		}
		return instance;
	}

	private RingToneManager(Context cx) {
		context = cx;
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		audioManager = (AudioManager) cx.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Does nothing when backupDefaultRingtone has never stored a URI under this key.
	 */
	public void restoreDefaultRingtone(Context cx) {
		String backupUri = AppSettings.getInstance().getString(
				"com.iflytek.viaflyIFLY_CARMODE_DEFAULT_RINGTONE");
		if (backupUri != null)
			RingtoneManager.setActualDefaultRingtoneUri(cx,
					RingtoneManager.TYPE_RINGTONE, Uri.parse(backupUri));
	}

	/**
	 * Back up user's default ring tone. 
	 * @param cx
	 * @return The user's default ring tone's uri
	 */
	public Uri backupDefaultRingtone(Context cx) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(cx,
				RingtoneManager.TYPE_RINGTONE);
		// A null default is not stored, so an earlier backup stays in place.
		if (uri != null) {
			AppSettings.getInstance().putString(
					"com.iflytek.viaflyIFLY_CARMODE_DEFAULT_RINGTONE", uri.toString());
		}
		return uri;
	}

	public void stopRingTone() {
		// Does nothing unless the player is currently playing. After stop, the field is set to
		// null, so the next play call creates a new MediaPlayer.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			AppLogger.debug(LOGTAG, "stopRingTone()");
			synchronized (lock) {
				try {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (remindPlaying) {
					remindPlaying = false;
				}
			}
		}

	}

	/**
	 * Play remind ring tone which is looped until stopped
	 */
	public void playRemindRingTone(AssetFileDescriptor fd) {
		if (fd == null) {
			AppLogger.debug(LOGTAG, "AssetFileDescriptor is null");
		} else {
			try {
				playRemindRingToneInternal(fd);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void playRemindRingToneInternal(AssetFileDescriptor fd)
			throws IOException {
		// Any tone that is playing is stopped first, so the remind tone replaces it.
		AppLogger.debug(LOGTAG, "playRemindRingTone(Asset)");
		// stop the ring tone that is currently playing
		stopRingTone();

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// reset returns a reused player to the idle state that setDataSource requires.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
				fd.getLength());
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		// A looping player never fires onCompletion, so only stopRingTone or an error ends this
		// tone.
		mediaPlayer.setLooping(true);
		mediaPlayer.prepare();

		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.start();
		// Marks the remind tone so that stopPlayRemindRingTone acts only on it, not on a one-shot
		// ring tone.
		remindPlaying = true;

	}

	/**
	 * @param fd
	 *            describes the file or subfile of a resource
	 */
	public void playRingTone(AssetFileDescriptor fd) {
		if (fd == null) {
			AppLogger.debug(LOGTAG, "AssetFileDescriptor is null");
		} else {
			try {
				playRingToneInternal(fd);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void playRingToneInternal(AssetFileDescriptor fd)
			throws IOException {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// Nothing is stopped first here, so reset on the shared player cuts off whatever it was
		// playing.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
				fd.getLength());
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		remindPlaying = false;
		// Without looping, the completion listener releases the player when the tone ends.
		mediaPlayer.prepare();

		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.start();
	}

	/**
	 * @param pattern
	 *            milliseconds for simple alternation
	 * @param repeat
	 *            indicates the index into pattern at which to repeat
	 */
	public void vibrate(long[] pattern, int repeat) {
		// A repeat of -1 plays the pattern once. Any other value is the index in pattern to repeat
		// from.
		if (vibrator != null) {
			vibrator.vibrate(pattern, repeat);
		}
	}

	/**
	 * Vibrate for one second.
	 */
	public void vibrateBriefly() {
		if (vibrator != null) {
			vibrator.vibrate(1000);
		}
	}

	/**
	 * Cancel vibrate.
	 */
	public void cancelVibrate() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	public void stopPlayRemindRingTone() {
		// Does nothing while only a one-shot ring tone is playing.
		if (remindPlaying) {
			AppLogger.debug(LOGTAG, "stopPlayRemindRingTone()");
			stopRingTone();
		}
	}

	/**
	 * Install custom ring tone to user's ring tone list. Copy the specified ring tone to user's
	 * external storage.And then set the custom ring tone to be user's default.
	 * @param fileName
	 * @param assetPathName
	 */
	public void installRingTone(Context cx, String fileName, String assetPathName) {
		// A null context or file name is ignored. The copy and the media store update run on the
		// thread pool.
		if (cx != null && fileName != null) {
			Runnable setRingtoneRunnable = new SetRingtoneTask(this, fileName,
					cx, assetPathName);
			ThreadPool.executor.execute(setRingtoneRunnable);
		}
	}
}
