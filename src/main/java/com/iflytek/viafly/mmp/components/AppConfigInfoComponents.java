/*
 * Answers a "getAppConfigInfo" action with a JSON object of client identifiers and settings read
 * from the app config, plus the current access point type. The config and the APN helper are built
 * in init, so init must run before exec. Other actions get an empty default result.
 */
package com.iflytek.viafly.mmp.components;

import android.content.Context;
import android.util.Log;

import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.APNMgr;
import com.iflytek.yd.business.operation.entity.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppEnvironment;

public class AppConfigInfoComponents extends BaseComponents {
    private static final String tag = AppConfigInfoComponents.class.getSimpleName();
    private AppConfig appConfig;
    private APNMgr apnMgr;

    @Override
    public ComponentsResult exec(String action, String args) {
        Log.d(tag, "exec start, aciton is " + action + " ,args is " + args);
        ComponentsResult ret = new ComponentsResult();
        // 获取客户端配置信息
        if ("getAppConfigInfo".equals(action)) {
            JSONObject json = new JSONObject();
            try {
                json.put("aid", appConfig.getAid());
                json.put("imsi", appConfig.getIMSI());
                json.put("imei", appConfig.getIMEI());
                json.put("caller", appConfig.getCaller());
                json.put("osid", appConfig.getOSID());
                json.put("ua", appConfig.getUserAgent());
                json.put("version", appConfig.getVersion());
                json.put("sid", appConfig.getSid());
                json.put("aid", appConfig.getAid());
                json.put("ap", apnMgr.getAPNType().toString());
                json.put("uid", appConfig.getUid());
                
                // Success carries the status "OK" and the JSON object. A put failure yields "JSON
                // error" with an empty payload.
                ret = new ComponentsResult("OK", json);
            } catch (JSONException e) {
                e.printStackTrace();
                ret = new ComponentsResult("JSON error", "");
            }
        }
        // An unmatched action returns the result built at the start, with no status set here.
        return ret;
    }

    @Override
    public void init(Context context, Object data) {
        super.init(context, data);
        // Both helpers are created once per init and reused by each later exec call.
        appConfig = AppEnvironment.getInstance(context).getAppConfig();
        apnMgr = new APNMgr(context);
    }

}
