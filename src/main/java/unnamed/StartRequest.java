/*
 * Holds a start request's intent and listener; ControlThread.startRecognize reads it from
 * Message.obj.
 */
package unnamed;

import android.content.Intent;

class StartRequest {

    final SpeechRecognizer engine;
    public final Intent intent;
    public final SynthesisListener listener;

    public StartRequest(SpeechRecognizer loader, Intent intent, SynthesisListener listener) {
        engine = loader;
        this.intent = intent;
        this.listener = listener;
    }
}
