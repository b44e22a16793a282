/*
 * Wraps PowerManager and KeyguardManager for one caller. It reports whether the screen is on or
 * the keyguard is up, and holds at most one wake lock at a time. It disables or re-enables the
 * keyguard through one lazily created KeyguardLock. Both acquire methods release any current lock
 * first, and releaseWakeLock and lockScreen undo them.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * 屏幕状态与唤醒锁：查询亮屏/锁屏，持有/释放唤醒锁，解除/恢复键盘锁
 */
public class WakeLockHelper {

    private final PowerManager powerManager;

    private final KeyguardManager keyguardManager;

    private PowerManager.WakeLock wakeLock;

    private KeyguardManager.KeyguardLock keyguardLock;

    public WakeLockHelper(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public boolean isScreenOn() {
        return powerManager.isScreenOn();
    }

    public boolean isLocked() {
        // True while the keyguard restricts input, that is, while the lock screen is in effect.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 以给定的标志取得唤醒锁，已持有时先释放
     */
    public void acquireWakeLock(int flags, String tag) {
        releaseWakeLock();
        wakeLock = powerManager.newWakeLock(flags, tag);
        wakeLock.acquire();
    }

    /**
     * 点亮屏幕并保持timeout毫秒
     */
    @SuppressWarnings("deprecation")
    public void keepScreenOn(long timeout) {
        releaseWakeLock();
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, instead of only
        // keeping an already-lit screen on.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, WakeLockHelper.class.getName());
        // A timed acquire lets the system drop the lock after timeout milliseconds even if
        // releaseWakeLock is never called, after which isWakeLockHeld turns false.
        wakeLock.acquire(timeout);
    }

    public boolean isWakeLockHeld() {
        return wakeLock != null && wakeLock.isHeld();
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The field is cleared even when the lock had already expired, so a later isWakeLockHeld
        // returns false without consulting the old lock.
        wakeLock = null;
    }

    /**
     * 解除键盘锁
     */
    @SuppressWarnings("deprecation")
    public void releaseScreenLock(String tag) {
        // One KeyguardLock is kept and reused, so the tag of the first call is the one in effect.
        // lockScreen needs this same object to re-enable.
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock(tag);
        }
        keyguardLock.disableKeyguard();
    }

    /**
     * 恢复被解除的键盘锁
     */
    @SuppressWarnings("deprecation")
    public void lockScreen() {
        // Without an earlier releaseScreenLock there is nothing to re-enable, and the call does
        // nothing.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
    }
}
