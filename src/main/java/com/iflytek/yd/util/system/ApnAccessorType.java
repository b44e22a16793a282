package com.iflytek.yd.util.system;

/**
 * The way the device reaches the network: Wi-Fi, or the mobile access point by name (the WAP
 * ones go through the operator's proxy). NET is any other mobile access point, UNKNOWN no
 * connection.
 */
public enum ApnAccessorType {
	WIFI, CMWAP, CMNET, UNIWAP, UNINET, _3GWAP, _3GNET, CTWAP, CTNET, NET, UNKNOWN
}
