package unnamed;

import android.content.Intent;

/**
 * Listeners are registered globally or per action. Remove them with the method that matches how
 * they were added.
 */
public interface SpeechServiceConnector
{

    void addListener(SynthesisListener listener);

    void addActionListener(String action, SynthesisListener listener);

    void startService(Intent intent, SynthesisListener listener);

    void startRecognition(String texts[], String speechRequest,
                          String url, int method, SynthesisListener listener);

    void stopService(Intent intent, SynthesisListener listener);

    boolean hasListener(SynthesisListener listener);

    void removeListener(SynthesisListener listener);

    void removeActionListener(String action, SynthesisListener listener);

    boolean isBound();
}
