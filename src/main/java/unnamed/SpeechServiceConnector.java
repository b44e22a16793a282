package unnamed;

import android.content.Intent;

/**
 * Recognition sessions, text search and user data upload and download. Each request reports to the
 * listener given with it.
 */
public interface SpeechServiceConnector
{

    void stopRecognize(SynthesisListener listener);

    void uploadCantoneseData(String name, SynthesisListener listener);

    void startRecognize(Intent intent, SynthesisListener listener);

    void uploadData(String texts[], String name,
                          String url, int method, SynthesisListener listener);

    void searchText(Intent intent, SynthesisListener listener);

    boolean isRecognizing(SynthesisListener listener);

    void abortRecognize(SynthesisListener listener);

    void downloadData(String name, SynthesisListener listener);

    boolean isSupportOffline();
}
