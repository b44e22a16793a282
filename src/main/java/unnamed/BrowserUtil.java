package unnamed;

import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

public class BrowserUtil {

    private static final String TAG = "BrowserUtil";
    
    public static int getAndroidSdkVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppLogger.d(TAG, "getAndroidSDKVersion()|version=" + version);
        return version;
    }
    
    public static Uri getLegalUrl(String uri) {
        Uri returnUri = null;
        AppLogger.d(TAG, "getLegalUrl()|before:url=" + uri);
        if (null != uri && uri.length() != 0) {
            String tempUrl = BrowserUtil.addProtocolHeader(uri);
            if (URLUtil.isNetworkUrl(tempUrl)) {
                AppLogger.d(TAG, "getLegalUrl()|after:url=" + Uri.parse(tempUrl));
                returnUri = Uri.parse(tempUrl);
            } else {
                AppLogger.d(TAG, "------->> url is not NetworkUrl");
            }
        } else {
            AppLogger.d(TAG, "------->> url=null");
        }
        return returnUri;
    }

    public static String addProtocolHeader(String inputUri) {
        AppLogger.d(TAG, "addProtocolHeader()|before:url=" + inputUri);
        String outputUri = null;
        if (null == inputUri) {
            outputUri = "";
        } else if (inputUri.startsWith("file:///") || inputUri.startsWith("http://")
                || inputUri.startsWith("https://") || inputUri.startsWith("content://")) {
            // Already prefixed input is returned unchanged; the prefix check is case-sensitive.
            outputUri = inputUri;
        } else {
            AppLogger.d(TAG, "addProtocolHeader()|after:url=http://" + inputUri);
            outputUri = "http://" + inputUri;
        }
        return outputUri;
    }

}
