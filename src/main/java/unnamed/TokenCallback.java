/*
 * Receives BlcAuthHelper's token result along with the operation error code.
 */
package unnamed;

import com.iflytek.yd.business.operation.entity.TokenInfo;

public interface TokenCallback {
    void onTokenResult(TokenInfo tokenInfo, int i);
}
