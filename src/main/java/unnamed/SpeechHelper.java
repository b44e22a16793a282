package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Tells a speech screen whether its launch intent is one it should speak the result tip for.
 * The screens ask it before they speak a tip: for the intent they were started with it answers
 * true, and for no intent (a result recognized on the screen itself) false.
 */
public class SpeechHelper {

    /**
     * The second argument is not used (the screens pass null).
     */
    public SpeechHelper(Context context, Object unused) {
    }

    /**
     * True when the screen was started with an intent (a result handed over for it to act on).
     */
    public boolean isHandled(Intent intent) {
        return intent != null;
    }
}
