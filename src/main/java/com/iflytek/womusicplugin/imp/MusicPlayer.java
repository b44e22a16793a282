/*
 * Wraps one Android MediaPlayer in a process-wide singleton that plays one URL at a time and
 * reports to registered listeners. play() sets the state to OPENING, and open() then sets the data
 * source and calls prepareAsync. The prepared callback starts playback and sets PLAYING, and
 * completion returns the state to READY. stop() and the server-died path replace the MediaPlayer
 * with a new, re-initialised one, so every callback in InitializePlayer is attached again to each
 * new instance. _state is kept apart from the MediaPlayer, and pause() and resume() act only on
 * it.
 */
package com.iflytek.womusicplugin.imp;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.iflytek.womusicplugin.inf.PlayerInf;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {
	/**
	 * Reassigned by doStop() and the server-died branch, so any reference cached elsewhere points
	 * at a released player.
	 */
	private static MediaPlayer _mediaPlayer = null;
	private static MusicPlayer mMusicPlayer = null;// 单例模式
	/**
	 * Listeners are notified in registration order. Duplicates are allowed and are called once per
	 * registration, and remove drops only the first match.
	 */
	private List<PlayerEventListener> _event = new ArrayList<PlayerEventListener>();
	private PlayerInf.PlayState _state = PlayerInf.PlayState.READY;
	private Context mContext = null;
	private int mPlayPosition = 0;
	/**
	 * Set in play(). onPrepared subtracts it from the current time to log how long preparation
	 * took.
	 */
	private long mTime = 0;

	/**
	 * The MediaPlayer must exist before the constructor runs, because InitializePlayer
	 * dereferences _mediaPlayer. Later calls ignore their context and return the existing
	 * instance.
	 */
	public static MusicPlayer getInstance(Context context) {
		if (mMusicPlayer == null) {

			_mediaPlayer = new MediaPlayer();
			mMusicPlayer = new MusicPlayer(context);
		}
		return mMusicPlayer;
	}

	public void setContext(Context c) {
		mContext = c;
	}

	private MusicPlayer(Context c) {
		setContext(c);
		InitializePlayer();
	}

	/**
	 * Attaches wake mode, stream type and every callback to whatever _mediaPlayer holds at the
	 * time. It runs at construction and again for each replacement player.
	 */
	private void InitializePlayer() {
		_mediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
		_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		_mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					public void onCompletion(MediaPlayer mp) {
						setState(PlayerInf.PlayState.READY);
						fireFinishedEvent();
					}
				});
		_mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						WoMusicPluginFactory.log("PLAYER_DEBUG", "歌曲缓冲：" + percent + "%");
						fireBufferingEvent(percent);
					}
				});

		_mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					public void onPrepared(MediaPlayer mp) {
						firePrepareEvent();
						WoMusicPluginFactory.log("PlayerService",
								"Buffering Time = "
										+ (System.currentTimeMillis() - mTime));
						_mediaPlayer.start();
						setState(PlayerInf.PlayState.PLAYING);
						fireStartedEvent();
					}
				});
		_mediaPlayer
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					// Any completed seek restarts playback and sets PLAYING, even if the player
					// was paused before seekToProgress.
					public void onSeekComplete(MediaPlayer mp) {
						_mediaPlayer.start();
						setState(PlayerInf.PlayState.PLAYING);
						fireStartedEvent();
					}
				});
		_mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Returning false leaves every info event unhandled.
				return false;
			}
		});

		_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// Listeners get code 8 for an unknown error, 9 for server death and -1 otherwise.
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN: // 未知异常
					WoMusicPluginFactory.log("somusic", "player error unknown");
					// stop() notifies listeners first, so they see onStopped before
					// onErrorOccured(8).
					stop();
					fireErrorOccuredEvent(8);
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					// 播放服务已终止，重建播放器
					WoMusicPluginFactory.log("somusic", "player error died");
					// Here the player is rebuilt directly instead of through doStop(). No stopped
					// event fires and _state is reset to READY. The callback thread blocks for 300
					// ms before the replacement is built.
					_mediaPlayer.release();
					try {
						Thread.sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
					_mediaPlayer = new MediaPlayer();
					InitializePlayer();
					setState(PlayerInf.PlayState.READY);
					fireErrorOccuredEvent(9);
					break;
				default:
					stop();
					fireErrorOccuredEvent(-1);
				}
				return true;
			}
		});

	}

	public void addPlayerListener(PlayerEventListener e) {
		_event.add(e);
	}

	public void removePlayerListener(PlayerEventListener e) {
		_event.remove(e);
	}

	public PlayerInf.PlayState getState() {
		return _state;
	}

	public void setState(PlayerInf.PlayState state) {
		_state = state;
	}

	/**
	 * Any exception from the player is logged and gives 0.
	 */
	public int getDuration() {
		int duration = 0;
		try {
			duration = _mediaPlayer.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}

	/**
	 * On failure the cached mPlayPosition is also overwritten with 0.
	 */
	public int getCurrentTime() {
		// 防止出现异常后崩溃
		try {
			mPlayPosition = _mediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			mPlayPosition = 0;
		}

		return mPlayPosition;
	}

	/**
	 * OPENING is set and announced before open(). If open fails at once, stop() resets the state
	 * to READY, so listeners see onOpening, then onStopped, and usually an error event.
	 */
	public void play(String url) {
		WoMusicPluginFactory.log("somusic", "" + url);
		setState(PlayerInf.PlayState.OPENING);
		fireOpenedEvent();

		mTime = System.currentTimeMillis();
		WoMusicPluginFactory.log("PLAYER_DEBUG","播放歌曲 url：" + url);
		open(url);
	}

	/**
	 * Only requests the seek, in milliseconds. Playback resumes later in onSeekComplete.
	 */
	public void seekToProgress(final int progress) {
		if (_mediaPlayer != null) {
			_mediaPlayer.seekTo(progress);
		}
	}

	/**
	 * Error codes: 10 bad argument, 11 wrong player state, 8 I/O. Any other exception is logged
	 * and stops the player, with no error event.
	 */
	private void open(String url) {
		try {
			WoMusicPluginFactory.log("PLAYER_DEBUG","播放歌曲前操作");
			// setDataSource is accepted only on an idle player, which each newly built one is.
			// Calling play() again without stop() in between reaches the IllegalStateException
			// branch.
			_mediaPlayer.setDataSource(url);
			_mediaPlayer.prepareAsync();
			WoMusicPluginFactory.log("PLAYER_DEBUG","播放歌曲后操作");
		} catch (IllegalArgumentException e) {
			WoMusicPluginFactory.log("PLAYER_DEBUG","播放歌曲异常:IllegalArgumentException e");
			stop();
			fireErrorOccuredEvent(10);
			e.printStackTrace();
			WoMusicPluginFactory.log("somusic", "player error IllegalArgumentException");
		} catch (IllegalStateException e) {
			WoMusicPluginFactory.log("PLAYER_DEBUG","播放歌曲异常:IllegalStateException e");
			stop();
			fireErrorOccuredEvent(11);
			e.printStackTrace();
			WoMusicPluginFactory.log("somusic", "player error IllegalStateException");
		} catch (IOException e) {
			WoMusicPluginFactory.log("PLAYER_DEBUG","播放歌曲异常:IOException e");
			stop();
			fireErrorOccuredEvent(8);
			e.printStackTrace();
			WoMusicPluginFactory.log("somusic", "player error ioexception");
		} catch (Exception e) {
			WoMusicPluginFactory.log("PLAYER_DEBUG","播放歌曲异常:Exception e");
			stop();
			e.printStackTrace();
		}
	}

	/**
	 * The stopped event fires even if nothing was playing.
	 */
	public void stop() {
		doStop();
		fireStoppedEvent();

	}

	/**
	 * The new player is swapped in before the old one is released, so _mediaPlayer never holds a
	 * released instance. Release runs on a background thread so the caller does not wait for it.
	 */
	private void doStop() {

		final MediaPlayer tmp = _mediaPlayer;

		_mediaPlayer = new MediaPlayer();
		InitializePlayer();
		setState(PlayerInf.PlayState.READY);
		// 在后台线程释放旧的播放器
		new Thread(new Runnable() {

			public void run() {
				try {
					tmp.release();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * If the MediaPlayer call throws, the state still becomes PAUSED and the event still fires.
	 * When the state is not PLAYING, this returns false with no side effects.
	 */
	public boolean pause() {
		if (getState() == PlayerInf.PlayState.PLAYING) {
			try {
				_mediaPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}

			setState(PlayerInf.PlayState.PAUSED);
			firePausedEvent();
			return true;
		}
		return false;
	}

	/**
	 * Mirrors pause(): only a PAUSED state is resumed, and a failing start() still leaves the
	 * state at PLAYING.
	 */
	public boolean resume() {
		if (getState() == PlayerInf.PlayState.PAUSED) {
			try {
				_mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setState(PlayerInf.PlayState.PLAYING);
			fireResumedEvent();
			return true;
		}
		return false;
	}

	/**
	 * onErrorOccured receives 8, 9, 10, 11 or -1 from the error listener and open(). onBuffering
	 * receives the MediaPlayer buffering percentage.
	 */
	public interface PlayerEventListener {
		void onPrepare();

		void onOpening();

		void onStarted();

		void onPaused();

		void onStopped();

		void onResumed();

		void onFinished();

		void onErrorOccured(int errorType);

		void onBuffering(int soFar);
	}

	/**
	 * Each fire method walks the live list by index and calls every listener synchronously on the
	 * current thread.
	 */
	private void fireStartedEvent() {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onStarted();
		}
	}

	private void firePrepareEvent() {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onPrepare();
		}
	}

	private void fireFinishedEvent() {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onFinished();
		}
	}

	private void firePausedEvent() {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onPaused();
		}
	}

	private void fireResumedEvent() {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onResumed();
		}
	}

	private void fireStoppedEvent() {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onStopped();
		}
	}

	private void fireBufferingEvent(int percent) {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onBuffering(percent);
		}
	}

	private void fireErrorOccuredEvent(int errorCode) {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onErrorOccured(errorCode);
		}
	}

	private void fireOpenedEvent() {
		for (int i = 0; i < _event.size(); i++) {
			_event.get(i).onOpening();
		}
	}

	/**
	 * Reads MediaPlayer.isPlaying directly, which can differ from _state. Any exception gives
	 * false.
	 */
	public boolean getMediaPlayState() {
		boolean state = false;

		try {
			state = _mediaPlayer.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
}
