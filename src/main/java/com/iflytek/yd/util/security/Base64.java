package com.iflytek.yd.util.security;

/**
 * Base64 coding; the same as com.iflytek.womusicplugin.utility.Base64, whose encode/decode it
 * carries.
 */
public class Base64 extends com.iflytek.womusicplugin.utility.Base64 {
}
