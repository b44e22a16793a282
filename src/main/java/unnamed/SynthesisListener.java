/*
 * Receives the events of a request made through SpeechServiceConnector: begin and end, volume,
 * partial and final results, search results, audio data, custom data upload or download, and
 * errors.
 */
package unnamed;

import java.util.List;

public interface SynthesisListener {
    void onBegin();

    void onVolumeChanged(int volume);

    void onUploadCustomData(String name, int errorCode, int uploadType);

    void onResults(List results);

    void onSearchResults(List results, int errorCode);

    void onAudioData(byte[] data);

    void onDownloadCustomData(byte[] data, int errorCode);

    void onEnd();

    void onError(int errorCode);

    void onPartialResults(List results);
}
