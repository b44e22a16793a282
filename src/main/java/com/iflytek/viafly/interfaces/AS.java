package com.iflytek.viafly.interfaces;

/**
 * mark function component class as technical means.
 * 
 */
public @interface AS {

    TechnicalMeans value();
}
