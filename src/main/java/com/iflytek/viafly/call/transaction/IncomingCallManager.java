/*
 * Performs call actions for the call flow. It answers the ringing call by broadcasting simulated
 * headset-hook key events, ends calls and does related telecom actions through TelecomManager,
 * places calls through the reflected ITelephony and can silence the ringer. A single lazily
 * created instance holds the telephony and audio handles. Each action catches its own exceptions
 * and only prints them, so callers get no error back.
 */
package com.iflytek.viafly.call.transaction;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.iflytek.yd.util.log.Logging;

import java.lang.reflect.Method;

import unnamed.AppLogger;

/**
 * Process-wide wrapper around TelephonyManager's hidden ITelephony, obtained by reflection, the
 * TelecomManager and the AudioManager.
 */
public class IncomingCallManager {

    /**
     * The static log tag.
     */
    private static final String TAG = "ViaFly_IncomingCallManager";

    /**
     * The singleton instance.
     */
    private static IncomingCallManager mInstance = null;

    private static TelephonyManager mTelephonyManager;

    private static AudioManager mAudioManager;

    /**
     * Reflection state: mClass is TelephonyManager.class, and mTelephonyMethod is the non-public
     * getITelephony method invoked on mTelephonyManager.
     */
    private ITelephony mTelephony;

    private Method mTelephonyMethod;

    /**
     * The first context passed to getInstance is kept in this static field and used for every
     * broadcast and system-service lookup.
     */
    private static Context mContext;

    private Class mClass;

    private IncomingCallManager(Context context) {
        mContext = context;
        mClass = TelephonyManager.class;
        mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // If the reflective lookup or call fails, mTelephony stays null and call does nothing.
        try {
            // getDeclaredMethod finds the non-public method and setAccessible allows invoking it.
            // Any exception on the way, including a method that is not present, is caught below.
            mTelephonyMethod = mClass.getDeclaredMethod("getITelephony", (Class[]) null);
            mTelephonyMethod.setAccessible(true);
            mTelephony = (ITelephony) mTelephonyMethod.invoke(mTelephonyManager, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on first use; the context argument is used only then.
     */
    public static IncomingCallManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IncomingCallManager(context);
        }
        return mInstance;
    }

    /**
     * Answers the ringing call by simulating the headset hook key. Below API
     * level 16 a headset plug-in and removal is simulated around the key press.
     * */
    public void answerRingCall() {

        Logging.d(TAG, "answerCall..");

        // All broadcasts are ordered and reach only receivers holding CALL_PRIVILEGED. From API 16
        // on, only the down and up presses are sent, without the plug and unplug broadcasts.
        try {
            AppLogger.writeUseInfo(mContext, TAG, "answerCall... use headset");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // 模拟耳机插入
                Intent headsetInsertIntent;
                headsetInsertIntent = new Intent("android.intent.action.HEADSET_PLUG");
                headsetInsertIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                // state 1 reports the headset plugged in, and state 0 below reports it unplugged.
                // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at
                // runtime.
                headsetInsertIntent.putExtra("state", 1);
                headsetInsertIntent.putExtra("microphone", 1);
                headsetInsertIntent.putExtra("name", "Headset");
                mContext.sendOrderedBroadcast(headsetInsertIntent, "android.permission.CALL_PRIVILEGED");
                AppLogger.writeUseInfo(mContext, TAG, "answerCall.............1 send headset insert broadcast");

                // 模拟按下耳机中键
                Intent answerCall;
                answerCall = new Intent("android.intent.action.MEDIA_BUTTON");
                // A down then an up of KEYCODE_HEADSETHOOK makes one full press of the headset
                // button.
                KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                answerCall.putExtra(Intent.EXTRA_KEY_EVENT, keyDown);
                mContext.sendOrderedBroadcast(answerCall, "android.permission.CALL_PRIVILEGED");
                AppLogger.writeUseInfo(mContext, TAG, "answerCall.............2 send media button down broadcast");

                Intent answerCallUp = new Intent("android.intent.action.MEDIA_BUTTON");
                KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                answerCallUp.putExtra(Intent.EXTRA_KEY_EVENT, keyUp);
                mContext.sendOrderedBroadcast(answerCallUp, "android.permission.CALL_PRIVILEGED");
                AppLogger.writeUseInfo(mContext, TAG, "answerCall.............3 send media up down broadcast");

                // 模拟耳机拔出
                Intent removePhone = null;
                removePhone = new Intent("android.intent.action.HEADSET_PLUG");
                removePhone.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                removePhone.putExtra("state", 0);
                removePhone.putExtra("microphone", 1);
                removePhone.putExtra("name", "Headset");
                mContext.sendOrderedBroadcast(removePhone, "android.permission.CALL_PRIVILEGED");
                AppLogger.writeUseInfo(mContext, TAG, "answerCall.............3 send headset extract broadcast");
            } else {
                // 模拟按下耳机中键
                Intent answerCall;
                answerCall = new Intent("android.intent.action.MEDIA_BUTTON");
                KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                answerCall.putExtra(Intent.EXTRA_KEY_EVENT, keyDown);
                mContext.sendOrderedBroadcast(answerCall, "android.permission.CALL_PRIVILEGED");
                AppLogger.writeUseInfo(mContext, TAG, "answerCall.............1 send media button down broadcast");
                
                Intent answerCallUp = new Intent("android.intent.action.MEDIA_BUTTON");
                KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                answerCallUp.putExtra(Intent.EXTRA_KEY_EVENT, keyUp);
                mContext.sendOrderedBroadcast(answerCallUp, "android.permission.CALL_PRIVILEGED");
                AppLogger.writeUseInfo(mContext, TAG, "answerCall.............2 send media button up broadcast");
            }
           AppLogger.writeUseInfo(mContext, TAG, "answerCall _OK..");
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell whether the call was answered.
            e.printStackTrace();
        }
    }

    public void call(String number) {
        if (mTelephony != null) {
            try {
                // Passes this app's package name as the calling package along with the number.
                mTelephony.call(mContext.getPackageName(), number);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In this and the other TelecomManager actions, a SecurityException from missing permissions
     * is caught and printed; other exceptions propagate.
     */
    public void cancelMissedCallsNotification() {
        try {
            getTelecomManager().cancelMissedCallsNotification();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * CallReceiverService calls this when the wake result is anything but 0.
     */
    public void endCall() {
        try {
            getTelecomManager().endCall();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only switches the ringer to silent; restoring the previous mode is not done here.
     */
    public void setSilentRingMode() {
        if (mAudioManager != null) {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }

    public void showCallScreen() {
        try {
            getTelecomManager().showInCallScreen(false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ending a call, showing the in-call screen and clearing the missed-call notification are the
     * telecom service's.
     */
    private TelecomManager getTelecomManager() {
        return (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
    }
}
