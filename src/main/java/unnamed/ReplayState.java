/*
 * Playback states: idle, prepare set by onPlayBegin, playing on message 1.
 */
package unnamed;

public enum ReplayState {
    idle,
    prepare,
    playing,
}
