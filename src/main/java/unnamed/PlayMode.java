/*
 * Three play modes, each carrying a fixed integer code from 0 to 2.
 */
package unnamed;

public enum PlayMode {
	WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);
	final int code;

	private PlayMode(int code) {
		this.code = code;
	}
}
