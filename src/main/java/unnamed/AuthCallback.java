/*
 * Caller's hook for one authentication: it receives an error code or the token.
 */
package unnamed;

public interface AuthCallback {
    void onAuthError(int i);

    void onAuthSuccess(AuthTokenInfo authTokenInfo);
}
