/*
 * Lifecycle states of the player; PlayerClient.stop does nothing in UNINIT or READY.
 */
package unnamed;

public enum PlayerState {
    UNINIT,
    READY,
    REQUESTING,
    REQUESTED_PAUSE,
    PREPARE,
    OPENING,
    PLAYING,
    PAUSED,
}
