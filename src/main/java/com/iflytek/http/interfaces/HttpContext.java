package com.iflytek.http.interfaces;

/**
 * The older package's name for the request owner's context, proxy and login; see
 * com.iflytek.yd.http.interfaces.HttpContext.
 */
public interface HttpContext extends com.iflytek.yd.http.interfaces.HttpContext {
}
