/*
 * Accepts loopback connections on the proxy port and hands each one to its own daemon
 * WorkerThread. The constructor binds the server socket at once, so a busy port fails before the
 * thread starts. It also sets up an HttpCore service with date, server, content and
 * connection-control interceptors and one ProxyRequestHandler for every path. run loops until the
 * thread is interrupted or accept fails. shutdown interrupts the thread and closes the socket,
 * which makes a blocked accept throw and ends the loop.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;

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

class RequestListenerThread extends Thread {
	final ProxyServer	owner;
	private final HttpService service;
	private final ServerSocket serverSocket;
	private final HttpParams params;
	private Thread worker;

	public RequestListenerThread(final ProxyServer owner, int port, String path) throws IOException {
		super();
		this.owner = owner;
		// Backlog 0 selects the platform default, and a null host name resolves to the loopback
		// address, so only this device can connect.
		this.serverSocket = new ServerSocket(port, 0, InetAddress.getByName(null));
		this.params = new BasicHttpParams();
		// Accepted connections get a 30-second read timeout, 10 KB buffers, no stale check and
		// TCP_NODELAY.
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
		// The * pattern sends every request URI to the single handler.
		registry.register("*", new ProxyRequestHandler(this.owner,path));

		this.service = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),new DefaultHttpResponseFactory());
		this.service.setParams(this.params);
		this.service.setHandlerResolver(registry);
	}

	public void shutdown() {
		// An interrupt alone does not unblock accept; closing the socket does, by making accept
		// throw.
		interrupt();
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Logging.d("WoMusic_HttpProxyServer", "RequestListenerThread is Running PORT"+serverSocket.getLocalPort());
		while (!Thread.interrupted()) {
			try {
				Logging.d("WoMusic_HttpProxyServer", "RequestListenerThread is waiting");
				Socket socket = this.serverSocket.accept();
				Logging.d("WoMusic_HttpProxyServer", "RequestListenerThread got a request.");
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				Logging.d("WoMusic_HttpProxyServer", "Incoming connection from "+ socket.getInetAddress());
				try {
					conn.bind(socket, this.params);
				} catch (IOException e) {
					Logging.e("WoMusic_HttpProxyServer", "bind IOException" , e);
					// A connection that fails to bind is closed, and the loop keeps listening.
					socket.close();
					continue;
				}
				Logging.d("WoMusic_HttpProxyServer", "RequestListenerThread is handling request: start work thread");
				// Only the latest worker is kept in this field; earlier workers keep running on
				// their own.
				this.worker = new WorkerThread(this.owner, this.service, conn);
				// Daemon workers do not keep the JVM alive, unlike the listener, which ProxyServer
				// marks non-daemon.
				this.worker.setDaemon(true);
				this.worker.start();
			} catch (InterruptedIOException ex) {
				Logging.e("WoMusic_HttpProxyServer", "InterruptedIOException" , ex);
				break;
			} catch (IOException e) {
				Logging.e("WoMusic_HttpProxyServer", "IOException" , e);
				break;
			}
		}
	}
}
