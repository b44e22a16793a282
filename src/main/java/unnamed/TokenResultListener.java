/*
 * Passes get-token results from the operation manager to BlcAuthHelper's current callback; other
 * operation types are only logged.
 */
package unnamed;

import com.iflytek.yd.business.operation.entity.TokenInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

class TokenResultListener implements OnOperationResultListener {
    final BlcAuthHelper helper;

    TokenResultListener(BlcAuthHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(int errorCode, OperationInfo info, long operationId, int operationType) {
        // 27 is the get-token operation
        if (27 == operationType) {
            AppLogger.recordUsage(BlcAuthHelper.appContext, "ViaFly_AuthBlcHelper", "operation type is get token");
            TokenInfo tokenInfo = (TokenInfo) info;
            // A missing result becomes a TokenInfo with state getagain, so the callback always
            // gets a non-null object along with the error code.
            if (tokenInfo == null) {
                AppLogger.recordUsage(BlcAuthHelper.appContext, "ViaFly_AuthBlcHelper", "token info is null | errorCode = " + errorCode);
                tokenInfo = new TokenInfo();
                tokenInfo.setTokenState("getagain");
            }
            // With no callback set, the result is dropped.
            if (this.helper.callback != null) {
                this.helper.callback.onTokenResult(tokenInfo, errorCode);
                return;
            }
            return;
        }
        AppLogger.logMessage("ViaFly_AuthBlcHelper", "On result null code=" + errorCode + " " + info);
    }
}
