/*
 * Wraps one MediaPlayer for short tones read from an asset descriptor. prepareSource must succeed
 * before start does anything: it resets, loads, picks a stream, prepares synchronously, and sets
 * the prepared flag only at the end. Every operation locks on the player object, and a failure in
 * setLooping or start releases the player.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

import java.io.IOException;

public class TonePlayer{
	
	private boolean prepared = false;
	private MediaPlayer.OnCompletionListener completionListener = new ToneCompletionListener(this);
	private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
	private Context context;
	private MediaPlayer player = null;

	
	/**
	 * Static count of constructed instances, used only in log lines.
	 */
	private static int createdCount = 0;
	
	public TonePlayer(final Context context)
	{
		this.context = context;
		this.player = new MediaPlayer();
		createdCount++;
		LoggingTime.d("SPEECH_TonePlayer", "create New....Tick=" + createdCount);
	}

	final void release()
	{
		LoggingTime.d("SPEECH_TonePlayer", "release__1");
		// prepared is cleared first, inside the lock, so a later start returns early and a second
		// release returns at once.
		synchronized (player)
		{
			if (prepared)
			{
				prepared = false;
			}else{
				LoggingTime.d("SPEECH_TonePlayer", "release error not init.");
				return;
			}
			try
			{
				 // The lock is held through this 500 ms pause, so other threads calling
				 // prepareSource, setLooping or start wait as well.
				 Thread.sleep(500);
			}catch (InterruptedException e){
				e.printStackTrace();
			}
			try
			{
				if (player.isPlaying())
				{
					LoggingTime.d("SPEECH_TonePlayer", "release__2_stop");
					player.stop();
				}
			}catch (IllegalStateException e){
				Logging.d("SPEECH_TonePlayer", "release__3__stop_IllegalStateException");
			}
			try
			{
				player.release();
				LoggingTime.d("SPEECH_TonePlayer", "release__4__OK Tick=" + createdCount);
			}
			catch (Exception e2)
			{
				Logging.d("SPEECH_TonePlayer", "release", e2);
			}
		}
	
	}

	public void prepareSource(AssetFileDescriptor afd)
	{
		synchronized (player)
		{
			try
			{
				// reset returns the player to the idle state, so a new source can be set after an
				// earlier tone.
				player.reset();
				player.setOnPreparedListener(null);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
				        afd.getLength());
				int streamType = AudioManager.STREAM_MUSIC;
				  
				// While BluetoothManager reports a connection, the tone uses the voice-call stream
				// instead of the music stream.
				if (BluetoothManager.getInstance(context).isConnected()) {
					streamType = AudioManager.STREAM_VOICE_CALL;
				}

				player.setAudioStreamType(streamType);
				// prepare blocks until the source is ready; any exception leaves prepared false
				// and skips attaching the listeners.
				player.prepare();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				prepared = false;
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				prepared = false;
				return;
			}
			player.setOnCompletionListener(completionListener);
			player.setOnErrorListener(errorListener);
			prepared = true;
		}
	}

	public void setLooping(boolean isLooping)
	{
		synchronized (player)
		{
			try
			{
				player.setLooping(isLooping);
			}
			catch (Exception e)
			{
				LoggingTime.d("SPEECH_TonePlayer", "setLooping error");
				// release re-enters the monitor already held here, which Java allows.
				release();
			}
		}
	}


	public boolean isPrepared()
	{
		return prepared;
	}

	public void start()
	{
		synchronized (player)
		{
			if(!prepared){
				LoggingTime.d("SPEECH_TonePlayer", "start error not init.");
				return;
			}
			try
			{
				player.start();
			}
			catch (IllegalStateException e)
			{
				LoggingTime.d("SPEECH_TonePlayer", "start error");
				release();
			}
		}
		
	}
	



	public void close()
	{
		release();
	}
}
