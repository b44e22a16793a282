/*
 * Requests auth tokens from the operation service at the auth URL. A lazily created singleton
 * keeps the first context it was given. requestToken hands the IMSI, random code and OAuth token
 * to the operation manager, and TokenResultListener later passes the result to the callback stored
 * here.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

public class BlcAuthHelper {
    /**
     * Read by BlcHttpContext and TokenResultListener; it is set only in getInstance.
     */
    static Context appContext;
    private static BlcAuthHelper instance;
    TokenCallback callback;
    private HttpContext httpContext = new BlcHttpContext(this);
    AppEnvironment httpConfig;
    private OperationManager operationManager;
    private OnOperationResultListener operationListener = new TokenResultListener(this);

    public BlcAuthHelper(Context context) {
        this.httpConfig = AppEnvironment.getInstance(context);
        this.operationManager = OperationManagerFactory.newInstance(this.operationListener, this.httpContext, this.httpConfig.getAppConfig(), ServerUrls.getAuthUrl());
        AppLogger.logMessage("ViaFly_AuthBlcHelper", "AuthBlcManager URL=" + ServerUrls.getAuthUrl());
    }

    public static BlcAuthHelper getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new BlcAuthHelper(appContext);
        }
        return instance;
    }

    public void cancel() {
        if (this.operationManager != null) {
            this.operationManager.cancel();
        }
    }

    public void requestToken(TokenCallback callback, String imsi, String randomCode, String oauthToken) {
        // A null IMSI sends no request and keeps the previous callback.
        if (imsi != null) {
            this.operationManager.getTokenInfo(imsi, randomCode, oauthToken);
            // One field holds the callback, so a new request replaces the receiver of any earlier
            // one.
            this.callback = callback;
        }
    }
}
