/*
 * Keeps the JVM-wide HTTP proxy system properties and a local ProxyServer in step with the network
 * type reported by a ServiceConfig. updateNetworkProxy does nothing when the APN string is
 * unchanged. Otherwise it stops any running ProxyServer and starts a new one only if the APN
 * contains WAP. It then sets or removes http.proxyHost and http.proxyPort, depending on the
 * provider's proxy host. The singleton keeps the provider from its first call.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.system.ApnAccessorType;

import java.util.Properties;

import org.apache.http.HttpHost;

public class ProxyManager {
	public static ProxyManager instance = null;
	/**
	 * Holds the last APN seen; removeProxy overwrites it with the WIFI name, and the next update
	 * compares against that.
	 */
	private String networkType;
	private ProxyServer proxyServer;
	private ServiceConfig proxyProvider;
	
	private ProxyManager(Context context, ServiceConfig providerOption) {
		this.proxyProvider = providerOption;
	}
	
	public static ProxyManager getInstance(Context context, ServiceConfig provider) {
		if (null == ProxyManager.instance) {
			ProxyManager.instance = new ProxyManager(context , provider);
		}
		return ProxyManager.instance;
	}
	
    private void applyProxy() {
    	
    	HttpHost httpHost = proxyProvider.getProxyHost();
    	Logging.d("WoMusic_HttpProxyManager", "setProxy host="+httpHost);
    	if (httpHost != null) {
	    	Properties props = System.getProperties();
	    	// System properties apply to the whole process, so every HTTP client that reads them
	    	// uses this proxy.
	    	props.put("proxySet", "true");
	        props.setProperty("http.proxyHost", httpHost.getHostName());
	        props.setProperty("http.proxyPort", Integer.toString(httpHost.getPort()));
	        Logging.d("WoMusic_HttpProxyManager", "proxy:" + httpHost.getHostName());
			Logging.d("WoMusic_HttpProxyManager", "port:" + httpHost.getPort());
    	} else {
    		// With no host, removeProxy clears the properties and also stops a server that was
    		// started just before for a WAP network.
    		removeProxy();
    	}
    	
    }
    
    public void removeProxy() {
    	Logging.d("WoMusic_HttpProxyManager", "removeProxy");
    	networkType = ApnAccessorType.WIFI.toString();
    	Properties props = System.getProperties();
        props.remove("http.proxyHost");
        props.remove("http.proxyPort");
        
        if (this.proxyServer != null) {
        	this.proxyServer.stop();
        }
    }

    public void updateNetworkProxy() {
    	String newNet = proxyProvider.getApn();
    	Logging.d("WoMusic_HttpProxyManager", "setNetworkProxy net="+networkType);
    	if (newNet.equals(networkType)) {
    		return ;
    	}
    	networkType = newNet;
    
		
		// The substring check is case-sensitive: an APN named NETWAP matches, netwap does not.
		if (networkType.indexOf("WAP") >= 0) {
			
			if (this.proxyServer != null) {
				Logging.d("WoMusic_HttpProxyManager", "setNetworkProxy stop old");
	        	this.proxyServer.stop();
	        	this.proxyServer = null;
	        }
			// Always true here, because the block above nulls any old server; each change into a
			// WAP network starts a new one.
			if (this.proxyServer == null) {
		        this.proxyServer = new ProxyServer(null);
				
		        try {
		        	Logging.d("WoMusic_HttpProxyManager", "setNetworkProxy start new");
					proxyServer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (this.proxyServer != null) {
				Logging.d("WoMusic_HttpProxyManager", "setNetworkProxy not WAP stop old");
	        	this.proxyServer.stop();
	        	this.proxyServer = null;
	        }
		}
		
		applyProxy();
    }

}
