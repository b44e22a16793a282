/*
 * Static helpers that control the speech wake service by sending it action intents through
 * startService. They also check the settings that allow wake-up and offer a way back to the home
 * screen. Start, stop, lock and unlock all target the same service class. Delays travel to the
 * service in the extra_delay_time extra for the service to apply.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.carmode.wake.SpeechWakeService;

public class SpeechWakeHelper {
    public static void stopSpeechWake(Context context) {
        Intent intent = new Intent(context, SpeechWakeService.class);
        intent.setAction("com.iflytek.viaflystop_wake");
        context.startService(intent);
    }

    /**
     * Starting is skipped while Bluetooth is connected. When from is 1 it is also skipped unless
     * the back-wake setting is on; any other from value bypasses that check.
     */
    public static void startSpeechWake(Context context, int scene, int from,
                                       long delayTime) {
        if (BluetoothManager.getInstance(context).isConnected()) {
            AppLogger.logDebug("ViaFly_SpeechWakeHelper",
                    "blue tooth connect, not open speech wake");
            return;
        }
        if (from == 1) {
            if (!AppSettings.getInstance()
                    .getBoolean(
                            "com.iflytek.viaflyIFLY_CARMODE_BACK_WAKE")) {
                AppLogger.logDebug("ViaFly_SpeechWakeHelper",
                        "back wake flag is false, not open speech wake");
                return;
            }
        }
        Intent intent = new Intent(context, SpeechWakeService.class);
        intent.setAction("com.iflytek.viaflystart_wake");
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_scene", scene);
        intent.putExtra("extra_delay_time", delayTime);
        context.startService(intent);
    }

    /**
     * Stops, then starts with scene 1 and from 2. The restart therefore ignores the back-wake
     * setting but still honours the Bluetooth check.
     */
    public static void restartSpeechWake(Context context, long delayTime) {
        stopSpeechWake(context);
        startSpeechWake(context, 1, 2,
                delayTime);
    }

    /**
     * Wake is allowed when the total car-mode switch is on, or when both speech-wake settings are
     * on. Example: total off, switch-on true and wake false gives false.
     */
    public static boolean isSpeechWakeEnabled() {
        boolean flag = false;
        if (AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")
                || (AppSettings
                        .getInstance()
                        .getBoolean(
                                "com.iflytek.viaflyIFLY_SPEECH_WAKE_SWITCH_ON") && AppSettings
                        .getInstance().getBoolean(
                                "com.iflytek.viaflyIFLY_SPEECH_WAKE"))) {
            flag = true;
        }
        if (!flag)
            AppLogger.logDebug("ViaFly_SpeechWakeHelper",
                    "can not open wake engine.");
        return flag;
    }

    /**
     * Unlike stopSpeechWake, this stops the service itself rather than sending it a stop action.
     */
    public static void stopSpeechWakeService(Context context) {
        context.stopService(new Intent(context, SpeechWakeService.class));
    }

    public static void lockScreen(Context context, long delayTime) {
        Intent intent = new Intent(context, SpeechWakeService.class);
        intent.setAction("com.iflytek.viaflylock_screen");
        intent.putExtra("extra_delay_time", delayTime);
        context.startService(intent);
    }

    public static void returnToHome(Context context) {
        Intent intent = new Intent(context, Home.class);
        intent.setAction("com.iflytek.viaflywake_enter_home");
        // NEW_TASK lets this start from a non-activity context such as a service. SINGLE_TOP with
        // CLEAR_TOP reuses an existing Home and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void unlockScreen(Context context, long delayTime) {
        Intent intent = new Intent(context, SpeechWakeService.class);
        intent.setAction("com.iflytek.viaflyunlock_screen");
        intent.putExtra("extra_delay_time", delayTime);
        context.startService(intent);
    }
}
