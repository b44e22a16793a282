/*
 * Wraps the system power and keyguard services to hold or release a wake lock and to disable or
 * re-enable the keyguard. Both services are fetched at construction, while the wake lock and
 * keyguard lock are created lazily on first use and then kept. Every change to the two locks runs
 * under one shared monitor, and exceptions inside the guarded blocks are printed and swallowed.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class SchedulePowerAccessor {
    private Context context;
    private KeyguardManager.KeyguardLock keyguardLock;  // 解锁键盘时使用
    /**
     * Guards both wakeLock and keyguardLock, so acquire, release, disable and re-enable cannot
     * interleave.
     */
    private final Object lock = new Object();

    /* 平台资源 */
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;

    private PowerManager.WakeLock wakeLock;

    public SchedulePowerAccessor(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
    }

    /**
     * 释放锁
     */
    public void releaseWakeLock() {
        synchronized (lock) {
            try {
                // Releases only a held lock, then drops the reference either way, so the next
                // acquire builds a new lock with the flags and tag it is given.
                if (null != wakeLock && wakeLock.isHeld()) {
                    AppLogger.d("SchedulePowerAccessor", "mWakeLock release");
                    wakeLock.release();
                }
                wakeLock = null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * acquire wake lock
     */
    public void acquireWakeLock(int flag, String tag) {
        AppLogger.d("SchedulePowerAccessor", "mWakeLock.acquire()");
        synchronized (lock) {
            // A lock that is still held is left alone, so repeated calls do not stack
            // acquisitions.
            if (null != wakeLock && wakeLock.isHeld()) {
                AppLogger.d("SchedulePowerAccessor", "----->> WakeLock has acquired or is held -> return");
                return;
            }
            try {
                // A lock that exists but is not held is reused, keeping its original flags and tag
                // rather than the ones passed in.
                if (null == wakeLock) {
                    wakeLock = powerManager.newWakeLock(flag, tag);
                }
                wakeLock.acquire();
                AppLogger.d("SchedulePowerAccessor", "mWakeLock acquire");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 解锁键盘
     */
    public void disableKeyguard(String tag) {
        AppLogger.d("SchedulePowerAccessor", "mKeyGuardLock.disable()");
        synchronized (lock) {
            try {
                if (null != keyguardManager) {
                    // The keyguard lock is made once, so only the first tag counts and later calls
                    // disable the same lock.
                    if (null == keyguardLock) {
                        keyguardLock = keyguardManager.newKeyguardLock(tag);
                    }
                    keyguardLock.disableKeyguard();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isWakeLockHeld() {
        return null != wakeLock ? wakeLock.isHeld() : false;
    }

    public void reenableKeyguard() {
        AppLogger.d("SchedulePowerAccessor", "mKeyGuardLock.rennable()");
        synchronized (lock) {
            try {
                // Does nothing if disableKeyguard never created a lock.
                if (null != keyguardLock) {
                    keyguardLock.reenableKeyguard();//重新启用键盘
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
