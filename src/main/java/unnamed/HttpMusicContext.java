/*
 * Adapts an HttpMusicOperation to the http library's HttpContext, handing it the operation's
 * Android context and the proxy host and credentials from its config, which are read afresh at
 * each call.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class HttpMusicContext implements HttpContext {
	final HttpMusicOperation operation;
	
	HttpMusicContext(HttpMusicOperation operation) {
		this.operation = operation;
	}
	
	@Override
	public Context getContext() {
		return operation.context;
	}

	@Override
	public HttpHost getHttpHost() {
		return operation.config.getProxyHost();
	}

	@Override
	public UsernamePasswordCredentials getUserPasswordCred() {
		return operation.config.getProxyCredentials();
	}
}
