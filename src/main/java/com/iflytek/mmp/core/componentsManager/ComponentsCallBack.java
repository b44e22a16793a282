package com.iflytek.mmp.core.componentsManager;

/**
 * Handed to a component at init: the object that registered it (a BrowserCore), through which the
 * component reaches its page.
 */
public class ComponentsCallBack {
	private final Object owner;

	public ComponentsCallBack(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}
}
