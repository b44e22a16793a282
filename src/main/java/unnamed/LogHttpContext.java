/*
 * Feeds the upload OperationManager the log manager's application context. On each call it also
 * supplies the proxy host and credentials from the AppEnvironment that ConfigManager passes in.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class LogHttpContext implements HttpContext {
    final OperationLogManager owner;

    LogHttpContext(OperationLogManager owner) {
        this.owner = owner;
    }

    @Override
    public Context getContext() {
        return owner.context;
    }

    @Override
    public HttpHost getHttpHost() {
        return owner.account.getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return owner.account.getUserPasswordCred();
    }
}
