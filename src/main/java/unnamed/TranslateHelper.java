/*
 * Reads the saved translation direction, maps it to its display string and broadcasts changes. The
 * mode is stored as the ordinal of a TranslateMode value and defaults to CnToEn.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.R;

public class TranslateHelper {

    private static final String TAG = "TranslateHelper";
    
    
    public static TranslateMode getTranslateMode() {
        AppSettings prefInstance = AppSettings.getInstance();
        String key = "com.iflytek.viaflyIFLY_TRANSLATE_MODE";
        // The stored int must be a valid ordinal, 0 or 1, because it indexes values() directly.
        TranslateMode mode = TranslateMode.values()[prefInstance.getIntOrDefault(key, TranslateMode.CnToEn.ordinal())];

        AppLogger.d(TAG, "getTranslateMode() | mode=" + mode);
        return mode;
    }
    
    public static void sendModeChangedBroadcast(Context context) {
        if (context != null) {
            AppLogger.d(TAG, "sendModeChangedBroadcast() ok!");

            Intent changed = new Intent("com.iflytek.viafly.translate.TRANSLATE_MODE_CHANGED");
            context.sendBroadcast(changed);
        }
    }
    
    public static String getCurrentTranslateSummary(Context context) {
        String summary = "";
        if (context != null) {
            String[] modeStrings = context.getResources().getStringArray(
                    R.array.setting_translate_mode_items);

            // The summary is looked up only when the array has exactly one entry per mode, in enum
            // order; otherwise, or with a null context, it stays empty.
            if (modeStrings != null && modeStrings.length == TranslateMode.values().length) {
                summary = modeStrings[TranslateHelper.getTranslateMode().ordinal()];
            }
        }
        AppLogger.d(TAG, "getCurrentTranslateSummary() | summary=" + summary);
        return summary;
    }
}
