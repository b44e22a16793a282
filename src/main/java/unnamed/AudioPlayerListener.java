package unnamed;

/**
 * Events of UrlAudioPlayer, handed to every listener added to it.
 */
public interface AudioPlayerListener {

	void onStarted();

	void onOpening();

	void onResumed();


	void onBufferingUpdate(int percent);

	void onStopped();
	
	void onPrepared();
	
	void onPaused();

	/**
	 * Reports a playback error code.
	 */
	void onError(int errorCode);

	void onCompletion();
}
