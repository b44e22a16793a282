/*
 * Handles the SMS send-status broadcast during authentication. It acts only while the service's
 * SMS-sent flag is set, and it cancels the send timeout. It then either records the send and
 * queues an auth query, or reports error 1001. Either way it clears the flag afterwards.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.chinamobile.auth.AuthenticationService;

public class AuthSmsSendReceiver extends BroadcastReceiver {
    final AuthenticationService service;

    public AuthSmsSendReceiver(AuthenticationService authenticationService, AuthCallbackImpl authCallback) {
        this(authenticationService);
    }

    private AuthSmsSendReceiver(AuthenticationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logMessage("ViaFly_AuthenticationService", "SmsSendReceiver | onReceive");
        if (!AuthenticationService.isSmsSent(this.service)) {
            AppLogger.logMessage("ViaFly_AuthenticationService", "SmsSendReceiver | send msg flag is false");
            return;
        }
        // Cancelling stops a pending AuthTimeoutTask from reporting a timeout for a send whose
        // status has already arrived.
        if (AuthenticationService.getTimer(this.service) != null) {
            AuthenticationService.getTimer(this.service).cancel();
            AuthenticationService.setTimer(this.service, null);
        }
        if (intent.getAction().equals("com.iflytek.viafly.SMS_SEND_SUCCESS")) {
            AppLogger.recordUsage(AuthenticationService.getContext(this.service), "ViaFly_AuthenticationService", "receiveSendState | SEND_SUCCESS");
            // Stores the send time and bumps the stored send count, so 2 becomes 3. A missing
            // count reads as 0, so the first send stores 1.
            AppSettings.getInstance().putLong("com.iflytek.viaflyIFLY_AUTH_SEND_MSG_TIME", System.currentTimeMillis());
            int count = AppSettings.getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_AUTH_SEND_MSG_COUNT", 0);
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_AUTH_SEND_MSG_COUNT", count + 1);
            AuthenticationService.getAuthWorker(this.service).sendEmptyMessageDelayed(3, 5000);
        } else {
            AppLogger.recordUsage(AuthenticationService.getContext(this.service), "ViaFly_AuthenticationService", "receiveSendState | SEND_FAILURE");
            AuthenticationService.sendError(this.service, 1001);
        }
        AuthenticationService.setSmsSent(this.service, false);
    }
}
