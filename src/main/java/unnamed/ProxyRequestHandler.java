/*
 * Answers each request to the local proxy by fetching the same path from ProxyServer.targetUrl and
 * streaming it back. Only GET, HEAD and POST are accepted; HEAD gets audio/mpeg at once and makes
 * no upstream call. For GET and POST the upstream opens through MultiConnectionStream. If the
 * upstream returns a WAP WML page, the stream is reopened, up to three opens in all. GET responses
 * stream the upstream body with its length, and any content type containing mp3 is reported as
 * audio/mpeg.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;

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

class ProxyRequestHandler implements HttpRequestHandler {
	final ProxyServer server; 
	private static final int MAX_OPEN_ATTEMPTS = 3;

	public ProxyRequestHandler(ProxyServer server, String docRoot) {
		super();
		this.server = server;
	}

	public void handle(final HttpRequest request, final HttpResponse response,
			final HttpContext context) throws HttpException, IOException {
		// Uppercasing with a fixed locale accepts lowercase methods, and the result does not
		// depend on the device locale.
		String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
		Logging.d("WoMusic_HttpProxyServer", "handle_1_ METHOD: "+method);
		if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
			// HttpService turns this exception into a 501 response for the client.
			throw new MethodNotSupportedException(method + "handle method not supported");
		}
		if( method.equals("HEAD") ){
			response.setStatusCode(HttpStatus.SC_OK);
			response.setHeader("Content-Type", "audio/mpeg");
			return;
		}
		InputStreamEntity body = null;
		String target = request.getRequestLine().getUri();
		Logging.d("WoMusic_HttpProxyServer", "handle_2_ target: "+target);

		// Drops one trailing slash because the request URI brings its own, so base B/ plus /a.mp3
		// becomes B/a.mp3 rather than B//a.mp3. The field is static and shared, so the trimmed
		// value stays for later requests.
		if (server.targetUrl.endsWith("/")) {
			server.targetUrl = server.targetUrl.substring(0, server.targetUrl.length() - 1);
		}
		
		String urlStr = server.targetUrl + target;
        URL handle_url = new URL(urlStr);
		Logging.d("WoMusic_HttpProxyServer", "handle_3_ start() handle__url="+handle_url);

		Logging.d("WoMusic_HttpProxyServer", "handle_4_ new HttpInputStreamMgr");
		final MultiConnectionStream has = new MultiConnectionStream(handle_url);
		String contentType = null;
		int attempts = 0;
		// Reopen while the connection answers with a WAP WML page instead of the content, up to
		// MAX_OPEN_ATTEMPTS times
		do {
			
			// Skipped on the first pass, while contentType is still null; on later passes the WML
			// response is closed before reopening.
			if (null != contentType) {
				has.close();
			}
			// Counts opens: the fourth attempt throws, so at most three WML answers are read.
			if (++attempts > MAX_OPEN_ATTEMPTS) {
				throw new ProtocolException("Upstream keeps answering with WML: " + urlStr);
			}
			Logging.d("WoMusic_HttpProxyServer", "handle_5_ connection open");
			has.open();
			contentType = has.getContentType();
			
			Logging.d("WoMusic_HttpProxyServer", "handle_6_ connection getContent type:"+contentType);
			
		} while (null != contentType
				&& contentType.contains("text/vnd.wap.wml"));

		long length = has.getTotalLength();
		
		// Only GET gets a body. For POST the upstream is opened and closed again, and the response
		// keeps its defaults.
		if( method.equals("GET") ){
			Logging.d("WoMusic_HttpProxyServer", "handle_7_ connection getContent length:"+length);
			// The entity reads straight from has, so the upstream stays open until HttpService has
			// written the body.
			body = new InputStreamEntity(has, length);
			response.setStatusCode(HttpStatus.SC_OK);
			if(contentType != null && contentType.indexOf("mp3") >= 0){
				response.setHeader("Content-Type", "audio/mpeg");
			} else {
				response.setHeader("Content-Type", contentType);
			}
			response.setEntity(body);
		} else {
			has.close();
		}
		Logging.d("WoMusic_HttpProxyServer", "handle_8_ requset is over");
	}
}
