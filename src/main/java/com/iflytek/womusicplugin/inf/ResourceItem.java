/*
 * Serializable pair of a string resource key and its integer resource id.
 */
package com.iflytek.womusicplugin.inf;

import java.io.Serializable;

public class ResourceItem implements Serializable {
    public String mResKey;
    public int mResValue;

    public ResourceItem(String key, int value) {
        mResKey = key;
        mResValue = value;
    }
}
