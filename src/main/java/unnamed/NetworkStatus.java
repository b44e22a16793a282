/*
 * Singleton over ConnectivityManager giving the connected network type, with Wi-Fi preferred, and
 * the active network's APN name. The active NetworkInfo is captured once at construction, so
 * getApnName reports that snapshot, while getNetworkType queries the system on every call.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
    private static NetworkStatus instance = null;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;

    private NetworkStatus(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
    }

    public static NetworkStatus getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStatus(context);
        }
        return instance;
    }

    /**
     * 返回网络种类，WIFI优先于APN。
     * 
     * @return 网络种类
     */
    public int getNetworkType() {
        // A result of -1 means no connected network was found.
        int type = -1;
        NetworkInfo[] networkInfos = this.connectivityManager
                .getAllNetworkInfo();
        if ((networkInfos != null) && (networkInfos.length > 0)) {
            for (NetworkInfo info : networkInfos) {
                if (info.isConnected()) {
                    // Once Wi-Fi is recorded, the loop stops; otherwise the last connected entry
                    // wins. So both mobile-then-Wi-Fi and Wi-Fi-then-mobile give Wi-Fi.
                    if (type == ConnectivityManager.TYPE_WIFI)
                        break;
                    type = info.getType();
                }
            }
        }
        return type;
    }

    public String getApnName() {
        return networkInfo != null ? networkInfo.getExtraInfo() : null;
    }
}
