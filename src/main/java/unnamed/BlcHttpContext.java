/*
 * Supplies the HTTP layer with the app context, plus the host and credentials from the helper's
 * AppEnvironment, read on each call.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class BlcHttpContext implements HttpContext {
    final BlcAuthHelper helper;

    BlcHttpContext(BlcAuthHelper helper) {
        this.helper = helper;
    }

    @Override
    public Context getContext() {
        // Static context from BlcAuthHelper.getInstance, shared by all helpers.
        return BlcAuthHelper.appContext;
    }

    @Override
    public HttpHost getHttpHost() {
        return this.helper.httpConfig.getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return this.helper.httpConfig.getUserPasswordCred();
    }
}
