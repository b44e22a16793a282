/*
 * Gives the HTTP layer SpeechLogManager's Context, host and credentials, reading them from the
 * owner on every call.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class HttpContextImpl implements HttpContext {
    final SpeechLogManager owner;

    /**
     * SpeechLogManager builds this object in a field initializer before its constructor sets
     * context and accountSession. This works because nothing is read until a getter runs.
     */
    HttpContextImpl(SpeechLogManager owner) {
        this.owner = owner;
    }

    @Override
    public Context getContext() {
        return owner.context;
    }

    @Override
    public HttpHost getHttpHost() {
        return owner.accountSession.getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return owner.accountSession.getUserPasswordCred();
    }
}
