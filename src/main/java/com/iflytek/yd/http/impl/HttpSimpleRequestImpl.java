/*
 * Sends one POST per call to post, on a new thread, and reports through a single listener either
 * the body of a 200 answer or an error code with a message. The caller's thread and the worker
 * share mCancel and mPost: cancel sets the flag and aborts whatever post is published, while the
 * worker checks the flag before sending and before each callback, so a cancelled request reports
 * nothing. Each run builds its own client and shuts it down.
 */
package com.iflytek.yd.http.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;

/**
 * Posts data on its own thread through Apache httpclient and hands the whole answer to the
 * listener. Error codes: 801 time-out, 803 network failure or an answer other than 200, 900 a bad
 * url, 807 anything else.
 */
public class HttpSimpleRequestImpl implements HttpSimpleRequest, Runnable {

	private static final int TIMEOUT = 20 * 1000;

	private final long mId;
	private final int mType;
	private final boolean mGzip;
	private final HttpContext mHttpContext;
	private OnHttpRequestListener mListener;
	private volatile boolean mCancel;
	/**
	 * Published by run just before sending and cleared in finally, so cancel can abort a request
	 * that is in flight.
	 */
	private volatile HttpPost mPost;
	private String mUrl;
	private byte[] mData;

	public HttpSimpleRequestImpl(long id, int type, boolean gzip, HttpContext context) {
		mId = id;
		mType = type;
		mGzip = gzip;
		mHttpContext = context;
	}

	public long getId() {
		return mId;
	}

	public int getType() {
		return mType;
	}

	public void setOnHttpRequestListener(OnHttpRequestListener listener) {
		mListener = listener;
	}

	public void post(String url, byte[] data) {
		mUrl = url;
		mData = data;
		// Clearing the flag lets the object be posted again after a cancel; url and data are read
		// later by the new thread.
		mCancel = false;
		new Thread(this, "HttpSimpleRequest-" + mId).start();
	}

	public void cancel() {
		mCancel = true;
		HttpPost post = mPost;
		if (post != null) {
			post.abort();
		}
	}

	public void run() {
		DefaultHttpClient client = null;
		int errorCode;
		String message;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			client = new DefaultHttpClient(params);
			if (mHttpContext != null) {
				HttpHost proxy = mHttpContext.getHttpHost();
				if (proxy != null) {
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				UsernamePasswordCredentials cred = mHttpContext.getUserPasswordCred();
				if (cred != null) {
					// The login is limited to the proxy's host and port when a proxy is set, and
					// offered to any host otherwise.
					AuthScope scope = proxy != null ? new AuthScope(proxy.getHostName(), proxy.getPort()) : AuthScope.ANY;
					client.getCredentialsProvider().setCredentials(scope, cred);
				}
			}
			HttpPost post = new HttpPost(mUrl);
			// Null data is sent as an empty body, gzipped as well when mGzip is on.
			byte[] body = mData == null ? new byte[0] : mData;
			if (mGzip) {
				body = gzip(body);
				post.addHeader("Content-Encoding", "gzip");
			}
			post.setEntity(new ByteArrayEntity(body));
			mPost = post;
			// Checked after mPost is published: a cancel that ran earlier found no post to abort,
			// so this check is what keeps the request from being sent.
			if (mCancel) {
				return;
			}
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				byte[] result = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
				if (!mCancel && mListener != null) {
					mListener.onResult(result, this);
				}
				return;
			}
			// Only 408 counts as a time-out; for example 404 gives 803 with the message "http
			// status 404".
			errorCode = status == HttpStatus.SC_REQUEST_TIMEOUT ? 801 : 803;
			message = "http status " + status;
		} catch (java.net.SocketTimeoutException e) {
			errorCode = 801;
			message = e.toString();
		} catch (org.apache.http.conn.ConnectTimeoutException e) {
			errorCode = 801;
			message = e.toString();
		} catch (IOException e) {
			errorCode = 803;
			message = e.toString();
		} catch (IllegalArgumentException e) {
			errorCode = 900;
			message = e.toString();
		} catch (Exception e) {
			errorCode = 807;
			message = e.toString();
		} finally {
			mPost = null;
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Reached only on the error paths; a cancelled request stays silent.
		if (!mCancel && mListener != null) {
			mListener.onError(errorCode, message, this);
		}
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		zip.write(data);
		// close finishes the gzip stream and writes its trailer; reading out before it would give
		// truncated data.
		zip.close();
		return out.toByteArray();
	}
}
