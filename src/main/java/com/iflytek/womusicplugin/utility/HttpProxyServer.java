package com.iflytek.womusicplugin.utility;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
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

/** 
 * 
 *  本地HTTP代理服务器，用于从网络下载数据同时送数据给播放器
 */
public class HttpProxyServer {
    /**
     * Registered under the pattern "*", so it receives every request the service reads, whatever
     * its URI.
     */
    class HttpFileHandler implements HttpRequestHandler {

        public HttpFileHandler(final String docRoot) {
            super();
        }

        /**
         * GET opens the upstream URL and answers 200 with its body as a streamed entity. POST
         * opens it, reads the content type and closes it again. HEAD answers with an audio type
         * and makes no upstream call.
         */
        @Override
        public void handle(
                final HttpRequest request,
                final HttpResponse response,
                final HttpContext context) throws HttpException, IOException {
            // Upper-casing with Locale.ENGLISH keeps the comparisons below independent of the
            // device locale, so "get" matches "GET".
            final String method = request.getRequestLine().getMethod()
                    .toUpperCase(Locale.ENGLISH);
            WoMusicPluginFactory.log(TAG, "METHOD: " + method + ", time = "
                    + System.currentTimeMillis());
            // Any other method, such as PUT, raises MethodNotSupportedException, which HttpService
            // turns into an error response.
            if (!method.equals("GET") && !method.equals("HEAD")
                    && !method.equals("POST"))
                throw new MethodNotSupportedException(method
                        + " method not supported");

            WoMusicPluginFactory.log(TAG, method);

            if (!method.equals("HEAD")) {

                String target;

                target = request.getRequestLine().getUri();
                WoMusicPluginFactory.log(TAG, "target: " + target);
                // Strips one trailing slash from the shared _host, since request URIs normally
                // begin with one: a _host of "x/" and a URI of "/a.mp3" give "x/a.mp3". The
                // trimmed value is written back to the static field, and _host must be non-null
                // here or endsWith throws.
                if (_host.endsWith("/")) {
                    _host = _host.substring(0, _host.length() - 1);
                }
                // The result must be an absolute URL, or the URL constructor throws
                // MalformedURLException. That is an IOException, so it leaves handleRequest and
                // ends the connection in WorkerThread's IOException branch.
                target = _host + target;
                //请求的地址由_host+target组合
                final URL url = new URL(target);
                WoMusicPluginFactory.log(TAG, "new HttpInputStreamMgr");
                final HttpInputStreamMgr mInputStream = new HttpInputStreamMgr(url);
                // 返回WAP页面时重新打开连接
                String ret;
                // Each pass calls open() again on the same object and re-reads the type. The loop
                // ends once the type is null or lacks the WAP marker, and ret keeps that last type
                // for the header below.
                do {
                    WoMusicPluginFactory.log(TAG, "connection open");
                    mInputStream.open();
                    ret = mInputStream.getContentType();
                    WoMusicPluginFactory.log(TAG, "connection getContent type:" + ret);
                } while(ret != null && ret.contains("text/vnd.wap.wml"));
                // A negative length tells InputStreamEntity the size is unknown, and
                // ResponseContent then sends the body chunked on HTTP/1.1 instead of with
                // Content-Length.
                final long contentlen = mInputStream.getContentLength();
                if (method.equals("GET")) {
                    WoMusicPluginFactory.log(TAG, "connection getContent length:" + contentlen);
                    // The stream is not read here. HttpService writes the entity after handle
                    // returns, so the upstream connection stays open until the body has been
                    // copied to the client.
                    final HttpEntity entity = new InputStreamEntity(
                            mInputStream, contentlen);
                    response.setStatusCode(HttpStatus.SC_OK);
                    // Any type containing "mp3", for example "audio/mp3", is replaced by
                    // "audio/mpeg"; other types are passed on unchanged.
                    if (ret != null && ret.indexOf("mp3") >= 0)
                        response.setHeader("Content-Type", "audio/mpeg");
                    else
                        response.setHeader("Content-Type", ret);
                    response.setEntity(entity);
                } else {
                    // Only POST reaches this branch. Upstream was opened just for the type loop,
                    // and the response keeps the status HttpService created it with and gets no
                    // body.
                    mInputStream.close();
                }
                WoMusicPluginFactory.log(TAG, "hanler requset is over");
            } else {
                // HEAD never contacts the upstream host and always reports 200 with audio/mpeg.
                response.setStatusCode(HttpStatus.SC_OK);
                response.setHeader("Content-Type", "audio/mpeg");
            }
        }
    }

    /**
     * Owns the loopback server socket and the HttpService shared by every connection; run()
     * accepts sockets until interrupted or until accept fails.
     */
    class RequestListenerThread extends Thread {
        private final ServerSocket serversocket;
        private final HttpParams params;
        private final HttpService httpService;
        private Thread workerThread;

        public RequestListenerThread(int port, final String docroot)
                throws IOException {
            this.serversocket = new ServerSocket(port, 0,
                    InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
            this.params = new BasicHttpParams();
            // These parameters reach each accepted connection through conn.bind. After 30000 ms
            // without data, a worker's read fails with SocketTimeoutException, and TCP_NODELAY
            // sends small writes at once. The server socket itself gets none of them, so accept()
            // has no time limit.
            this.params
                    .setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000)
                    .setIntParameter(HttpConnectionParams.SOCKET_BUFFER_SIZE,
                            10 * 1024)
                    .setBooleanParameter(
                            HttpConnectionParams.STALE_CONNECTION_CHECK, false)
                    .setBooleanParameter(
                            HttpConnectionParams.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER,
                            "HttpComponents/1.1");
            // Set up the HTTP protocol processor
            final BasicHttpProcessor httpproc = new BasicHttpProcessor();
            // After the handler runs, these add Date, Server (from ORIGIN_SERVER), Content-Length
            // or Transfer-Encoding, and Connection headers to every response.
            httpproc.addInterceptor(new ResponseDate());
            httpproc.addInterceptor(new ResponseServer());
            httpproc.addInterceptor(new ResponseContent());
            httpproc.addInterceptor(new ResponseConnControl());
            // Set up the HTTP service
            final HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
            reqistry.register("*", new HttpFileHandler(docroot));
            // DefaultConnectionReuseStrategy decides after each response whether the connection
            // stays open for another request, which is what keeps WorkerThread's loop going.
            this.httpService = new HttpService(httpproc,
                    new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory());
            this.httpService.setParams(this.params);
            this.httpService.setHandlerResolver(reqistry);
        }

        /**
         * Connections already handed to workers are not closed. Calling this twice does no harm,
         * because closing an already closed ServerSocket does nothing.
         */
        public void stopService() {
            this.interrupt();// 设置中断状态，关闭socket后accept抛出异常退出while
            try {
                this.serversocket.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            WoMusicPluginFactory.log(TAG, "RequestListenerThread is Running");
            WoMusicPluginFactory.log(TAG, "Listening on port "
                    + this.serversocket.getLocalPort());
            // This check only sees an interrupt that arrives between two accepts. One that arrives
            // during accept() takes effect through the socket being closed.
            while (!Thread.interrupted())// 线程中断状态判断，判断是否是中断状态。由于stopService中加入中断状态。可以做为线程退出的一种方式
            {
                try {
                    // Set up HTTP connection
                    WoMusicPluginFactory.log(TAG, "RequestListenerThread is waiting for request");
                    final Socket socket = this.serversocket.accept();
                    WoMusicPluginFactory.log(TAG, "RequestListenerThread got a request, and handling");
                    final DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                    WoMusicPluginFactory.log("Incoming connection from "
                            + socket.getInetAddress());
                    conn.bind(socket, this.params);
                    WoMusicPluginFactory.log(TAG, "RequestListenerThread is handling request: start work thread");
                    // Start worker thread
                    this.workerThread = new WorkerThread(this.httpService,
                            conn);
                    this.workerThread.setDaemon(true);
                    this.workerThread.start();
                } catch (final InterruptedIOException ex) {
                    break;
                } catch (final IOException e) {
                    System.err
                            .println("I/O error initialising connection thread: "
                                    + e.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * Serves the requests of one connection in turn, reusing one HttpContext, and shuts the
     * connection down when it stops.
     */
    class WorkerThread extends Thread {

        private final HttpService httpservice;
        private final HttpServerConnection conn;

        public WorkerThread(final HttpService httpservice,
                final HttpServerConnection conn) {
            super();
            this.httpservice = httpservice;
            this.conn = conn;
        }

        @Override
        public void run() {
            WoMusicPluginFactory.log(TAG, "WorkerThread is running");
            WoMusicPluginFactory.log(TAG, "New connection thread");
            final HttpContext context = new BasicHttpContext(null);
            try {
                // Keep-alive lets one connection carry several requests. A client that sends
                // nothing for 30 s causes a timeout that lands in the IOException branch.
                while (!Thread.interrupted() && this.conn.isOpen()) {
                    WoMusicPluginFactory.log(TAG, "httpservice handleRequest");
                    WoMusicPluginFactory.log(TAG, "WorkerThread: handle request");
                    this.httpservice.handleRequest(this.conn, context);
                }
            } catch (final ConnectionClosedException ex) {
                System.err.println("Client closed connection");
            } catch (final IOException ex) {
                System.err.println("I/O error: " + ex.getMessage()+
                        '\n'+ (ex.toString())); 
                WoMusicPluginFactory.log(TAG, "I/O error: " + ex.getMessage()+
                        '\n'+ (ex.toString())); 
                try {
                    // The stack trace is appended to this file only when it already exists;
                    // otherwise it goes to standard error.
                    File f = new File("/sdcard/somusic.log");
                    if(f.exists()){
                        FileOutputStream fs = new FileOutputStream(f, true);
                        PrintStream ps = new PrintStream(fs);
                        ex.printStackTrace(ps);
                        ps.close();
                    }else{
                        ex.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (final HttpException ex) {
                System.err.println("Unrecoverable HTTP protocol violation: "
                        + ex.getMessage());
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every exit path; shutdown() closes the socket at once without
                    // flushing pending output.
                    this.conn.shutdown();
                } catch (final IOException ignore) {
                }
            }
        }
    }

    public final static String TAG = "HttpProxyServer";

    /**
     * Read only when start() creates the listener, so a new value must be set before start() to
     * take effect.
     */
    public static int LOCAL_HTTP_PROXY_PORT = 8039;
    /**
     * Static, so the last value set through any instance or setHost is used by every handler. It
     * must be set before the first GET or POST arrives.
     */
    public static String _host;
    
    public static void setHost(String host) {
        HttpProxyServer._host = host;
    }

    private RequestListenerThread _requestListenerThread;
    
    public HttpProxyServer(final String host) {
        HttpProxyServer._host = host;
    }
    
    public void setHttpProxyHost(String host) {
        _host = host;
    }
    
    /**
     * Each call binds a fresh listener to LOCAL_HTTP_PROXY_PORT. A second call while the first
     * listener runs throws from the bind and leaves the running listener in the field.
     */
    public void start() throws Exception {
        WoMusicPluginFactory.log(TAG, "start()");
        this._requestListenerThread = new RequestListenerThread(
                LOCAL_HTTP_PROXY_PORT, "/");
        // Non-daemon, so the listener keeps the process alive until stop() closes its socket.
        this._requestListenerThread.setDaemon(false);
        this._requestListenerThread.start();
        WoMusicPluginFactory.log(TAG, "start() end");
    }
    
    public void stop() {
        // Does nothing before start(). The field is not cleared afterwards, so a repeated stop()
        // reaches the same, already stopped listener.
        if (null != this._requestListenerThread) {
            this._requestListenerThread.stopService();
        }
    }
}
