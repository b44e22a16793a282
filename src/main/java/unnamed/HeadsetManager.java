/*
 * Holds process-wide headset button state in a singleton that is created on first use. The state
 * covers a press flag, press start and end times whose difference gives the press length, plus
 * connection, mode, enabled and keyguard-released flags, all set and read by callers through plain
 * accessors. Query helpers use the stored Context to ask system services whether a call is active,
 * whether the keyguard blocks input and which package roots the top task. sendPressAction hands an
 * action string to HeadsetService through startService. The KeyguardManager is looked up once and
 * then cached.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.iflytek.client.headset.HeadsetService;
import com.iflytek.yd.util.log.Logging;

import java.util.List;

/**
 * Singleton for headset button state. setContext must be called before isCallIdle, isLocked,
 * sendPressAction or isViaflyRunning, which all use the context.
 */
public class HeadsetManager {
    /**
     * Created by the first getInstance call; every later call returns the same object.
     */
    private static HeadsetManager instance = null;
    /**
     * Stays null until setContext, so the four helpers that call into it would throw a
     * NullPointerException if used first.
     */
    private Context context;
    /**
     * startTime and endTime hold whatever values the caller supplies; this class does not fix
     * their unit.
     */
    private long startTime;
    private long endTime;
    private boolean pressed;
    private boolean connected;
    private SpeechHandler listener;
    private Intent intent;
    private KeyguardManager keyguardManager;
    /**
     * Only used by reenableKeyguard, which skips the call while it is null.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    private int mode;
    private boolean enabled;
    private boolean keyguardReleased;
    private boolean unusedFlag;
    private String logTag;

    /**
     * Starts disconnected and unpressed, with enabled set to true and mode left at 0.
     */
    private HeadsetManager() {
        logTag = "HeadsetManager------->";
        connected = false;
        keyguardReleased = false;
        enabled = true;
        unusedFlag = true;
        pressed = false;
    }

    public static HeadsetManager getInstance() {
        if (instance == null)
            instance = new HeadsetManager();
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setCallback(SpeechHandler listener, Intent intent) {
        this.listener = listener;
        this.intent = intent;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    /**
     * Plain subtraction of the two stored times, for example start 1000 and end 1350 give 350.
     * Both default to 0, so the result is stale or negative if setEndTime was not called after
     * setStartTime.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setKeyguardReleased(boolean keyguardReleased) {
        this.keyguardReleased = keyguardReleased;
    }

    public boolean isKeyguardReleased() {
        return keyguardReleased;
    }

    /**
     * The TelephonyManager is fetched again on every call rather than cached.
     */
    public boolean isCallIdle() {
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing or off-hook both count as not idle.
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Logs the call even when there is no lock to re-enable.
     */
    public void reenableKeyguard() {
        if (keyguardLock != null)
            keyguardLock.reenableKeyguard();
        AppLogger.logDebug(logTag, "reenableKeyguard");
    }

    public boolean isLocked() {
        boolean isLocked = false;
        // Looked up lazily on the first isLocked call and reused afterwards.
        if (keyguardManager == null)
            keyguardManager = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode reports whether the keyguard currently restricts input.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            isLocked = true;
            AppLogger.logDebug(logTag, "lockState = OnLock");
        } else {
            isLocked = false;
            AppLogger.logDebug(logTag, "lockState = UnLock");
        }

        return isLocked;
    }

    /**
     * The action travels under the "PRESSACTION" extra key, and startService delivers it to
     * HeadsetService. A new Intent is built on each call, and this local variable hides the intent
     * field.
     */
    public void sendPressAction(String pressAction) {
        android.os.Bundle bundle = new Bundle();
        bundle.putString("PRESSACTION", pressAction);
        Intent intent = new Intent(context, HeadsetService.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public boolean isViaflyRunning() {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = null;
        String runPackage = null;
        // Asks for at most one task, the one on top. A null or empty list leaves the result false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        boolean isViaflyRunning = false;
        if (tasks != null && tasks.size() > 0) {
            // baseActivity is the activity at the root of that top task, so the package is the
            // task's, not necessarily that of the visible activity.
            cn = tasks.get(0).baseActivity;
            runPackage = cn.getPackageName();
            Logging.d(logTag, "runPackage " + runPackage);
            // The literal is on the left of equals, so a null package name yields false rather
            // than an exception.
            if ("com.iflytek.viafly".equals(runPackage)) {
                isViaflyRunning = true;
                AppLogger.logDebug(logTag,
                        "viafly has launched");
            } else
                isViaflyRunning = false;
        }

        return isViaflyRunning;
    }

}
