package com.iflytek.yd.business.speech.msc.impl;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.AppConfig;

/**
 * The parameter strings (comma-separated key=value pairs) that the cloud speech engines hand to
 * the MSC library: for its init, the login, and each session.
 */
public abstract class MscConfig {
    protected Context mContext;
    protected AppConfig mAppConfig;

    protected MscConfig(Context context) {
        mContext = context;
    }

    public abstract String getInitParam(String appid, int timeout);

    public abstract String getSessionParam(String appid, int audioFormat);

    /** Login with the app id and the server, when one is set. */
    public String getLoginParam(String appid) {
        StringBuilder sb = new StringBuilder();
        append(sb, "appid", appid);
        append(sb, "server_url", getServerUrl());
        return sb.toString();
    }

    /** The server the library talks to; null leaves the library's own. */
    public String getServerUrl() {
        return null;
    }

    public String getUserId() {
        return mAppConfig != null ? mAppConfig.getUid() : null;
    }

    public String getUserPasswd() {
        return null;
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(',');
        }
        sb.append(key).append('=').append(value);
    }
}
