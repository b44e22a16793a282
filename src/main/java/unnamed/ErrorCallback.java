package unnamed;

/**
 * Told the error code when a business request of the music list fails.
 */
public interface ErrorCallback {

	void onError(String errorCode);
}
