/*
 * Holds back a chosen tone until a countdown ends, then prepares it on a new player stored in the
 * manager and loops it until it is stopped. The resource id set before start is the only state
 * carried to the finish callback, and 0 there means nothing should play.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.os.Looper;

import com.iflytek.yd.util.log.LoggingTime;

import java.io.IOException;

class ToneWaitTimer extends CountDownTimer {
    final ToneManager owner;

    /**
     * 播放音效资源标识
     */
    private int pendingResId;

    public ToneWaitTimer(ToneManager manager, long millisInFuture, long countDownInterval, Looper looper) {
        super(millisInFuture, countDownInterval, looper);
        owner = manager;
    }

    public void cancelPendingTone() {
        // Cancels only when a tone is pending. Clearing the id first also keeps a finish that is
        // already queued from playing.
        if (0 != pendingResId) {
            pendingResId = 0;
            cancel();
        }
    }

    public void setResId(int id) {
        pendingResId = id;
    }

    @Override
    public void onFinish() {

        LoggingTime.d("SPEECH_SoundManager", "WaitTimer onFinish");
        // Locks the same object as playViaPlayer, so the two never replace the shared player in
        // the middle of setting it up.
        synchronized (owner.waitTimer) {
            // 0 means cancelPendingTone ran or no tone was set.
            if (0 == pendingResId) {
                LoggingTime.d("SPEECH_SoundManager", "WaitTimer onFinish reseted.");
                return;
            }
            boolean isPrepared = false;
            owner.player = new TonePlayer(owner.context);
            try {
                AssetFileDescriptor f = owner.context.getResources().openRawResourceFd(pendingResId);
                owner.player.prepareSource(f);
                isPrepared = owner.player.isPrepared();
                f.close();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!isPrepared) {
                return;
            }

            // Unlike playViaPlayer, this tone repeats until ToneManager.stop closes the player.
            owner.player.setLooping(true);
            owner.player.start();
        }
        LoggingTime.i("SPEECH_SoundManager", "playSound wait ok ");
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

}
