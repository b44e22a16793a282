package com.iflytek.yd.util.security;

/**
 * DES encryption of request bodies with the caller's key; the same as the plugin's
 * com.iflytek.womusicplugin.imp.DESEncrypter, whose desEncrypt/desDecrypt it carries.
 */
public class DESEncrypter extends com.iflytek.womusicplugin.imp.DESEncrypter {
}
