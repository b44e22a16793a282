/*
 * Four phases of the speak button: idle, init, recording and waiting for a result.
 */
package unnamed;

public enum SpeakBtnState{
	idle, init, recording, waiting_result
}
