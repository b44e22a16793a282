package com.iflytek.yd.business.operation.impl;

/**
 * One name/value pair of a ParamList; the owner is the list it was added to.
 */
final class ParamEntry {
	final ParamList owner;
	final String name;
	final String value;

	ParamEntry(ParamList owner, String name, String value) {
		this.owner = owner;
		this.name = name;
		this.value = value;
	}
}
