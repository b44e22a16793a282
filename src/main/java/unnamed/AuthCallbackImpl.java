/*
 * Turns the result of a token request into one of three outcomes for the owning
 * AuthenticationService: a saved and delivered AuthTokenInfo, error 1003, or a delayed retry.
 * Every piece of state it touches (context, retry count, auth key, IMSI, worker handler) lives in
 * the service and is reached through the service's static accessors, so this callback keeps only
 * the service reference. A status that parses to null, or to anything other than success, failure,
 * overtime or getagain, sends no result, error or retry.
 */
package unnamed;

import com.iflytek.viafly.chinamobile.auth.AuthenticationService;
import com.iflytek.yd.business.operation.entity.TokenInfo;

public class AuthCallbackImpl implements TokenCallback
{
    final AuthenticationService service;

    public AuthCallbackImpl(AuthenticationService authenticationservice)
    {
        service = authenticationservice;
    }

    public void onTokenResult(TokenInfo tokeninfo, int i)
    {
        AppLogger.recordUsage(AuthenticationService
                .getContext(service), "ViaFly_AuthenticationService",
                (new StringBuilder()).append("onAuthBlcResult | errorCode = ")
                        .append(i).toString());
        AuthStatus authstatus = AuthUtils.parseAuthResult(tokeninfo
                .getTokenStatus());
        if (authstatus != null && authstatus.equals(AuthStatus.success))
        {// 成功
            AppLogger.recordUsage(AuthenticationService
                    .getContext(service), "ViaFly_AuthenticationService", "state = success");
            // Resetting the count on success means a later getagain sequence starts again from the
            // 15-second delay.
            AuthenticationService.setRetryCount(service, 0);
            AuthTokenInfo authtokeninfo = new AuthTokenInfo();
            authtokeninfo.setTokenId(tokeninfo.getTokenId());
            authtokeninfo.setRandomCode(AuthenticationService
                    .getAuthKey(service));
            authtokeninfo.setImsi(AuthenticationService.getImsi(service));
            String s = tokeninfo.getvalidDays();
            if (s != null)
            {
                // 0x5265c00 is 86,400,000, the milliseconds in one day, so the expiry time is now
                // plus validDays days; for validDays "30" it adds 2,592,000,000 ms. A non-numeric
                // value makes Integer.parseInt throw NumberFormatException. A null value leaves
                // both validDays and invalidTime unset.
                String s1 = String.valueOf(Integer.parseInt(s) * 0x5265c00L
                        + System.currentTimeMillis());
                authtokeninfo.setValidDays(s);
                authtokeninfo.setInvalidTime(s1);
            }
            if (authtokeninfo != null)
            {
                AppLogger.recordUsage(AuthenticationService
                        .getContext(service), "ViaFly_AuthenticationService",
                        (new StringBuilder()).append("authentication info = ")
                                .append(authtokeninfo.toString()).toString());
            }
            // The info is persisted before the service is given it, so the saved copy already
            // exists when the result is delivered.
            AuthUtils.saveAuthInfo(authtokeninfo);
            AuthenticationService.sendResult(service, authtokeninfo);
        }
        else if (authstatus != null && authstatus.equals(AuthStatus.failure)
                || authstatus != null && authstatus.equals(AuthStatus.overtime))
        {// 失败或超时
            AppLogger.recordUsage(AuthenticationService
                    .getContext(service), "ViaFly_AuthenticationService",
                    "state = failure or overtime");
            AuthenticationService.setRetryCount(service, 0);
            AuthenticationService.sendError(service,
                    1003);
        }
        else if (authstatus != null && authstatus.equals(AuthStatus.getagain))
        {
            AppLogger.recordUsage(AuthenticationService
                    .getContext(service), "ViaFly_AuthenticationService",
                    (new StringBuilder())
                            .append("state = getagain | retryGetTokenCount = ")
                            .append(
                                    AuthenticationService
                                            .getRetryCount(service))
                            .toString());
            // The retry count is only read and reset here, never increased. Counts 0 and 1 wait
            // 15000 ms and count 2 waits 30000 ms. At 3 or more the count goes back to zero and
            // error 1003 is sent.
            if (AuthenticationService.getRetryCount(service) < 3)
            {
                long l;
                if (AuthenticationService.getRetryCount(service) == 2)
                {
                    l = 30000L;
                }
                else
                {
                    l = 15000L;
                }
                // The retry is not run here: message 3 goes to the service's worker handler and
                // runs there once the delay has passed.
                AuthenticationService
                        .getAuthWorker(service)
                        .sendEmptyMessageDelayed(3, l);
            }
            else
            {
                AuthenticationService.setRetryCount(service, 0);
                AuthenticationService.sendError(service,
                        1003);
            }
        }
    }
}
