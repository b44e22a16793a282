/*
 * Holder of an int source code and an untyped payload; HandleBlackboard keeps one, and clear()
 * drops it.
 */
package com.iflytek.viafly.handle.entities;

public class StartHomeInfo {
    public int mFromWhere;
    public Object mAfferentInfo;
}
