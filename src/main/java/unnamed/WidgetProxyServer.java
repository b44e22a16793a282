/*
 * Holds the static upstream base URL and port 8042 for the local proxy. start launches a
 * non-daemon ProxyListenerThread on that port, and stop shuts it down.
 */
package unnamed;

public class WidgetProxyServer {
	public static String baseUrl = null;
	public static int port = 8042;
	private ProxyListenerThread server;

	public WidgetProxyServer(String url) {
		baseUrl = url;
	}

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	public void start() {
		server = new ProxyListenerThread(this, port, "/");
		server.setDaemon(false);
		server.start();
	}

	public void stop() {
		server.shutdown();
	}
}
