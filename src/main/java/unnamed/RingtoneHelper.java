/*
 * Shared helper for the ringtone picker that lists device ringtones, reads and sets the default
 * ringtone, and plays a preview. loadRingtones clears toneList and hands a RingtoneListLoader to
 * an executor, which refills the list and reports it to the listener. playPreview stops any
 * running preview, queues a RingtonePlayTask that loops the ringtone through the MediaPlayer, and
 * speaks a call announcement through the TTS proxy on the ring stream. initPlayer must be called
 * first, because the play task does nothing while the player is null.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.iflytek.viafly.R;

import java.util.ArrayList;

public class RingtoneHelper {

    static final String TAG = "Via_ToneSetHelper";

    /**
     * Created on the first getInstance call and returned on every later call; later calls ignore
     * their context argument.
     */
    private static RingtoneHelper instance;

    Context context;

    RingtoneManager ringtoneManager;

    /**
     * Holds the RingtoneItem entries filled by RingtoneListLoader; this same list object is passed
     * to the listener.
     */
    ArrayList toneList;

    private ArrayList ringtoneList;

    RingtoneListCallback listener;
	
	MediaPlayer player;
	private SpeechServiceProxy ttsPlayer;

    private int selectedIndex = 0;

    public static RingtoneHelper getInstance(Context context) {
        if (null == instance)
            instance = new RingtoneHelper(context);
		return instance;
    }

    private PlayCallback playbackCallback = new TonePlaybackCallback(this);

    private void startPlayback(Uri uri) {
			AppExecutors.threadPromtExecutor.execute(new RingtonePlayTask(this, uri));
    }

    /**
     * Reads the stored pattern index, defaulting to 3, and returns that entry of the
     * settings_call_pattern string array; an index outside the array throws.
     */
    private String getCallPattern() {
        int index = AppSettings.getInstance()
                .getIntOrDefault("com.iflytek.viaflyIFLY_NOTIFY_CALL_PATTERN", 3);
        String itemName = context.getResources()
                .getStringArray(R.array.settings_call_pattern)[index];
        return itemName;
    }

    /**
     * Repeats the pattern ttsCallTimes + 1 times with "[p300]" between the copies. For example,
     * times 2 and pattern P give "P[p300]P[p300]P", and times 0 gives just P.
     */
    private String buildCallText() {
        final AppSettings settingMgr = AppSettings.getInstance();
        int ttsCallTimes = settingMgr.getInt("com.iflytek.viaflyIFLY_NOTIFY_CALL_TIMES");
        String callPattern = getCallPattern();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i <= ttsCallTimes; i++) {
            sb.append(callPattern);
            if (i < ttsCallTimes) {
                sb.append("[p300]");
            }
        }
        AppLogger.debug(
                TAG,
                "ttsCallTimes = " + ttsCallTimes + "callPattern = "
                        + callPattern);
        return sb.toString();
    }

    public synchronized void loadRingtones() {
        // Clearing before the loader runs keeps the toneList indices aligned with the cursor rows
        // the loader appends.
        toneList.clear();
        AppExecutors.threadPromtExecutor.execute(new RingtoneListLoader(this));
    }

    /**
     * A null uri leaves the system default unchanged.
     */
    public synchronized void setDefaultRingtone(Uri uri) {
        if (uri == null)
            return;
        AppLogger.debug(TAG, "setRingTone uri = " + uri);
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    }
    
    public RingtoneHelper(Context context) {
        this.context = context;
        ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
		
		 ttsPlayer = new SpeechServiceProxy(context);

		ringtoneList = new ArrayList();
        toneList = new ArrayList();
    }

    public void setListener(RingtoneListCallback listener) {
        this.listener = listener;
    }

    public void initPlayer() {
        if (player == null)
            player = new MediaPlayer();
    }

    public void playPreview(Uri uri) {
        stopPlayback();
        startPlayback(uri);
		ttsPlayer.speak(buildCallText(), getTtsParams(), playbackCallback);
    }

    /**
     * Returns the RingtoneManager position of the system default ringtone. When the default is not
     * in the manager's list, the last index of toneList is used instead, which is where the loader
     * appends the default when its title is missing. Any exception gives 0, and an empty toneList
     * makes the fallback -1.
     */
    public synchronized int getDefaultRingPosition() {
	int pos = 0;
        try {
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
			AppLogger.debug(TAG, "getDefaultRingId uri = " + uri);
			pos = ringtoneManager.getRingtonePosition(uri);
			if (pos < 0)
				pos = toneList.size() - 1;
			AppLogger.debug(TAG, "getDefaultRingId pos = " + pos);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.debug(TAG, "getDefaultRingId error");
			pos = 0;
		}
        return pos;
    }
    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // Stops only the TTS playback that was started with this helper's callback.
        if(ttsPlayer != null && ttsPlayer.isSpeaking(playbackCallback)){
        	ttsPlayer.stopSpeak(playbackCallback);
        }
    }

    /**
     * Stops playback before releasing the player, then nulls the field so initPlayer can create a
     * new one.
     */
    public void releasePlayer() {
        if (player != null) {
            stopPlayback();
            player.release();
            player = null;
        }
    }

    /**
     * Key and value pairs: type 0 and the ring audio stream.
     */
    public String[] getTtsParams() {
        return new String[] { "type", Integer.toString(0),
                "stream", Integer.toString(AudioManager.STREAM_RING) };
    }

    /**
     * Returns false whenever the player is null, even if TTS is still speaking.
     */
    public boolean isPlaying() {
		return player != null && (player.isPlaying() || ttsPlayer.isSpeaking(playbackCallback));
    }
}
