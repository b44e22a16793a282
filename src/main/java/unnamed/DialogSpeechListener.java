package unnamed;

import java.util.ArrayList;

/**
 * 语音识别回调接口
 */
public interface DialogSpeechListener {

    /**
     * Callbacks of one recognition run: start, partial and final results, volume, recording start,
     * end, cancel, error.
     */
    void onBegin();

    void onPartialResults(ArrayList result);

    void onResults(ArrayList result);

    boolean onVolume(int volume, int normalizedVolume, int level);

    void onRecordStart();

    void onEnd();

    void onCancel();

    void onResult(TtsRequest request);

    void onError();
}
