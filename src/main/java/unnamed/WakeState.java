/*
 * Four wake states: start, success, error and off.
 */
package unnamed;

public enum WakeState
{
    WAKE_START_STATE, WAKE_SUCCESS_STATE, WAKE_ERROR_STATE, WAKE_OFF_STATE
}
