/*
 * A singleton on the application context holds one WakeLockHelper. check takes a dim-screen wake
 * lock, and the checking flag makes check and stopCheck idempotent, so repeated calls neither
 * stack locks nor release one twice. onMediaPlayStart and stop only call stopCheck.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * 语音交互期间的手机状态监控：识别开始后保持屏幕点亮，直到有了回答（播报或媒体播放开始）或界面停止
 */
public class ScreenStateChecker {

    private static final String TAG = "ScreenStateChecker";

    private static ScreenStateChecker instance;

    private final WakeLockHelper wakeLock;

    private boolean checking;

    private ScreenStateChecker(Context context) {
        wakeLock = new WakeLockHelper(context);
    }

    public static synchronized ScreenStateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenStateChecker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns a new helper on each call, separate from the one this singleton holds.
     */
    public static WakeLockHelper createWakeLock(Context context) {
        return new WakeLockHelper(context);
    }

    public boolean isScreenOn() {
        return wakeLock.isScreenOn();
    }

    public boolean isLocked() {
        return wakeLock.isLocked();
    }

    /**
     * 开始监控：屏幕亮着时保持点亮
     */
    @SuppressWarnings("deprecation")
    public synchronized void check() {
        // The screen test comes first: when the screen is off, no lock is taken and checking stays
        // false.
        if (!checking && wakeLock.isScreenOn()) {
            AppLogger.d(TAG, "check | keep screen on");
            wakeLock.acquireWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
            checking = true;
        }
    }

    public synchronized void stopCheck() {
        if (checking) {
            AppLogger.d(TAG, "stopCheck");
            wakeLock.releaseWakeLock();
            checking = false;
        }
    }

    public void onMediaPlayStart() {
        stopCheck();
    }

    public void stop() {
        stopCheck();
    }
}
