package com.iflytek.mmp.core.componentsManager;

import android.content.Context;

/**
 * A native component that a page reaches by name: the browser core calls init once when the
 * component is registered, exec for each call from script, and onDestroy when the core goes away.
 */
public interface Components {

	void init(Context context, Object data);

	ComponentsResult exec(String action, String args);

	void onDestroy();
}
