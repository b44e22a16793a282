/*
 * Holds server URLs in static fields shared across the whole process. The setter shown logs the
 * new value at warning level and stores it.
 */
package unnamed;

public class RestaurantParamCache {
    private static final String TAG = "Restaurant_ParamCach";
    private static String searchServerUrl = null;
    private static String moreRequestServerUrl = null;
    private static String reviewServerUrl = null;

    /**
     * 设置增量下载请求服务器
     */
    public static void setMoreRequestServerUrl(String url) {
        AppLogger.w(TAG, "setMoreRequestServerUrl() | url=" + url);
        moreRequestServerUrl = url;
    }

}
