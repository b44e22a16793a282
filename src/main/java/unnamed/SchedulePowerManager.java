/*
 * Exposes screen waking, releasing, unlocking and relocking through one shared instance built over
 * a SchedulePowerAccessor. The first getInstance call fixes the context for the instance and its
 * accessor, and contexts passed later are ignored. Waking acquires a wake lock only when the
 * screen is off, and releasing drops it only while it is held.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import com.iflytek.viafly.schedule.service.ScheduleService;

/**
 * SchedulePowerManager负责亮屏/锁屏
 * 
 */
public class SchedulePowerManager {

    /**
     * SchedulePowerManager 唯一的实例
     */
    private static SchedulePowerManager instance = null;
    /**
     * Set by the constructor from the first context and used to query screen state.
     */
    private static Context appContext = null;

    private SchedulePowerAccessor powerAccessor;

    /**
     * 构造函数
     */
    private SchedulePowerManager(Context context) {
        appContext = context;
        powerAccessor = new SchedulePowerAccessor(context);

    }

    /**
     * 获取SchedulePowerManager实例
     * 
     * @return 返回SchedulePowerManager实例
     */
    public static SchedulePowerManager getInstance(Context context) {
        if (null == instance) {
            instance = new SchedulePowerManager(context);

        }
        return instance;
    }

    /**
     * 判断屏幕状态，若屏幕为暗，则点亮屏幕
     */
    public void wakeScreen() {
        // 亮屏
        if (!ScreenStateChecker.getInstance(appContext).isScreenOn()) {
            AppLogger.logDebug("SchedulePowerManager", "wakeLock() | set screen bright...");
            // These flags ask for a full wake lock that turns the screen on when acquired and
            // keeps it on briefly after release; the service class name serves as its tag.
            powerAccessor.acquireWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE,
                    ScheduleService.class.getName());
        } else {
            AppLogger.logDebug("SchedulePowerManager", "wakeLock() | screen has bright yet!");
        }

    }

    /**
     * 释放屏幕
     */
    public void releaseScreen() {
        if (powerAccessor.isWakeLockHeld()) {
            AppLogger.logDebug("SchedulePowerManager", "releaseLock() | set screen dim...");
            powerAccessor.releaseWakeLock();
        }
    }

    /**
     * 解锁键盘
     */
    public void unlockScreen() {
        AppLogger.logDebug("SchedulePowerManager", "unlockScreen() | unlock screen lock...");
        // The tag passed here only counts the first time, since the accessor keeps its first
        // keyguard lock.
        powerAccessor.disableKeyguard("");
    }

    /**
     * 重新锁住键盘
     */
    public void lockScreen() {
        AppLogger.logDebug("SchedulePowerManager", "lockScreen() | lock screen lock...");
        // Has no effect until unlockScreen has created the keyguard lock.
        powerAccessor.reenableKeyguard();
    }
}
