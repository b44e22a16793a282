/*
 * Static lookup that returns null as the description for any error code.
 */
package com.iflytek.womusicplugin.data;

public class WoMusicClientError {

    public static final String getErrorDesc(int errorCode){
        return null;
    }
}
