package com.iflytek.yd.util.system;

/**
 * State of a SIM card.
 */
public enum SimState {
	READY, ABSENT, UNKNOWN
}
