/*
 * Collects name/value pairs in insertion order and renders them as a URL-encoded query string. The
 * string is either appended to a url for GET or used on its own as a POST body. The typed add
 * methods turn each value into a string before storing it. buildRecommendUrlParams uses the class
 * to assemble the recommendation request from an AppConfig.
 */
package com.iflytek.viafly.mmp;

import android.text.TextUtils;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.util.system.DateHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * 网络连接公共参数类
 * 
 */
public class ProtocolParams {
    /**
     * 内部类 参数对象类
     * 
     */
    class ProtocolParam {
        public String Name;

        public String Value;

        /**
         * 
         * 构造函数
         * 
         * @param name 参数名
         * @param value 参数值
         */
        public ProtocolParam(String name, String value) {
            Name = name;
            Value = value;

        }
    }

    /**
     * Holds ProtocolParam entries in insertion order. getParams hands out this same list, so
     * changes made through it show up in later renders.
     */
    private ArrayList mParams = new ArrayList();

    /**
     * 添加bool型参数
     * 
     * @param name 参数名
     * @param value 参数值
     */
    public void addBooleanParam(String name, boolean value) {
        mParams.add(new ProtocolParam(name, value ? "true" : "false"));
    }

    /**
     * 添加Date型参数，取当前日期
     * 
     * @param name 参数名
     * @param value 未使用
     */
    public void addDateParam(String name, Date value) {
        // The value argument is ignored; the stored text is whatever DateHelper.getDate returns at
        // call time.
        mParams.add(new ProtocolParam(name, DateHelper.getDate()));
    }

    /**
     * 添加Int型参数
     * 
     * @param name 参数名
     * @param value 参数值
     */
    public void addIntParam(String name, int value) {
        mParams.add(new ProtocolParam(name, String.valueOf(value)));
    }

    /**
     * 添加Long型参数
     * 
     * @param name 参数名
     * @param value 参数值
     */
    public void addLongParam(String name, long value) {
        mParams.add(new ProtocolParam(name, String.valueOf(value)));
    }

    /**
     * 添加String型参数
     * 
     * @param name 参数名
     * @param value 参数值
     */
    public void addStringParam(String name, String value) {
        mParams.add(new ProtocolParam(name, value));
    }

    public ArrayList getParams() {
        return mParams;
    }

    /**
     * 获取参数Get提交类型
     * 
     * @param url 需要添加参数的Url
     * @return 带参数Url的字符串
     */
    public String getURLGetParams(String url) {
        StringBuilder result = new StringBuilder();
        result.append(url);
        result.append("?");
        for (int i = 0; i < mParams.size(); i++) {
            if (i != 0) {
                result.append("&");
            }
            try {
                if (((ProtocolParam) mParams.get(i)).Value == null
                    || ((ProtocolParam) mParams.get(i)).Value.equals("")) {
                    result.append(((ProtocolParam) mParams.get(i)).Name);
                    result.append("=");
                } else {
                    result.append(((ProtocolParam) mParams.get(i)).Name);
                    result.append("=");
                    result.append(URLEncoder.encode(((ProtocolParam) mParams.get(i)).Value,
                            "utf-8"));
                }
            } catch (UnsupportedEncodingException enc) {
                // do nothing
            }
        }
        return result.toString();
    }

    /**
     * 获取URL格式的参数Post提交类型
     * 
     * @return 参数列表的字符串
     */
    public String getURLPostParams() {
        // Uses the same encoding rules as getURLGetParams but adds no url or ?, so a single param
        // x=1 renders as x=1, suitable as a form body.
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < mParams.size(); i++) {
            if (i != 0) {
                result.append("&");
            }
            if (((ProtocolParam) mParams.get(i)).Value == null
                || ((ProtocolParam) mParams.get(i)).Value.equals("")) {
                result.append(((ProtocolParam) mParams.get(i)).Name);
                result.append("=");
            } else {
                result.append(((ProtocolParam) mParams.get(i)).Name);
                result.append("=");
                // UTF-8 is a charset that every Java platform must support, so the catch below is
                // not expected to run.
                try {
                    result.append(URLEncoder.encode(((ProtocolParam) mParams.get(i)).Value,
                            "utf-8"));
                } catch (UnsupportedEncodingException enc) {
                    // do nothing
                }
            }
        }
        return result.toString();
    }

    /**
     * Adds the ten AppConfig fields in a fixed order, then isFilter=1, and adds UserName only when
     * writername is non-empty. Any null or empty AppConfig value renders as a bare name=.
     */
    public static String buildRecommendUrlParams(String prefixUrl, String writername, AppConfig appConfig) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("Aid", appConfig.getAid());
        params.addStringParam("IMSI", appConfig.getIMSI());
        params.addStringParam("IMEI", appConfig.getIMEI());
        params.addStringParam("Caller", appConfig.getCaller());
        params.addStringParam("OSId", appConfig.getOSID());
        params.addStringParam("Ua", appConfig.getUserAgent());
        params.addStringParam("Version", appConfig.getVersion());
        params.addStringParam("Sid", appConfig.getSid());
        params.addStringParam("Uid", appConfig.getUid());
        params.addStringParam("df", appConfig.getDownloadFromId());
        params.addIntParam("isFilter", 1);
        if (!TextUtils.isEmpty(writername)) {
            params.addStringParam("UserName", writername);
        }

        return params.getURLGetParams(prefixUrl);
    }
}
