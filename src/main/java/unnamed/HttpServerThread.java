/*
 * Runs a small blocking HTTP server on its own thread. It accepts one client at a time, handles
 * one request on each connection and closes it, and routes every URI to the single handler it was
 * given. stopServer closes the listening socket, which ends the accept loop.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class HttpServerThread extends Thread {
    private int port;

    private volatile boolean running = false;

    private volatile ServerSocket serverSocket;

    private HttpService httpService;

    private HttpContext httpContext;

    private HttpParams httpParams;

    private HttpRequestHandler handler;

    public HttpServerThread(int port, HttpRequestHandler handler) {
        this.port = port;
        this.handler = handler;
        setName("HttpServerThread");
    }

    /**
     * Handles one request and returns; run then shuts the connection down, so connections are
     * never kept alive. Protocol and I/O errors are logged, and the loop goes on.
     */
    private void handleConnection(DefaultHttpServerConnection conn) {
        try {
            httpService.handleRequest(conn, httpContext);
        } catch (HttpException ex) {
            Logging.e("HttpServerThread", "", ex);
        } catch (ConnectionClosedException ex) {
            Logging.e("HttpServerThread", "", ex);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The interceptors add Date, Server, content-length or chunking, and Connection headers to
     * each response. Sockets time out after 30 seconds of no data, with Nagle's algorithm turned
     * off.
     */
    private void setupServer() throws IOException {
        BasicHttpProcessor httpproc = new BasicHttpProcessor();
        httpproc.addInterceptor(new ResponseDate());
        httpproc.addInterceptor(new ResponseServer());
        httpproc.addInterceptor(new ResponseContent());
        httpproc.addInterceptor(new ResponseConnControl());
        httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());
        httpParams = new BasicHttpParams();
        httpParams
                .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000)
                .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 10240)
                .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");

        // Set the HTTP parameters
        httpService.setParams(httpParams);
        HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
        // The "*" pattern sends every request path to the one handler.
        registry.register("*", handler);
        httpService.setHandlerResolver(registry);
        serverSocket = new ServerSocket(port);
        httpContext = new BasicHttpContext();
    }

    /**
     * Closing the socket makes a blocked accept throw. That exception ends run, whose catch calls
     * this method again, which then finds the socket null and does nothing.
     */
    public synchronized void stopServer() {
        running = false;
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
                serverSocket = null;
            }
        } catch (IOException e) {
            Logging.e("HttpServerThread", "close error ", e);
        }
    }

    @Override
    public void run() {
        try {
            Logging.d("HttpServerThread", "run .... port=" + port);
            // Setup runs only if no socket exists yet; a bind failure on the port throws
            // IOException and ends the thread at once.
            if (this.serverSocket == null) {
                setupServer();
            }
            running = true;
            while (running && !Thread.interrupted()) {
                // A local copy is used because stopServer can set the field to null between the
                // null check and accept.
                ServerSocket server = serverSocket;
                if (server == null) {
                    break;
                }
                Socket socket = server.accept();
                Logging.d("HttpServerThread",
                        "run accept new client:" + socket.getInetAddress().getHostAddress());
                DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
                try {
                    serverConnection.bind(socket, httpParams);
                } catch (IOException e) {
                    Logging.e("HttpServerThread", "bind error ", e);
                    socket.close();
                    continue;
                }
                Logging.d("HttpServerThread", "run handleClient ..");
                handleConnection(serverConnection);
                Logging.d("HttpServerThread", "runclose client ..");
                serverConnection.shutdown();
            }
        } catch (IOException e) {
            running = false;
            Logging.i("HttpServerThread", "run finish " + e.getMessage());
            stopServer();
        }
    }
}
