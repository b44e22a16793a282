package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.SpeechServiceUtil;

/**
 * Speaks the reminder list's tip when the list was opened by voice. A text asked for before the
 * speech service is bound is spoken once it is.
 */
public class ReminderSpeechHelper implements SpeechServiceUtil.ISpeechInitListener {

    private final SpeechServiceUtil speechService;

    private final ITtsListener ttsListener;

    private boolean speechReady;

    private String pendingText;

    public ReminderSpeechHelper(Context context, ITtsListener ttsListener) {
        this.ttsListener = ttsListener;
        this.speechService = new SpeechServiceUtil(context, this);
    }

    /** Whether the intent started the screen by voice, so that it answers by voice. */
    public boolean handleIntent(Intent intent) {
        return intent != null && SpeechSceneHelper.getSpeechScene(intent) != null;
    }

    public synchronized void speak(String text) {
        if (speechReady) {
            speechService.speak(text, null, ttsListener);
        } else {
            pendingText = text;
        }
    }

    @Override
    public synchronized void onSpeechInit() {
        speechReady = true;
        if (pendingText != null) {
            speechService.speak(pendingText, null, ttsListener);
            pendingText = null;
        }
    }
}
