package unnamed;

import android.content.Intent;

/**
 * Reads the speech scene that an activity was started with, so that it can hand it on to the
 * next one under the same extra.
 */
public final class SpeechSceneHelper {
    public static final String EXTRA_SPEECH_SCENE = "com.iflytek.viafly.EXTRA_SPEECH_SENCE";

    private SpeechSceneHelper() {
    }

    /** The scene in the intent, or null for a null intent or one without it. */
    public static String getSpeechScene(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_SPEECH_SCENE);
    }
}
