package com.iflytek.womusicplugin.utility;

import android.content.Context;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.util.Properties;

public class HttpProxyManager {
	/**
	 * Set only by init(). getInstance() without a context returns null until then.
	 */
	public static HttpProxyManager mInstance = null;
	private HttpProxyServer mHttpPlayerProxy;
	private APNMgr.NetworkType mNetworkType;
	private String mBasicLogin = null;
	private Context mContext;

	private HttpProxyManager(Context c) {

		mContext = c;

	}

	/**
	 * get network manager with context
	 * @param c network context
	 * @return network manager
	 */
	public static HttpProxyManager getInstance(Context c) {
		// The context from the first call is kept, and later contexts are ignored.
		HttpProxyManager.init(c);
		return mInstance;
	}

	/**
	 * init context for network
	 * @param c network context
	 */
	public static void init(Context c) {
		if (mInstance == null) {
			mInstance = new HttpProxyManager(c);
		}
	}

	/**
	 * get an instance with its singleton 
	 * @return network manager
	 */
	public static HttpProxyManager getInstance() {
		return mInstance;
	}
	
	/**
	 * judge with net type
	 */
	public void setNetworkProxy() {
		APNMgr.NetworkType networkType = APNMgr.getInstance(mContext)
				.getAPNType();
		// Nothing happens unless the type changed since the last call.
		if (mNetworkType != networkType) {
			mNetworkType = networkType;
			// WAP types get a fresh local HttpProxyServer that replaces any running one. Start
			// failures are only logged.
			if (mNetworkType == APNMgr.NetworkType.WAP
					|| mNetworkType == APNMgr.NetworkType._3GWAP) {
				if (mHttpPlayerProxy != null) {
					mHttpPlayerProxy.stop();
					mHttpPlayerProxy = null;
				}
				if (mHttpPlayerProxy == null) {
					mHttpPlayerProxy = new HttpProxyServer(null);
					try {
						mHttpPlayerProxy.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (mHttpPlayerProxy != null) {
					mHttpPlayerProxy.stop();
					mHttpPlayerProxy = null;
				}
			}
			setProxy();
		}

	}
	
	/**
	 * problem with the apn is a proxy ,and set some attribute for HttpURLConnection
	 */
	private void setProxy() {
		if (mContext != null) {
			WoMusicPluginFactory.log("debug", "setProxy");
			APNMgr apnMgr = APNMgr.getInstance(mContext);
			APNMgr.APNEntity apnEntiry = apnMgr.getDefaultAPN();
			if (apnEntiry != null && apnEntiry.getProxy() != null
					&& apnEntiry.getPort() != null) {
				// These are JVM-wide properties, so every HttpURLConnection in the process uses
				// the APN proxy.
				Properties prop = System.getProperties();
				prop.put("proxySet", "true");
				prop.setProperty("http.proxyHost", apnEntiry.getProxy());
				prop.setProperty("http.proxyPort", apnEntiry.getPort());
				WoMusicPluginFactory.log("debug", "proxy:" + apnEntiry.getProxy());
				WoMusicPluginFactory.log("debug", "port:" + apnEntiry.getPort());
			} else {
				removeProxy();
			}

			if (apnEntiry != null && apnEntiry.getUser() != null
					&& apnEntiry.getPassword() != null) {
				String authentication = (apnEntiry.getUser()) + ":"
						+ apnEntiry.getPassword();
				// Basic-auth value. For example, "user:pass" becomes "dXNlcjpwYXNz".
				mBasicLogin = Base64.encode(authentication.getBytes());
			} else {
				mBasicLogin = null;
			}
		} else {
			removeProxy();
			mBasicLogin = null;
		}

	}

	public void removeProxy() {
		// When called from setProxy, this overwrites the type just stored with NET. The proxy
		// server is stopped, but its reference is kept.
		mNetworkType = APNMgr.NetworkType.NET;
		Properties prop = System.getProperties();
		prop.remove("http.proxyHost");
		prop.remove("http.proxyPort");
		mBasicLogin = null;
		if (mHttpPlayerProxy != null) {
			mHttpPlayerProxy.stop();
		}
	}
	
	/**
	 * get the base64 encoded "user:password" login of the apn
	 * @return the encoded login, or null
	 */
	public String getLoginName() {
		return mBasicLogin;
	}

}
