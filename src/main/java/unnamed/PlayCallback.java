/*
 * Receives the playback start, completion with an error code, and interruption events.
 */
package unnamed;

public interface PlayCallback {
    void onPlayBeginCallBack();

    void onPlayCompletedCallBack(int errorCode);

    void onInterruptedCallback();
}
