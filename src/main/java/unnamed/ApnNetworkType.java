/*
 * Categories of the current data connection, as classified from the active APN.
 */
package unnamed;

/**
 * 当前的网络类型.
 */
public enum ApnNetworkType {
    NET,
    WAP,
    _3GWAP,
    WIFI,
}
