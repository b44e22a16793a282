/*
 * Collects named parameters, in the order added, as ParamEntry objects; an int value is stored as
 * its decimal text, so 42 becomes "42".
 */
package com.iflytek.yd.business.operation.impl;

import java.util.ArrayList;

public final class ParamList {
	private ArrayList params = new ArrayList();
	
	public final ArrayList getParams() {
		return params;
	}
	
	public final void addParam(String name, int value) {
		params.add(new ParamEntry(this, name, value + ""));
	}
	
	public final void addParam(String name, String value) {
		params.add(new ParamEntry(this, name, value));
	}
}
