package unnamed;

/**
 * Told by SoundRecorderPlayer when its state changes (1 recording) and when recording fails
 * (1 no SD card).
 */
public interface RecorderListener {

    void onStateChanged(int state);

    void onError(int error);
}
