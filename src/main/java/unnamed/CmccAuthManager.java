/*
 * Entry point for carrier authentication. It is a lazily created singleton that registers
 * AuthResultReceiver on the application context and keeps the queue of callbacks, plus the
 * activity and view that the receiver uses. getAuthInfo and getTokenId read stored auth data after
 * dropping entries that no longer apply. The three auth-request methods only log and return.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;

public class CmccAuthManager {
    static Context appContext;
    private static CmccAuthManager instance = null;
    private AuthResultReceiver resultReceiver;
    Activity activity;
    /**
     * Callbacks are answered in arrival order; the receiver polls the oldest one for each result
     * or error it handles.
     */
    ConcurrentLinkedQueue callbackQueue;
    View view;
    private AuthState state = AuthState.idle;

    private CmccAuthManager(Context context) {
        appContext = context;
        registerResultReceiver();
        this.callbackQueue = new ConcurrentLinkedQueue();
    }

    public static CmccAuthManager getInstance(Context context) {
        // Later calls return the existing instance and ignore their context.
        if (instance != null) {
            return instance;
        }
        appContext = context;
        instance = new CmccAuthManager(appContext);
        return instance;
    }

    void setState(AuthState state) {
        this.state = state;
    }

    private void registerResultReceiver() {
        this.resultReceiver = new AuthResultReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.iflytek.viafly.BROADCAST_AUTH_RESULT");
        intentfilter.addAction("com.iflytek.viafly.BROADCAST_AUTH_ERROR");
        // API 33 added the export flag. RECEIVER_NOT_EXPORTED takes only this app's broadcasts,
        // which AuthBroadcaster targets by package.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.getApplicationContext().registerReceiver(this.resultReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.getApplicationContext().registerReceiver(this.resultReceiver, intentfilter);
        }
    }

    public AuthTokenInfo getAuthInfo() {
        String imsi = AuthUtils.getImsi();
        OperatorType carrierType = AuthUtils.getCarrierType(imsi);
        // Drop stored auth info for non-mobile carriers, a changed SIM or an invalid token
        if (carrierType.equals(OperatorType.CHINA_TELECOM) || carrierType.equals(OperatorType.CHINA_UNICOM)) {
            AuthUtils.clearAuthInfo();
        } else if (AuthUtils.isImsiChanged(imsi)) {
            AuthUtils.clearAuthInfo();
        }
        if (!AuthUtils.isAuthValid(AuthUtils.loadAuthInfo())) {
            AuthUtils.clearAuthInfo();
        }
        // Loads again, so the result reflects any clearing above.
        return AuthUtils.loadAuthInfo();
    }

    public void authWithUi(Activity activity, View view, AuthCallback callback) {
        AppLogger.logMessage("ViaFly_CmccAuthentication", "not cmcc version | return");
    }

    public void authWithCallback(AuthCallback callback) {
        AppLogger.logMessage("ViaFly_CmccAuthentication", "not cmcc version | return");
    }

    public String getTokenId() {
        AuthTokenInfo authInfo = getAuthInfo();
        // Null when getAuthInfo returns no stored info.
        return authInfo != null ? authInfo.getTokenId() : null;
    }

    public void authInBackground(AuthCallback callback) {
        AppLogger.logMessage("ViaFly_CmccAuthentication", "not cmcc version | return");
    }
}
