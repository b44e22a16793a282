/*
 * Callbacks a speech view implements to update itself for each recognition phase: init, recording,
 * waiting, result, cancel and error. It also receives partial and final result lists and a
 * TtsRequest state.
 */
package unnamed;

import java.util.ArrayList;

public interface SpeechViewUpdater {

	public abstract void speechViewUpdateInInitState();

	/**
	 * The error callback gets an error value, an error code and a length value, and reports back a
	 * boolean.
	 */
	public abstract boolean speechViewUpdateInErrorState(int error,
			int errorCode, int siteLength);

	public abstract void speechViewUpdateInRecodingState();

	public abstract void speechViewUpdateInWaitingResultState();

	public abstract void speechViewUpdateAfterResult();

	public abstract void speechViewUpdateInCancelState();

	public abstract void speechViewUpdateInSNState(TtsRequest sNState);

	public abstract void handleParticalResult(ArrayList result);

	public abstract void handleLastResult(ArrayList result);


}
