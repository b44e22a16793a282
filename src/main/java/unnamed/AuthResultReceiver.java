/*
 * Turns the auth broadcasts into callback calls and UI. Any broadcast resets the manager to idle,
 * and then the oldest queued callback gets the token or the error code. In mode 2, with an
 * activity set, success shows a toast and failure shows an alert dialog whose Start button retries
 * with the failed callback.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.R;

class AuthResultReceiver extends BroadcastReceiver {
    final CmccAuthManager manager;

    AuthResultReceiver(CmccAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logMessage("ViaFly_CmccAuthentication", "onReceive | intent action = " + intent.getAction());
        // Mode defaults to 1 when the extra is absent, so UI is shown only for an explicit 2.
        int mode = intent.getIntExtra("com.iflytek.viafly.EXTRA_MODE", 1);
        this.manager.setState(AuthState.idle);
        if (intent.getAction().equals("com.iflytek.viafly.BROADCAST_AUTH_RESULT")) {
            AuthTokenInfo tokenInfo = (AuthTokenInfo) intent.getSerializableExtra("com.iflytek.viafly.EXTRA_RESULT");
            // A null token leaves the callback queued for a later broadcast.
            if (!(tokenInfo == null || this.manager.callbackQueue == null || this.manager.callbackQueue.size() <= 0)) {
                ((AuthCallback) this.manager.callbackQueue.poll()).onAuthSuccess(tokenInfo);
            }
            if (mode == 2 && this.manager.activity != null) {
                new AuthUiController(this.manager.activity).showAuthToast(this.manager.view, CmccAuthManager.appContext.getString(R.string.auth_success));
            }
        } else if (intent.getAction().equals("com.iflytek.viafly.BROADCAST_AUTH_ERROR")) {
            // A missing error code reads as 0; an empty queue just skips the callback.
            int errorCode = intent.getIntExtra("com.iflytek.viafly.EXTRA_ERROR_CODE", 0);
            AuthCallback callback = (AuthCallback) this.manager.callbackQueue.poll();
            if (callback != null) {
                callback.onAuthError(errorCode);
            }
            if (mode == 2 && this.manager.activity != null) {
                new AuthUiController(this.manager.activity).showAuthAlertDialog(this.manager.view, AuthUtils.getAuthFailureMessage(context, errorCode), callback);
            }
        }
    }
}
