/*
 * Adapts ConfigManager to the HttpContext interface that its OperationManager uses. It returns the
 * manager's context, and on every call it reads the current proxy host and credentials from the
 * manager's AppEnvironment.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class ConfigHttpContext implements HttpContext {
    final ConfigManager manager;

    ConfigHttpContext(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public Context getContext() {
        return manager.context;
    }

    @Override
    public HttpHost getHttpHost() {
        return manager.account.getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return manager.account.getUserPasswordCred();
    }
}
