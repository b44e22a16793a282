/*
 * Callback told each time the speak button enters a new SpeakBtnState.
 */
package unnamed;

public interface SpeakBtnStateListener {
	void onSpeakBtnStateChange(SpeakBtnState state);
}
