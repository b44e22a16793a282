package com.iflytek.yd.util.system;

/**
 * The operator that issued a SIM card.
 */
public enum SimType {
	China_Mobile, China_Unicom, China_Telecom, Unknown
}
