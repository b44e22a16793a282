/*
 * Starts and stops a local HTTP listener on port 8039 that forwards requests to targetUrl. Both
 * fields are static and shared, and each new instance overwrites the target. stop ends only the
 * most recently started listener.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;

import java.io.IOException;

public class ProxyServer {
	public static int port = 8039;
	public static String targetUrl;
	private RequestListenerThread server;

	public ProxyServer(String url) {
		ProxyServer.targetUrl = url;
		
	}
	
	public static void setTargetUrl(String url) {
		targetUrl = url;
	}
	
	public void start() throws IOException {
		Logging.d("WoMusic_HttpProxyServer", "start()");
		server = new RequestListenerThread(this,port, "/");
		server.setDaemon(false);
		server.start();
		Logging.d("WoMusic_HttpProxyServer", "start() end");
	}
	
	public void stop() {
		Logging.d("WoMusic_HttpProxyServer", "stop ");
		if( server != null ){
			server.shutdown();
		}
	}

}
