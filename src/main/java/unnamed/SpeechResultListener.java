package unnamed;

import java.util.ArrayList;

/**
 * Receives the outcome of a voice answer that a screen listens for (InteractionHandler).
 */
public interface SpeechResultListener {

    void speechErrorResult(int tip, int errorDetail, int errorCode);

    void speechLastResult(ArrayList results);

    void speechParticalResult(ArrayList results);

    void speechVoiceComplete(int status);

    void speechVoiceInterrupt();
}
