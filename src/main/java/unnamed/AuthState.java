/*
 * Two-value auth state; AuthResultReceiver resets the manager to idle on every broadcast.
 */
package unnamed;

public enum AuthState {
    idle,
    running
}
