package unnamed;

import java.util.ArrayList;

/**
 * 语音识别回调接口
 */
public interface DialogSpeechListener {

    /**
     * Callbacks of one recognition run: start, partial and final results, error display, recording start,
     * end, cancel, error.
     */
    void onBegin();

    void onPartialResults(ArrayList result);

    void onResults(ArrayList result);

    boolean onShowError(int titleId, int summaryId, int errorCode);

    void onRecordStart();

    void onEnd();

    void onCancel();

    void onResult(TtsRequest request);

    void onError();
}
