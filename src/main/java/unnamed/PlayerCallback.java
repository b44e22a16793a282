package unnamed;

/**
 * Events of the music player, handed to every listener added to a MusicPlayer.
 */
public interface PlayerCallback {

	void onOpening();

	void onStarted();

	void onPrepared();

	void onBufferingUpdate(int percent);

	void onPaused();

	void onResumed();

	void onStopped();

	void onCompletion();

	void onError(int errorCode, String errorMessage);
}
