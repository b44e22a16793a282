/*
 * Answers requests on the local proxy by fetching the same path from the shared
 * WidgetProxyServer.baseUrl and streaming it back. HEAD gets an immediate 200 with audio/mpeg and
 * no upstream fetch. GET and POST open a StreamManager on the upstream URL and reopen it while it
 * reports a WML type. GET then sends the upstream bytes as the response body with the upstream
 * length.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.ProtocolException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

class WidgetProxyRequestHandler implements HttpRequestHandler {

	final WidgetProxyServer owner;
	private static final int MAX_OPEN_ATTEMPTS = 3;

	public WidgetProxyRequestHandler(WidgetProxyServer server, String url) {
		owner = server;
	}

	public void handle(final HttpRequest request, final HttpResponse response,
			final HttpContext context) throws HttpException, IOException {

		final String method = request.getRequestLine().getMethod()
				.toUpperCase(Locale.ENGLISH);
		Log.i("METHOD", "METHOD: " + method + ", time = "
				+ System.currentTimeMillis());
		if (!method.equals("GET") && !method.equals("HEAD")
				&& !method.equals("POST")) {
			throw new MethodNotSupportedException(method
					+ " method not supported");
		}
		Log.i("somusic",method);

		if (!method.equals("HEAD")) {
			final String withfile = request.getRequestLine().getUri();

			// Trims one trailing slash so that joining it with a path starting with "/" gives no
			// double slash: a base ending in "/x/" joined with "/a.mp3" ends in "/x/a.mp3".
			if (owner.baseUrl.endsWith("/")) {
				owner.baseUrl = owner.baseUrl.substring(0,
						owner.baseUrl.length() - 1);
			}

			String realUrl = owner.baseUrl + withfile;
			URL url;
			String type;
			
			url = new URL(realUrl);
			URL base = new URL(owner.baseUrl);
			// A path not starting with "/" could change where the joined URL points, for example
			// by extending the host part. The joined URL must therefore keep the base's protocol,
			// host and port.
			if (!withfile.startsWith("/")
					|| !base.getProtocol().equalsIgnoreCase(url.getProtocol())
					|| !base.getHost().equalsIgnoreCase(url.getHost())
					|| base.getPort() != url.getPort()) {
				throw new ProtocolException("Invalid request URI: " + withfile);
			}
			StreamManager currentStream = null;
			int attempts = 0;
			// Reopens from offset 0 while the type reports WML, up to MAX_OPEN_ATTEMPTS times.
			do {
				if (currentStream != null) {
					currentStream.close();
				}
				if (++attempts > MAX_OPEN_ATTEMPTS) {
					throw new ProtocolException("Upstream keeps answering with WML: " + realUrl);
				}
				currentStream = new StreamManager(url);
				Log.i("somusic","connection open");
				currentStream.open();
				type = currentStream.getContentTypeValue();
				Log.i("somusic","connection getContent type:"+type);
			} while (type != null && type.contains("text/vnd.wap.wml"));
			
			// This is the total resource length learned when the first window opened.
			long len = currentStream.getContentLengthValue();
			
			if (method.equals("GET")) {
				Log.i("somusic","connection getContent length:"+len);
				InputStreamEntity body = new InputStreamEntity(currentStream,
						len);
				response.setStatusCode(HttpStatus.SC_OK);
				
				// The type is the URL's file extension when it has one, so "mp3" maps to
				// audio/mpeg and other values pass through unchanged.
				if(type != null && type.indexOf("mp3") >= 0) {
					response.setHeader("Content-Type", "audio/mpeg");
				}else {
					response.setHeader("Content-Type", type);
				}
				
				response.setEntity(body);
			} else {
				// POST closes the stream without setting a status or an entity.
				currentStream.close();
			}
			Log.i("somusic", "hanler requset is over");
		} else {
			response.setStatusCode(HttpStatus.SC_OK);
			response.setHeader("Content-Type", "audio/mpeg");
		}

	}
}
