/*
 * Serves one accepted connection by passing it to the shared HttpService again and again, so a
 * keep-alive client can send several requests. The loop ends when the thread is interrupted, the
 * connection closes or an error is thrown. Every exit is logged and then shuts the connection
 * down, so each worker releases the connection it was given.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

class WorkerThread extends Thread {

	final ProxyServer owner;
	private final HttpService service;
	private final HttpServerConnection connection;

	public WorkerThread(final ProxyServer owner, final HttpService service, final HttpServerConnection conn) {
		super();
		this.owner = owner;
		this.service = service;
		this.connection = conn;
	}

	@Override
	public void run() {
		Logging.d("WoMusic_HttpProxyServer", "WorkerThread is running");
		Logging.d("WoMusic_HttpProxyServer", "New connection thread");
		// One context serves the connection and is reused for all of its requests.
		HttpContext context = new BasicHttpContext(null);
		try {
			while (!Thread.interrupted() && this.connection.isOpen()) {
				Logging.d("WoMusic_HttpProxyServer", "httpservice handleRequest");
				Logging.d("WoMusic_HttpProxyServer", "WorkerThread: handle request");
				this.service.handleRequest(this.connection, context);
			}
		} catch (ConnectionClosedException ex) {
			System.err.println("Client closed connection");
		} catch (IOException ex) {
			Logging.d("WoMusic_HttpProxyServer", "IOException" , ex);
		} catch (HttpException ex) {
			Logging.d("WoMusic_HttpProxyServer", "HttpException" , ex);
		} catch (Exception e) {
			Logging.d("WoMusic_HttpProxyServer", "Exception" , e);
		} finally {
			try {
				// Runs on every exit path and force-closes the socket without flushing.
				this.connection.shutdown();
			} catch (IOException ignore) {Logging.d("WoMusic_HttpProxyServer", "shutdown IOException ignore");}
		}
	}
}
