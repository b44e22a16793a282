package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.business.speech.SpeechServiceUtil;

/**
 * Tells a speech screen whether its launch intent is one it should speak the result tip for.
 * The screens ask it before they speak a tip: for the intent they were started with it answers
 * true, and for no intent (a result recognized on the screen itself) false. The screens create
 * it with no init listener.
 */
public class SpeechHelper {

    public SpeechHelper(Context context, SpeechServiceUtil.ISpeechInitListener listener) {
    }

    /**
     * True when the screen was started with an intent (a result handed over for it to act on).
     */
    public boolean isHandled(Intent intent) {
        return intent != null;
    }
}
