/*
 * Plays short prompt tones, picked by a type index from 0 to 4, from a five-slot table of raw
 * resource ids. playTone arms the wait timer, so the tone starts looping when the countdown ends.
 * playViaAudioTrack streams the tone on a new high-priority thread, and playViaPlayer starts a
 * one-shot player at once. The timer path and playViaPlayer both build the shared player under the
 * timer's lock, and stop cancels any pending tone and closes that player. waitForDelay compares
 * lastPlayTime against toneDelay.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;

import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

import java.io.IOException;

/**
 * <SOUND相关>音效播放管理
 * 
 * 
 */
public class ToneManager {
    Context context;

    TonePlayer player;

    /**
     * 声音延时播放时间
     */
    int toneDelay = 650;

    ToneWaitTimer waitTimer;

    /**
     * 上次音效播放的时间
     */
    private long lastPlayTime = 0;

    /**
     * Holds one resource id per tone type; 0 marks an empty slot, which every play method skips.
     */
    private int[] toneResources = new int[5];

    AudioPlayer audioTrack;

    /**
     * init
     * 
     * @param cxt
     *            Context
     */
    public ToneManager(Context cxt, Looper looper) {
        context = cxt;
        // Counts down 1500 ms in 750 ms ticks, and the tone is played only when the countdown
        // finishes.
        waitTimer = new ToneWaitTimer(this, 1500, 750, looper);
        // These three models get an 800 ms delay instead of the default 650 ms.
        if (IflyTelMgrConstant.KUPAI_5880.equals(Build.MODEL) || IflyTelMgrConstant.SAMSUNGI909.equals(Build.MODEL)
                || IflyTelMgrConstant.HAIRE_N88W.equals(Build.MODEL))
            toneDelay = 800;
        Logging.d("SPEECH_SoundManager", Build.MODEL + " tone delay time:" + toneDelay);
        audioTrack = AudioPlayer.create(context);
    }

    public int getToneDelay() {
        return toneDelay;
    }

    public void playTone(int toneType) {
        if (toneType < 0 || toneType > 4)
            return;

        int resId = toneResources[toneType];
        if (0 != resId) {
            waitTimer.setResId(resId);
            waitTimer.start();
        }
    }

    /**
     * 设置提示音资源
     * 
     * @param resources
     *            音效资源配置,超过5个时只取前5个
     */
    public void setToneResources(int[] resources) {
        // reset
        for (int i = 0; i < toneResources.length; i++) {
            toneResources[i] = 0;
        }

        if (resources == null) {
            LoggingTime.e("SPEECH_SoundManager", "setToneResource null resource.");
        } else {
            int len = resources.length;
            // Extra entries are dropped. A shorter array, for example of length 3, leaves types 3
            // and 4 at 0, so they play nothing.
            if (resources.length > toneResources.length) {
                len = toneResources.length;
            }
            System.arraycopy(resources, 0, toneResources, 0, len);
        }
    }

    /**
     * 停止播放音效
     */
    public void stop() {
        LoggingTime.d("SPEECH_SoundManager", "WaitTimer cancel");
        waitTimer.cancelPendingTone();
        if (player != null)
            player.close();
    }

    public void playViaAudioTrack(int toneType) {
        if (toneType < 0 || toneType > 4)
            return;

        int resId = toneResources[toneType];
        if (0 != resId) {
            LoggingTime.d("SPEECH_SoundManager", "playSoundByAudioTrack --1-");

            int streamType = AudioManager.STREAM_MUSIC;
            // When a Bluetooth device is connected, the tone goes on the voice-call stream;
            // otherwise it uses the music stream.
            if (BluetoothManager.peekInstance().isConnected()) {
                streamType = AudioManager.STREAM_VOICE_CALL;
            }

            // The player reports a single stream type, so a change releases it and builds a new
            // one before the task uses it.
            if (streamType != audioTrack.getStreamType()) {
                audioTrack.release();
                audioTrack = AudioPlayer.create(context, streamType);
                LoggingTime.d("SPEECH_SoundManager", "playSoundByAudioTrack --2- create new");
            }

            LoggingTime.d("SPEECH_SoundManager", "playSoundByAudioTrack --3-");
            // Stamped when the thread is launched, not when the sound ends, so waitForDelay
            // measures from this moment.
            lastPlayTime = System.currentTimeMillis();

            Thread th = new Thread(new PlayToneTask(this, resId));
            th.setPriority(Thread.MAX_PRIORITY);
            th.start();
        }
    }

    public void waitForDelay() {
        // Polls every 20 ms until toneDelay ms have passed since the last play. With no play yet,
        // lastPlayTime is 0, so it returns at once.
        while ((System.currentTimeMillis() - lastPlayTime) < toneDelay) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void playViaPlayer(int toneType) {
        if (toneType < 0 || toneType > 4)
            return;

        int resId = toneResources[toneType];
        if (0 == resId) {
            return;
        }

        LoggingTime.i("SPEECH_SoundManager", "playSound start type = " + toneType);
        // Uses the same lock as ToneWaitTimer.onFinish, so a direct play and a timer-fired play
        // never build the shared player at the same time.
        synchronized (waitTimer) {
            boolean isPrepared = false;
            player = new TonePlayer(context);
            try {
                AssetFileDescriptor file = context.getResources().openRawResourceFd(resId);
                player.prepareSource(file);
                isPrepared = player.isPrepared();
                file.close();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If the resource is missing or preparing fails, the new player is left unstarted and
            // lastPlayTime is not updated.
            if (!isPrepared) {
                LoggingTime.e("SPEECH_SoundManager", "playSound ERROR");
                return;
            }

            player.setLooping(false);
            player.start();
            lastPlayTime = System.currentTimeMillis();
        }

        LoggingTime.i("SPEECH_SoundManager", "playSound ok ");
    }

}
