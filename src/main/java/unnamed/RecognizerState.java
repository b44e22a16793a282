/*
 * Recognition session states, from Idle through recording to waiting for results.
 */
package unnamed;

enum RecognizerState {
    Idle, BeginRecord, Recording, EndRecord, WaitResult
}
