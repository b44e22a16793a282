package com.iflytek.yd.util.security;

/**
 * Md5 of a string as hex; the same as com.iflytek.womusicplugin.utility.MD5Helper, whose
 * md5Encode it carries.
 */
public class MD5Helper extends com.iflytek.womusicplugin.utility.MD5Helper {
}
