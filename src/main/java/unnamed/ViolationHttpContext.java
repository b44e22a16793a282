/*
 * Gives the HTTP layer the owner's Android context, plus the proxy host and credentials held by
 * AppEnvironment for that context. Host and credentials are fetched from AppEnvironment on each
 * call rather than stored here.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class ViolationHttpContext implements HttpContext {
    final ViolationQueryHandler owner;

    ViolationHttpContext(ViolationQueryHandler owner) {
        this.owner = owner;
    }

    @Override
    public Context getContext() {
        return this.owner.context;
    }

    @Override
    public HttpHost getHttpHost() {
        return AppEnvironment.getInstance(this.owner.context).getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return AppEnvironment.getInstance(this.owner.context).getUserPasswordCred();
    }
}
