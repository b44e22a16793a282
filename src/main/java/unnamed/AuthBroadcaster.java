/*
 * Reports authentication outcomes as in-app broadcasts. AuthResultReceiver, which CmccAuthManager
 * registers, turns them into callback and UI calls. Each intent carries the mode so the receiver
 * can decide whether to show UI.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class AuthBroadcaster {
    private Context context;

    public AuthBroadcaster(Context context) {
        this.context = context;
    }

    public void sendErrorBroadcast(int mode, int errorCode) {
        Intent intent = new Intent();
        intent.setAction("com.iflytek.viafly.BROADCAST_AUTH_ERROR");
        // Restricting the intent to this package keeps the broadcast inside the app, which matches
        // the non-exported receiver registration.
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("com.iflytek.viafly.EXTRA_MODE", mode);
        intent.putExtra("com.iflytek.viafly.EXTRA_ERROR_CODE", errorCode);
        this.context.sendBroadcast(intent);
    }

    public void sendResultBroadcast(int mode, AuthTokenInfo result) {
        // A null result sends nothing, so no queued callback is consumed.
        if (result != null) {
            Intent intent = new Intent();
            intent.setAction("com.iflytek.viafly.BROADCAST_AUTH_RESULT");
            intent.setPackage(this.context.getPackageName());
            intent.putExtra("com.iflytek.viafly.EXTRA_MODE", mode);
            intent.putExtra("com.iflytek.viafly.EXTRA_RESULT", result);
            this.context.sendBroadcast(intent);
        }
    }
}
