package unnamed;

/**
 * onPlayCompleted also fires when there was nothing to speak.
 */
public abstract interface TtsListener2
{
    void onInit();

    void onPlayBegin();

    void onInterrupted();

    void onPlayCompleted();
}
