/*
 * A process-wide singleton holds the application context and at most one MediaPlayer. playRing and
 * stopRing are synchronized, so a new ring always replaces the previous one. vibrate and
 * stopVibrate call the system Vibrator directly and share no state with the player.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Rings and vibrates for a reminder: plays the chosen ringtone in a loop on the alarm stream until
 * stopped, and runs a vibration pattern. The ringtone value "silent" (or none) plays nothing.
 */
public class RingtoneVibrator {

    private static final String TAG = "Via_RingtoneVibrator";

    private static RingtoneVibrator instance;

    private final Context context;

    private MediaPlayer player;

    private RingtoneVibrator(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold the
        // caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RingtoneVibrator getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneVibrator(context);
        }
        return instance;
    }

    public synchronized void playRing(String ringUri) {
        // Stopping first releases any player that is still looping, so two rings never overlap; a
        // null, empty or silent value therefore just ends the current ring.
        stopRing();
        if (ringUri == null || ringUri.length() == 0 || "silent".equals(ringUri)) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, Uri.parse(ringUri));
            mp.setAudioStreamType(AudioManager.STREAM_ALARM);
            mp.setLooping(true);
            mp.prepare();
            mp.start();
            // The field is set only after start succeeds; on failure the catch releases the
            // half-built player and the field stays null.
            player = mp;
        } catch (Exception e) {
            AppLogger.e(TAG, "cannot play ring " + ringUri, e);
            mp.release();
        }
    }

    public synchronized void stopRing() {
        if (player != null) {
            try {
                // stop throws IllegalStateException on a player that is not in a started state;
                // release still runs afterwards.
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
    }

    public void vibrate(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public void stopVibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
