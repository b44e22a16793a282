/*
 * Serves one accepted HTTP server connection on its own thread. It passes each request on that
 * connection to the shared HttpService until the connection closes or the thread is interrupted. A
 * protocol violation, a client close or any other exception ends the loop. An I/O error is also
 * appended as a stack trace to a log file on external storage, if that file already exists. The
 * finally block shuts the connection down however the loop ended.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

class ConnectionThread extends Thread {

	final WidgetProxyServer owner;
	private final HttpService service;
	private final HttpServerConnection connection;

	public ConnectionThread(WidgetProxyServer server, HttpService service,
			HttpServerConnection connection) {
		super();
		this.owner = server;
		this.service = service;
		this.connection = connection;
	}

	public void run() {
		Log.i("somusic", "New connection thread");

		// One context serves the whole connection, so attributes stored while handling one request
		// stay visible to later requests on the same connection.
		HttpContext context = new BasicHttpContext(null);
		try {
			// Each handleRequest call serves one request and response, so the loop is what keeps a
			// connection open for further requests.
			while (!Thread.interrupted() && this.connection.isOpen()) {
				Log.i("somusic", "httpservice handleRequest");
				this.service.handleRequest(this.connection, context);
			}
		} catch (ConnectionClosedException ex) {
			System.err.println("Client closed connection");
		} catch (IOException ex) {
			System.err.println("I/O error: " + ex.getMessage() + "\n"
					+ ex.toString());
			Log.i("somusic",
					"I/O error: " + ex.getMessage() + "\n" + ex.toString());
			try {
				File file = new File("/sdcard/somusic.log");
				// The log file is only appended to and never created; without it the trace goes to
				// standard error.
				if (file.exists()) {
					FileOutputStream out = new FileOutputStream(file, true);
					PrintStream ps = new PrintStream(out);
					ex.printStackTrace(ps);
					ps.close();
				} else {
					ex.printStackTrace();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} catch (HttpException ex) {
			System.err.println("Unrecoverable HTTP protocol violation: "
					+ ex.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				this.connection.shutdown();
			} catch (IOException ignore) {
			}
		}
	}
}
