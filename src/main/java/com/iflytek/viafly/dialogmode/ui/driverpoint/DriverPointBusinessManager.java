/*
 * Builds an XML driver-point query and sends it through the inherited startRequest; the reply goes
 * to the listener given at construction. Device and account values come from the AppEnvironment
 * config and the CMCC token manager. Both are looked up from the stored Context on each send, so
 * every request carries current values.
 */
package com.iflytek.viafly.dialogmode.ui.driverpoint;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.BusinessManager;
import unnamed.CmccAuthManager;
import unnamed.ServiceCategory;

public class DriverPointBusinessManager extends BusinessManager {
    
    private Context mContext;
    private AppEnvironment mEnvironment;
    private String TAG = DriverPointBusinessManager.class.getSimpleName();

    /**
     * Takes its Context from the HTTP context. The other constructor accepts a separate Context,
     * which then feeds both the environment lookup here and the token lookup at send time.
     */
    public DriverPointBusinessManager(OnOperationResultListener l, HttpContext httpNode, String url) {
        super(l, httpNode, url);
        mContext = httpNode.getContext();
        mEnvironment = AppEnvironment.getInstance(mContext);
    }

    public DriverPointBusinessManager(OnOperationResultListener l, HttpContext httpNode, String url, Context context) {
        super(l, httpNode, url);
        mContext = context;
        mEnvironment = AppEnvironment.getInstance(mContext);
    }

    /**
     * Returns the id from startRequest, which callers keep so they can cancel the request later.
     * dataId and datasrc fill the data_source block, mPlateNum goes into the param name element
     * and mPlateNo into license_number.
     */
    public long sendDriverPointResquest(String dataId ,String datasrc, String mPlateNum, String mPlateNo) {

        AppConfig appConfig = mEnvironment.getAppConfig();
        String aid = appConfig.getAid();
        String clientver = appConfig.getVersion();
        String apn = appConfig.getApnType().toString();
        String imei = appConfig.getIMEI();
        String imsi = appConfig.getIMSI();
        String token = CmccAuthManager.getInstance(mContext).getTokenId();
        String uid = appConfig.getUid();

        // The request root holds cmd set to the driver_query service name, a base block of client
        // identity fields with protocol version 1.0, and a param block with the query values.
        XmlDoc doc = new XmlDoc();
        XmlElement root = doc.addRoot("request");
        root.addSubElement("cmd").setValue(ServiceCategory.driver_query.toString());
        XmlElement base = root.addSubElement("base");
        base.addSubElement("appid").setValue(aid);
        base.addSubElement("ver").setValue("1.0");
        base.addSubElement("clientver").setValue(clientver);
        base.addSubElement("apn").setValue(apn);
        base.addSubElement("imei").setValue(imei);
        base.addSubElement("imsi").setValue(imsi);
        base.addSubElement("token").setValue(token);
        base.addSubElement("uid").setValue(uid);
        XmlElement param = root.addSubElement("param");
        XmlElement ds = param.addSubElement("data_source");
        ds.addSubElement("id").setValue(dataId);
        ds.addSubElement("name").setValue(datasrc);
        param.addSubElement("name").setValue(mPlateNum);
        param.addSubElement("license_number").setValue(mPlateNo);
        String sendRequest = XmlPacker.pack(doc);
        AppLogger.logDebug(TAG, "sendRequest = " + sendRequest);
        return startRequest(21, sendRequest, null, null);
    }
}
