package com.iflytek.yd.business.operation.entity;

/**
 * What the server says about a newer version: none, recommended, or forced.
 */
public enum UpdateType {
	NoNeed, Recommend, Force
}
