package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Tells a speech screen whether to speak the tip of a result: only when the screen was started
 * by voice, that is with a speech scene in its intent (as ReminderSpeechHelper and
 * WeatherNotifier decide). A result recognized on the screen itself comes with no intent.
 */
public class SpeechHelper {

    /**
     * The second argument is not used (the screens pass null).
     */
    public SpeechHelper(Context context, Object unused) {
    }

    /**
     * True when the intent started the screen by voice.
     */
    public boolean isHandled(Intent intent) {
        return SpeechSceneHelper.getSpeechScene(intent) != null;
    }
}
