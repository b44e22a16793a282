/*
 * Plays audio from a URL through one shared MediaPlayer and tells registered AudioPlayerListeners
 * about each stage. play moves to OPENING and starts an asynchronous prepare. The listener objects
 * installed by configurePlayer are handed this instance so they can report back through the notify
 * methods. stop does not reset the player in place: it swaps in a newly configured MediaPlayer,
 * returns to READY and releases the old one on a separate thread. pause works only from PLAYING
 * and resume only from PAUSED, and each reports whether it acted.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UrlAudioPlayer
{
	static final String TAG=UrlAudioPlayer.class.getSimpleName();
	/**
	 * Static and shared by every caller of the singleton. recreatePlayer replaces it, so a
	 * reference held across a stop points at a released player.
	 */
	static MediaPlayer player=null;
	private List listeners=new ArrayList();
	/**
	 * Here only recreatePlayer, pause and resume set this field, and play, which sets OPENING.
	 * setState is public, so other classes may change it too.
	 */
	private PlayerState state=PlayerState.READY;
	private static UrlAudioPlayer instance=null;
	private Context context=null;
	private int bufferingPercent=0;

	private UrlAudioPlayer(Context context){
		setContext(context);
		configurePlayer();
	}
	/**
	 * The first call's context is the one kept, and later contexts are ignored. The player is
	 * created before the constructor runs because configurePlayer, called inside it, configures
	 * the static field.
	 */
	public static UrlAudioPlayer getInstance(Context context){
		if(instance==null){
			player=new MediaPlayer();
			instance=new UrlAudioPlayer(context);
		}
		return instance;
	}

	void notifyBufferingUpdate(int percent)
	{
	 	// Listeners are called in registration order on the calling thread; each notify method
	 	// uses this same loop.
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onBufferingUpdate(percent);
		}
	}

	void notifyError(int what)
	{
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onError(what);
		}
	}

	public PlayerState getState()
	{
		return state;
	}

	public void play(String url)
	{
			AppLogger.i(TAG, "play begin, url is " + url);
			setState(PlayerState.OPENING);
			notifyOpening();
			// Records when opening began, in epoch milliseconds.
			startTime=System.currentTimeMillis();
			openUrl(url);
	}

	long startTime=0;
	private void openUrl(String url)
	{
		try
		{
			AppLogger.i(TAG, "open url begin, url is " + url);
			// reset returns the player to its idle state, where setDataSource is accepted even
			// after an earlier play.
			player.reset();
			player.setDataSource(url);
			// prepareAsync returns at once; readiness is reported later through the prepared
			// listener set in configurePlayer.
			player.prepareAsync();
		}
		catch (IllegalArgumentException e)
		{
			// Each failure first replaces the player through stop, which also reports onStopped,
			// and then sends an error code that depends on the exception type. For any other
			// Exception no onError is sent.
			stop();
			notifyError(800122);
			AppLogger.e(TAG, "player error IllegalArgumentException", e);
		}
		catch (IllegalStateException e)
		{
			stop();
			notifyError(800123);
			AppLogger.e(TAG, "player error IllegalStateException", e);
		}
		catch (IOException e)
		{
			stop();
			notifyError(800120);
			AppLogger.e(TAG, "player error ioexception", e);
		}
		catch (Exception e)
		{
			stop();
			AppLogger.e(TAG, "player error Exception", e);
		}
	}

	final void configurePlayer()
	{
		// Keeps the CPU awake during playback while the screen is off.
		player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		// With a Bluetooth device connected, audio goes to the voice-call stream; otherwise it
		// goes to the music stream. The choice is made once per player, so it stays fixed until
		// the next stop.
		if (BluetoothManager.peekInstance().isConnected()) {
			player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}else{
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		player.setOnCompletionListener(new PlayerCompletionListener(this));
		player.setOnBufferingUpdateListener(new PlayerBufferingListener(this));
		player.setOnPreparedListener(new PlayerPreparedListener(this));
		player.setOnSeekCompleteListener(new PlayerSeekCompleteListener(this));
		player.setOnInfoListener(new PlayerInfoListener(this));
		player.setOnErrorListener(new PlayerErrorListener(this));
	}

	// Swaps in a fresh player and releases the old one on a background thread.
	private void recreatePlayer(){
		MediaPlayer oldPlayer=player;
		player=new MediaPlayer();
		// Must run after the field is replaced, because configurePlayer sets up the static player,
		// not the old one.
		configurePlayer();
		setState(PlayerState.READY);
		// The old player is released off the calling thread, so the caller does not wait for it.
		new Thread(new ReleaseTask(this,oldPlayer)).start();
	}
	final void notifyStarted()
	{
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onStarted();
		}
	}

	final void notifyPrepared()
	{
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onPrepared();
		}
	}

	final void notifyCompletion()
	{
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onCompletion();
		}
	}

	private void notifyPaused()
	{
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onPaused();
		}
	}

	private void notifyResumed()
	{
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onResumed();
		}
	}

	private void notifyStopped()
	{
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onStopped();
		}
	}

	private void notifyOpening()
	{
	 	for(int i=0;i<listeners.size();i++)
		{
			AudioPlayerListener listener=(AudioPlayerListener)listeners.get(i);
			listener.onOpening();
		}
	}

	public void setState(PlayerState playerState)
	{
		this.state=playerState;
	}

	public void addListener(AudioPlayerListener listener)
	{
		// Duplicates are not checked, so a listener added twice is notified twice.
		listeners.add(listener);
	}

	public void stop()
	{
			// Stopping recreates the player even from READY. Listeners hear onStopped after the
			// state is already READY.
			recreatePlayer();
			notifyStopped();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void removeListener(AudioPlayerListener listener) {
		
		
		// Removes only the first equal entry.
		listeners.remove(listener);
	}

	public boolean pause()
	{
				// From any other state nothing happens and false is returned.
				if (getState() == PlayerState.PLAYING)
				{
					try
					{
						player.pause();
					}
					catch (Exception e)
					{
						AppLogger.e(TAG, "_mediaPlayer pause error", e);
					}
					// The state and the listeners change even if player.pause threw; the exception
					// is only logged.
					setState(PlayerState.PAUSED);
					notifyPaused();
					return true;
				}
			
		return false;
	}

	public boolean resume()
	{
				if (getState() == PlayerState.PAUSED)
				{
					try
					{
						player.start();
					}
					catch (Exception e)
					{
						AppLogger.e(TAG, "_mediaPlayer start error", e);
					}
					// As with pause, the state becomes PLAYING even if start threw.
					setState(PlayerState.PLAYING);
					notifyResumed();
					return true;
				}
		 
		return false;
	}
}
