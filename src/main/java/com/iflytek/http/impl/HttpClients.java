package com.iflytek.http.impl;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 自己实现的Http工具类，用于Http请求
 * 
 */
final class HttpClients extends Thread {

	/**
	 * Each instance runs at most one request, because the Thread behind it can be started only
	 * once.
	 */
	static final String TAG = "HttpClients";

	/** Download Task Start */
	private static final String DEFAULT_USER_AGENT = "Android/InputMethod";
	private static final String WAKELOCK_TAG = "Android/InputMethod_HTTP";

	// for request type
	private static final int HTTP_GET = 1;
	private static final int HTTP_POST_STRING = 2;
	private static final int HTTP_POST_FILE = 3;

	private String mUrl;
	private long mDownloadOffset;
	private HttpClient mHttpClient;
	private HttpRequestBase mHttpRequest;
	private volatile boolean mCancel;
	private int mCurrentRetryCount;
	private int mRetryCount;
	private int mRetryInterval;
	private int mBufferSize;
	private OnHttpTransListener mListener;
	private String mETag;
	private Context mContext;
	private int mRequestType;
	private Credentials mCredentials;
	private HttpHost mHttpHost;
	private byte[] mPostData;
	private File mPostFile;

	/**
	 * @param context
	 *            the user context now
	 */
	public HttpClients(Context context, OnHttpTransListener listener) {
		// A null context is allowed and only means no wake lock is taken during the transfer.
		mContext = context;
		mListener = listener;

		if (mListener == null) {
			throw new NullPointerException("the OnHttpTransListener object can not be null");
		}
	}

	/**
	 * @param listener
	 *            the event listener
	 */
	public HttpClients(OnHttpTransListener listener) {
		this(null, listener);
	}

	/**
	 * set http proxy
	 * 
	 * @param proxy
	 *            proxy host and port
	 */
	public void setProxy(HttpHost proxy) {
		mHttpHost = proxy;
	}

	/**
	 * set authentication user and password
	 * 
	 * @param credentials
	 */
	public void setCredentials(Credentials credentials) {
		mCredentials = credentials;
	}

	/**
	 * begin http get request
	 * 
	 * @param url
	 *            request url
	 * @param bufferSize
	 *            data buffer size for every time every callback
	 * @param retryCount
	 *            max retry number if the connection has failed
	 * @param retryInterval
	 *            retry interval
	 */
	public void get(String url, int bufferSize, int retryCount, int retryInterval) {
		get(url, 0, null, bufferSize, retryCount, retryInterval);
	}

	/**
	 * begin http get request, it can operation downloading only when requesting
	 * whole data source
	 * 
	 * @param url
	 *            request url
	 * @param offset
	 *            data offset
	 * @param eTag
	 *            entity tag for breakpoint resume
	 * @param bufferSize
	 *            data buffer size for every time every callback
	 * @param retryCount
	 *            max retry number if the connection has failed
	 * @param retryInterval
	 *            retry interval
	 */
	public void get(String url, long offset, String eTag, int bufferSize, int retryCount,
			int retryInterval) {
		// An offset of 0 requests the whole resource; a positive offset turns this into a resumed,
		// ranged download.
		this.mRequestType = HTTP_GET;
		this.mUrl = url;
		this.mBufferSize = bufferSize;
		this.mRetryCount = retryCount;
		this.mRetryInterval = retryInterval;
		this.mDownloadOffset = offset;
		this.mCurrentRetryCount = 0;
		this.mETag = eTag;
		startRequest();
	}

	public void post(String url, byte[] data, int bufferSize, int retryCount, int retryInterval) {
		this.mRequestType = HTTP_POST_STRING;
		this.mUrl = url;
		this.mBufferSize = bufferSize;
		this.mRetryCount = retryCount;
		this.mRetryInterval = retryInterval;
		this.mPostData = data;
		this.mCurrentRetryCount = 0;
		startRequest();
	}

	public void post(String url, File file, int bufferSize, int retryCount, int retryInterval) {
		this.mRequestType = HTTP_POST_FILE;
		this.mUrl = url;
		this.mBufferSize = bufferSize;
		this.mRetryCount = retryCount;
		this.mRetryInterval = retryInterval;
		this.mPostFile = file;
		this.mCurrentRetryCount = 0;
		this.mCancel = false;
		startRequest();
	}

	/**
	 * cancel http request
	 */
	public void cancel() {
		mCancel = true;
		if (mHttpRequest != null && !mHttpRequest.isAborted()) {
			mHttpRequest.abort();
		}
	}

	/**
	 * start http request
	 */
	private void startRequest() {
		// run() reads these fields, so calling again while the thread is alive only changes them.
		// Calling after run() has ended makes start() throw IllegalThreadStateException.
		if (!isAlive())
			start();
	}

	/**
	 * create http client for http connection
	 * 
	 * @return http client
	 */
	private HttpClient createHttpClientInstance() {
		HttpParams params = new BasicHttpParams();

		// connect timeout
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Connect and read timeouts are both 20 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 1000 * 20);
		HttpConnectionParams.setSoTimeout(params, 1000 * 20);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Don't follow redirects automatically.
		HttpClientParams.setRedirecting(params, false);

		// Set the specified user agent and register standard protocols.
		HttpProtocolParams.setUserAgent(params, DEFAULT_USER_AGENT);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// http connection keep alive manager
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);
		// set http proxy
		if (mHttpHost != null) {
			// This key is the default-proxy route parameter, so every request goes through the
			// given host.
			httpClient.getParams().setParameter("http.route.default-proxy", mHttpHost);
		}

		if (mCredentials != null) {
			AuthScope scope = mHttpHost != null
					? new AuthScope(mHttpHost.getHostName(), mHttpHost.getPort()) : AuthScope.ANY;
			httpClient.getCredentialsProvider().setCredentials(scope, mCredentials);
		}

		return httpClient;
	}

	/**
	 * create http request
	 * 
	 * @return http request such as http get
	 */
	private HttpRequestBase createHttpRequestInstance() {
		HttpRequestBase httpRequest = null;
		if (mRequestType == HTTP_GET) {
			HttpGet httpGet = new HttpGet(mUrl);
			httpRequest = httpGet;

			// using for breakpoint resume
			if (mDownloadOffset > 0) {
				// using for whether expired data source
				if (mETag != null) {
					// If-Match makes the server refuse the range when the resource has changed, so
					// stale bytes are not appended.
					httpGet.addHeader("If-Match", mETag);
				}

				// An offset of 1000 sends "bytes=1000-", asking for byte 1000 through the end.
				httpGet.addHeader("Range", "bytes=" + mDownloadOffset + "-");
			}
		} else {
			HttpPost httpPost = new HttpPost(mUrl);
			httpRequest = httpPost;
			try {
				if (mRequestType == HTTP_POST_STRING) {
					ByteArrayEntity byteArrayEntity = new ByteArrayEntity(mPostData);
					httpPost.setEntity(byteArrayEntity);
				} else {
					FileInputStream fis = new FileInputStream(mPostFile);
					// The length is known up front, so the body is sent with a Content-Length
					// rather than chunked.
					InputStreamEntity requestEntity = new InputStreamEntity(fis, mPostFile.length());
					requestEntity.setContentType("binary/octet-stream");
					requestEntity.setChunked(false);
					httpPost.setEntity(requestEntity);
				}
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		return httpRequest;
	}

	private String sanitizeMimeType(String mimeType) {
		try {
			mimeType = mimeType.trim().toLowerCase(Locale.ENGLISH);

			// "Text/HTML; charset=UTF-8" becomes "text/html".
			final int semiIndex = mimeType.indexOf(';');
			if (semiIndex != -1) {
				mimeType = mimeType.substring(0, semiIndex);
			}
			return mimeType;
		} catch (NullPointerException npe) {
			return null;
		}
	}

	/**
	 * counts a failed attempt and waits the retry interval if more attempts are allowed
	 */
	private boolean canRetry() {
		// With a retry count of 3, the first two failures sleep and return true and the third
		// returns false.
		mCurrentRetryCount++;
		if (mCurrentRetryCount < mRetryCount) {
			try {
				sleep(mRetryInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return true;
		} else {
			return false;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// set thread priority
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		// http status code
		int statusCode;
		// http client request result code
		int errorCode = 0;
		// set when a failed connection is to be tried again once this run has cleaned up
		boolean retry = false;

		PowerManager.WakeLock mWakeLock = null;

		try {
			// http get entity
			HttpEntity entity;
			// http get entity content input stream
			InputStream in;
			// mime type of the file
			String mimeType;
			// mime disposition of the file
			String contentDisposition;
			// mime location of the file
			String contentLocation;

			// A negative buffer size throws here and is reported as 807.
			byte[] data = new byte[mBufferSize];
			int len;
			long contentLength;
			long bytesSoFar = mDownloadOffset;

			// A resumed request accepts only 206 and a full request accepts only 200.
			boolean isPartial = (mDownloadOffset > 0);
			// Every exit leaves this block by a break so the finally clause always releases the
			// wake lock and the client.
			mime_type: {
				// keep the CPU awake during the transfer
				if (mContext != null) {
					PowerManager pm =
							(PowerManager) mContext
									.getSystemService(Context.POWER_SERVICE);
					mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							WAKELOCK_TAG);
					mWakeLock.acquire();
				}

				// create a new client & request
				mHttpClient = createHttpClientInstance();
				mHttpRequest = createHttpRequestInstance();

				// check if download had been cancelled
				if (mCancel) {
					// A cancel before sending sets no error code, and onError is skipped anyway
					// while cancelled.
					break mime_type;
				}

				// begin http connection
				HttpResponse httpResponse = null;
				try {
					httpResponse = mHttpClient.execute(mHttpRequest);
				} catch (IllegalArgumentException e) {
					errorCode = 900;
					mHttpRequest.abort();
					retry = canRetry();
					break mime_type;
				} catch (IOException e) {
					errorCode = 803;
					mHttpRequest.abort();
					retry = canRetry();
					break mime_type;
				}

				statusCode = httpResponse.getStatusLine().getStatusCode();
				// http code 3xx, remember the redirect target and stop
				if (statusCode == 301 || statusCode == 302 || statusCode == 303
						|| statusCode == 307) {
					Header header = httpResponse.getFirstHeader("Location");
					if (header != null) {
						try {
							mUrl =
									new URI(mUrl).resolve(
											new URI(header.getValue())).toString();
						} catch (URISyntaxException e) {
							errorCode = 900;
							mHttpRequest.abort();
							canRetry();
							break mime_type;
						}

						errorCode = 803;
						mHttpRequest.abort();
						break mime_type;
					}
				}
				// http get code 200 or 206, begin download
				if (!(!isPartial && statusCode == HttpStatus.SC_OK || isPartial
						&& statusCode == 206)) {
					// 408 session timeout
					if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT) {
						errorCode = 801;
					} else {
						errorCode = 803;
					}

					mHttpRequest.abort();
					canRetry();
					break mime_type;
				}

				// get http mime file disposition
				Header header = httpResponse.getFirstHeader("Content-Disposition");
				contentDisposition = header != null ? header.getValue() : null;
				// get http mime file location
				header = httpResponse.getFirstHeader("Content-Location");
				contentLocation = header != null ? header.getValue() : null;

				// get http mime type
				header = httpResponse.getFirstHeader("Content-Type");
				if (header != null) {
					mimeType = sanitizeMimeType(header.getValue());
				} else {
					mimeType = null;
				}

				// get http content length
				header = httpResponse.getFirstHeader("Content-Length");
				final String headerContentLength =
						header != null ? header.getValue() : null;

				// get http entity tag
				header = httpResponse.getFirstHeader("ETag");
				String entityTag = header != null ? header.getValue() : null;

				contentLength = 0;
				if (headerContentLength != null) {
					// A non-numeric Content-Length throws and is reported as 807.
					contentLength = Long.parseLong(headerContentLength);
				}

				// download task does not entirely start from zero
				if (bytesSoFar > 0) {
					// A 206 Content-Length covers only the remaining bytes. An offset of 1000 plus
					// a header of 500 gives 1500, the same total that bytesSoFar counts toward.
					contentLength += bytesSoFar;
				}
				// the length is invalid
				if (contentLength <= 0) {
					// Without a Content-Length, a full download has length 0 and fails with 903. A
					// resumed one stays positive because of the offset.
					errorCode = 903;
					mHttpRequest.abort();
					canRetry();
					break mime_type;
				}

				mListener.onStart(contentLength, mimeType, mUrl, entityTag,
						contentDisposition, contentLocation);

				// get http connection content
				try {
					entity = httpResponse.getEntity();
					in = entity.getContent();
				} catch (IOException e) {
					errorCode = 803;
					mHttpRequest.abort();
					canRetry();
					break mime_type;
				}

				while (true) {
					if (mCancel) {
						break mime_type;
					}

					try {
						len = in.read(data);
					} catch (IOException ioe) {
						errorCode = 803;
						mHttpRequest.abort();
						canRetry();
						break mime_type;
					}

					if (len != -1) {
						// A non-zero return from the listener stops the transfer, and that code is
						// passed to onError.
						errorCode = mListener.onBuffer(data, len);
						if (errorCode != 0) {
							if (mHttpRequest != null) {
								mHttpRequest.abort();
							}
							break mime_type;
						}

						bytesSoFar += len;
					} else {
						// Success requires the byte count to equal the expected total exactly. A
						// short body reports 803.
						if (bytesSoFar == contentLength) {
							mListener.onFinish();
							errorCode = 0;
							break mime_type;
						} else {
							errorCode = 803;
							mHttpRequest.abort();
							canRetry();
							break mime_type;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 807;
			if (mHttpRequest != null) {
				mHttpRequest.abort();
			}
		} finally {
			if (mWakeLock != null) {
				mWakeLock.release();
			}

			if (mHttpRequest instanceof HttpPost && ((HttpPost) mHttpRequest).getEntity() != null) {
				try {
					((HttpPost) mHttpRequest).getEntity().getContent().close();
				} catch (IOException e) {
				}
			}

			if (mHttpClient != null) {
				// Each run builds its own client, so its connection manager is shut down here.
				mHttpClient.getConnectionManager().shutdown();
				mHttpClient = null;
			}

			// A cancelled request never reports an error, even if one occurred.
			if (errorCode != 0 && !mCancel) {
				if (retry) {
					run();
				} else {
					mListener.onError(errorCode);
				}
			}
		}
	}
	/** Download Task Stop */

}
