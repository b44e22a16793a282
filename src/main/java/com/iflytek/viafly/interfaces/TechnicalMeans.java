/*
 * Lists the two technical means that a function component can be marked with.
 */
package com.iflytek.viafly.interfaces;

public enum TechnicalMeans {
    android, middleware
}
