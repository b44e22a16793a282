/*
 * Four outcome names; the string getagain also appears as a token state in TokenResultListener.
 */
package unnamed;

public enum AuthStatus {
    success,
    failure,
    getagain,
    overtime
}
