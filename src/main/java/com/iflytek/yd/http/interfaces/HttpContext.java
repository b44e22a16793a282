package com.iflytek.yd.http.interfaces;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * What a request needs from its owner: a context, the proxy to go through (null for a direct
 * connection) and the proxy's login (null for none).
 */
public interface HttpContext {

	Context getContext();

	HttpHost getHttpHost();

	UsernamePasswordCredentials getUserPasswordCred();
}
