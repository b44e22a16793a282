/*
 * Timer task for an SMS send that gets no status. If the service's SMS-sent flag is still set when
 * it runs, it reports error 1002 and clears the flag, so a late send-status broadcast is ignored.
 */
package unnamed;

import com.iflytek.viafly.chinamobile.auth.AuthenticationService;

import java.util.TimerTask;

public class AuthTimeoutTask extends TimerTask {
    final AuthenticationService service;

    public AuthTimeoutTask(AuthenticationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        AppLogger.recordUsage(
                AuthenticationService.getContext(this.service),
                "ViaFly_AuthenticationService",
                "send message time out | send message flag = " + AuthenticationService.isSmsSent(this.service));
        if (AuthenticationService.isSmsSent(this.service)) {
            AuthenticationService.sendError(this.service, 1002);
            AuthenticationService.setSmsSent(this.service, false);
        }
    }
}
