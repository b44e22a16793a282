package unnamed;

/**
 * Requests are identified by callback. isSpeaking and stopSpeak match the callback given to speak.
 */
public interface PlaybackQueue {

    void speak(String text, String[] voices, PlayCallback callback);

    boolean isSpeaking(PlayCallback callback);

    boolean isEngineLoaded();

    int stopSpeak(PlayCallback callback);

}
