/*
 * Runs a small HTTP server for its owner on a local port. The constructor opens the listening
 * socket, sets the connection parameters and routes every request path to one request handler. run
 * then accepts connections until interrupted or until accept fails, binding each socket and
 * serving it on its own daemon ConnectionThread. shutdown ends the loop by interrupting the thread
 * and closing the socket.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * WidgetProxyServer的监听线程: 在本机端口上接收连接, 每个连接交给一个ConnectionThread,
 * 请求由WidgetProxyRequestHandler处理.
 */
class ProxyListenerThread extends Thread {
	final WidgetProxyServer owner;
	private final HttpService service;
	private final ServerSocket serverSocket;
	private final HttpParams params;

	public ProxyListenerThread(WidgetProxyServer owner, int port, String path) {
		this.owner = owner;
		ServerSocket socket = null;
		try {
			// getByName(null) yields the loopback address, so only local clients can connect; a
			// backlog of 0 leaves the queue length to the platform. If opening fails, the socket
			// stays null and run returns at once.
			socket = new ServerSocket(port, 0, InetAddress.getByName(null));
		} catch (IOException e) {
			Log.e("somusic", "listen on " + port + " failed", e);
		}
		this.serverSocket = socket;
		this.params = new BasicHttpParams();
		// Each bound connection gets a 30 s read timeout, 10 KB socket buffers, no stale check and
		// Nagle switched off.
		this.params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000)
				.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 10 * 1024)
				.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
				.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
				.setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");

		BasicHttpProcessor httpproc = new BasicHttpProcessor();
		httpproc.addInterceptor(new ResponseDate());
		httpproc.addInterceptor(new ResponseServer());
		httpproc.addInterceptor(new ResponseContent());
		httpproc.addInterceptor(new ResponseConnControl());

		HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
		// The "*" pattern sends every request path to the same handler.
		registry.register("*", new WidgetProxyRequestHandler(owner, path));

		this.service = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),
				new DefaultHttpResponseFactory());
		this.service.setParams(this.params);
		this.service.setHandlerResolver(registry);
	}

	public void shutdown() {
		// Interrupting alone does not wake a thread blocked in accept. Closing the socket makes
		// accept throw, which ends the loop.
		interrupt();
		if (serverSocket == null) {
			return;
		}
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		if (serverSocket == null) {
			return;
		}
		while (!Thread.interrupted()) {
			try {
				Socket socket = this.serverSocket.accept();
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				try {
					conn.bind(socket, this.params);
				} catch (IOException e) {
					Log.e("somusic", "bind failed", e);
					// A socket that could not be bound is closed here, because no worker will own
					// it.
					socket.close();
					continue;
				}
				// Daemon workers do not keep the process alive, and the loop returns to accept
				// without waiting for the connection.
				Thread worker = new ConnectionThread(this.owner, this.service, conn);
				worker.setDaemon(true);
				worker.start();
			} catch (InterruptedIOException ex) {
				break;
			} catch (IOException e) {
				Log.e("somusic", "accept failed", e);
				break;
			}
		}
	}
}
