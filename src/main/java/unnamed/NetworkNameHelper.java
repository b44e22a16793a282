/*
 * Names the connection for display: "Wifi" when the preferred connected network is Wi-Fi,
 * otherwise the current APN name. It falls back to "Wifi" when no APN name is found.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络名称获得类
 */
public class NetworkNameHelper {
	public final static String getCarrierName(Context context){
		String carrierName = "Wifi";
		int netType = NetworkStatus.getInstance(context).getNetworkType();
		if(netType != ConnectivityManager.TYPE_WIFI){
			ApnInfo apnInfo = ApnManager.getInstance(context).getCurrentApn();
			if(apnInfo != null && apnInfo.getApn() != null){
				carrierName = apnInfo.getApn();
			}
		}
		return carrierName;
	}
}
