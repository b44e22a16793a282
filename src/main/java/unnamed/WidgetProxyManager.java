/*
 * Keeps a process-wide proxy setup in step with the network type reported by ApnManager. A change
 * to WAP or 3G WAP starts a local WidgetProxyServer, and any other type stops it. Then the current
 * APN's proxy host and port are copied into the JVM-wide http.proxyHost and http.proxyPort
 * properties that HttpURLConnection consults, and a Base64 user:password credential is built.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.iflytek.yd.util.security.Base64;

import java.util.Properties;

public class WidgetProxyManager {
	private ApnNetworkType networkType;
	private WidgetProxyServer proxyServer;
	private String proxyAuth = null;
	private Context context;

	private WidgetProxyManager(Context context) {
		this.context = context;
	}

	public static WidgetProxyManager instance = null;

	public static WidgetProxyManager getInstance() {
		return instance;
	}

	/**
	 * Creates the instance on first use, and later contexts are ignored. The no-argument
	 * getInstance returns null until then.
	 */
	public static WidgetProxyManager getInstance(Context context) {
		init(context);
		return instance;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new WidgetProxyManager(context);
		}
	}

	private void applyProxy() {
		if (this.context != null) {
			Log.d("debug", "setProxy");
			ApnInfo apn = ApnManager.getInstance(this.context).getCurrentApn();
			if (apn != null && apn.getProxy() != null
					&& apn.getPort() != null) {
				System.getProperties().put("proxySet", "true");
				System.getProperties().setProperty("http.proxyHost",
						apn.getProxy());
				System.getProperties().setProperty("http.proxyPort",
						apn.getPort());
				Log.i("debug","proxy:"+apn.getProxy());
				Log.i("debug","port:"+apn.getPort());
			} else {
				// resetProxy also sets networkType to NET and stops any proxy server, so the next
				// onNetworkChanged compares against NET.
				resetProxy();
			}

			if(apn != null &&
					apn.getUser() != null && apn.getPassword() != null) {
				
				String userAuth = apn.getUser()+ ":" + apn.getPassword();
				// Encodes the "user:password" bytes in the platform default charset.
				this.proxyAuth = Base64.encode(userAuth.getBytes());
			}else {
				this.proxyAuth = null;
			}
			
		} else {
			resetProxy();
			this.proxyAuth = null;
		}
	}

	public void onNetworkChanged() {
		ApnNetworkType newType = ApnManager.getInstance(context).getNetworkType();
		// Acts only when the type actually changed, so repeated notifications do nothing.
		if (networkType != newType) {
			networkType = newType;
			if (networkType == ApnNetworkType.WAP
					|| networkType == ApnNetworkType._3GWAP) {
				if (proxyServer == null) {
					proxyServer = new WidgetProxyServer(null);
					try {
						proxyServer.start();
					} catch (Exception e) {
						e.printStackTrace();
						// A server that failed to start is dropped, leaving proxyServer null.
						proxyServer = null;
					}
				}
			} else {
				if (proxyServer != null) {
					proxyServer.stop();
					proxyServer = null;
				}
			}
			applyProxy();
		}
	}

	public void resetProxy() {
		this.networkType = ApnNetworkType.NET;
		Properties props = System.getProperties();
		props.remove("http.proxyHost");
		props.remove("http.proxyPort");
		proxyAuth = null;

		if (this.proxyServer != null) {
			this.proxyServer.stop();
			this.proxyServer = null;
		}
	}

}
