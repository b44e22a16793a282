/*
 * Switches car mode features on and off: enable starts voice wake-up, swaps in a car mode ringtone
 * and may start SMS watching, and disable undoes these.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.sms.util.IflySmsManager;

public class CarModeManager {
    private static final String TAG = "ViaFly_CarMode_Manager";

    public static void initialize(Context context) {
        CarModeNotificationHelper.showDefaultNotification(context);
    }

    public static boolean isCarModeOpen() {
        final AppSettings settings = AppSettings.getInstance();
        boolean isOpen = settings.getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH");
        AppLogger.logInfo(TAG, "isCarModeOpen() | " + isOpen);
        return isOpen;
    }

    public static void enable(Context context){
        SpeechWakeHelper.startSpeechWake(context, 0, 1, 800L);
        // The current default ringtone is backed up before the car ringtone is installed, so
        // disable can restore it.
        RingToneManager.getInstance(context).backupDefaultRingtone(context);
        RingToneManager.getInstance(context).installRingTone(context, "carmode.ogg", "ringtone/carmode.ogg");
        if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_SMS_READ")){
            IflySmsManager.getInstance(context).startSmsObserver(context);
        }
    }

    public static void disable(Context context){
        SpeechWakeHelper.stopSpeechWakeService(context);
        RingToneManager.getInstance(context).restoreDefaultRingtone(context);
        // The SMS observer is stopped only when automatic SMS receiving is off; otherwise it keeps
        // running after car mode ends.
        if(!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_AUTO_SMS_RECEIVE")){
            IflySmsManager.getInstance(context).stopSmsObserver(context);
        }
    }
}
