/*
 * Drives the driver-point query form in the MMP web container. The page calls exec with a driver
 * name, a license number and a remember flag. exec creates the HTTP context and business manager
 * on first use, sends the request and keeps its id so a later stopRequest can cancel it. The reply
 * reaches the listener, which parses it. On failure it pushes a message to the page's
 * updateErrorState script; otherwise it saves the details if asked and swaps in a
 * DriverPointResultView.
 */
package com.iflytek.viafly.dialogmode.ui.driverpoint;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.filter.result.impl.PointQueryFilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.OperationResult;
import unnamed.ResultDisplayController;

/**
 * driverPointQuery
 */
public class DriverPointQueryView implements Components,DisplayComponent{ 

    String TAG = DriverPointQueryView.class.getSimpleName();
    Context mContext;
    DialogModeHandlerContext mHandlerContext;
    /**
     * Gives access to the widget container, which is used both for JavaScript calls and for
     * swapping components.
     */
    ResultDisplayController mHelper;

    /**
     * True when the query arrived with neither a driver name nor a license number; toJSONObject
     * then leaves both fields out.
     */
    private boolean isSimple = false;

    // 驾驶员姓名
    private String mDriverName;
    // 驾驶证号
    private String mLicenseNo;
    // 是否需要记住驾驶证
    boolean isRemem = true;
    // 请求id
    private long requestId = -1;

    /**
     * Data source id and name, service URL and tip, all copied from the incoming query result and
     * passed on to the request and to the result view.
     */
    String srcName;
    String srcId;
    String mUrl;
    String mTip;

    /**
     * Both are created on the first query exec and reused for every later query.
     */
    private HttpContext mHttpContext;
    private DriverPointBusinessManager business;

    // driverpoint的回调
    private OnOperationResultListener onOperationResultListener = new OnOperationResultListener() {
        @Override
        public void onResult(int aErrorCode, OperationInfo aOperationInfo, long aContoller, int aStatusCode) {
            AppLogger.logInfo(TAG, "error code  is : " + aErrorCode);
            if (aErrorCode == 0 && aOperationInfo != null) {

                OperationResult operationResult = (OperationResult) aOperationInfo;
                AppLogger.logInfo(TAG, "driver point return result is : " + operationResult.getText());

                DriverPointResultFilter filter = new DriverPointResultFilter();
                // 数据解析模块，用于解析接口返回数据
                // 解析请求结果
                DriverPointFilterResult filterResult = filter.filterResult(operationResult);

                // Only the exact status "fail", or a missing status, takes the error path. Any other
                // status, including one without data, goes on to build a result view.
                if (filterResult.getStatus() == null || filterResult.getStatus().equals("fail")) {
                    String errorMsg = filterResult.getDes();
                    // The description is placed inside a single-quoted JavaScript argument. For
                    // example It's becomes It\'s, so the quote does not end the string early.
                    if (errorMsg != null) {
                        // 转义后再拼进js字符串
                        errorMsg = errorMsg.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                    }
                    AppLogger.logInfo(TAG, "driver point request failed ,error code is: " + filterResult.getErrorCode()
                            + " ,error description is: " + filterResult.getDes());
                    ((WidgetContainerForMMP) mHelper.getWidgetContainer()).loadJavaScript("driverPointQueryView.updateErrorState('"
                            + errorMsg + "')");
                } else {
                    // The remember flag comes from the last exec call. When it is set, the name
                    // and license from the reply, not the typed values, are stored in AppSettings
                    // with the data source and URL.
                    if (isRemem) {
                        AppSettings.getInstance().putString("driverName", filterResult.getDriverName());
                        AppSettings.getInstance().putString("driverLicense", filterResult.getLicenseNum());
                        AppSettings.getInstance().putString("vehicleSrcId", srcId);
                        AppSettings.getInstance().putString("vehicleSrcName", srcName);
                        AppSettings.getInstance().putString("vehicleUrl", mUrl);
                    }
                    DriverPointResultView view = new DriverPointResultView(mHandlerContext, filterResult);
                    view.initDataSrc(srcId, srcName, mUrl, mTip);
					
					// The container's most recently added component is removed before the result
					// view is added, so the result takes its place.
					mHelper.getWidgetContainer().removeCurrentAddDisplayComponent();
                    mHelper.addComponent(view);
                }
            } else {
                // Any non-zero error code, or missing info, ends here and is shown as a network
                // timeout.
                String errorMsg = mContext.getString(R.string.tip_net_timeout_error);
                ((WidgetContainerForMMP) mHelper.getWidgetContainer()).loadJavaScript("driverPointQueryView.updateErrorState('"
                        + errorMsg + "')");
            }
        }
    };

    public DriverPointQueryView(DialogModeHandlerContext context, PointQueryFilterResult pointQueryFilterResult) {
        mHandlerContext = context;
        mContext = context.getContext();
        mHelper = context.getHandlerHelper();
        mUrl = pointQueryFilterResult.getUrl();
        srcId = pointQueryFilterResult.getDataSourceId();
        srcName = pointQueryFilterResult.getDataSourceName();
        mDriverName = pointQueryFilterResult.getDriverName();
        mLicenseNo = pointQueryFilterResult.getLicenseNo();
        mTip = pointQueryFilterResult.getTip();
        // Both values are compared with equals, so the incoming result must supply non-null
        // strings.
        if (mDriverName.equals("") && mLicenseNo.equals("")) {
            isSimple = true;
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 是否可删除
     */
    @Override
    public boolean canDelete() {
        return true;
    }

    /**
     * Returns null if a put throws. taskHandler holds this object's toString text.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("isSimple", isSimple);
            if (!isSimple) {
                obj.put("driverName", mDriverName);
                obj.put("licenseNo", mLicenseNo);
            }
            obj.put("taskHandler", this.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public Components getComponents() {
        return this;
    }

    @Override
    public void init(Context aContext, Object aBaseContext) {
        
    }

    /**
     * js中调用的java代码
     */
    @Override
    public ComponentsResult exec(String aActionType, String aParamsJsonString) {

        // Any action other than stopRequest starts a query. The params must be a JSON array of
        // name, license number and remember flag in that order, such as ["A", "B", true]. A
        // malformed array is caught below and returned as a JSON error result, and nothing is
        // sent.
        try {
            if ("stopRequest".equals(aActionType)) {
                // requestId stays -1 until the first send, so a stop before any query does
                // nothing. After that it holds the latest id.
                if (requestId != -1) {
                    business.cancel(requestId);
                }
                return new ComponentsResult();
            } else {
                // With no network the page is told at once, and no request is built.
                if (!AppEnvironment.getInstance(mContext).isNetworkAvailable()) {
                    String errorMsg = mContext.getString(R.string.tip_no_network_access_tip);
                    ((WidgetContainerForMMP) mHelper.getWidgetContainer()).loadJavaScript("driverPointQueryView.updateErrorState('"
                            + errorMsg + "')");
                    return new ComponentsResult();
                }
                // Reads the host and credentials from AppEnvironment on every call instead of
                // keeping them.
                if (mHttpContext == null) {
                    mHttpContext = new HttpContext() {

                        @Override
                        public Context getContext() {
                            return mContext;
                        }

                        @Override
                        public HttpHost getHttpHost() {
                            AppEnvironment environment = AppEnvironment.getInstance(mContext);
                            return environment.getHttpHost();
                        }

                        public UsernamePasswordCredentials getUserPasswordCred() {
                            AppEnvironment environment = AppEnvironment.getInstance(mContext);
                            return environment.getUserPasswordCred();
                        }
                    };
                }
                // The manager is bound to mUrl and the listener when it is created, so later
                // queries reuse the same URL.
                if (business == null) {
                    business = new DriverPointBusinessManager(onOperationResultListener, mHttpContext, mUrl);
                }
                JSONArray jsonArray = new JSONArray(aParamsJsonString);
                mDriverName = jsonArray.getString(0);
                mLicenseNo = jsonArray.getString(1);
                isRemem = jsonArray.getBoolean(2);
                // The fields are updated before the send, so the listener's remember step and
                // toJSONObject see the latest values.
                requestId = business.sendDriverPointResquest(srcId,srcName, mDriverName, mLicenseNo);
                return new ComponentsResult();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.logWarning(TAG, "exec error", e);
            return new ComponentsResult("JSON error", "json filter execption");
        }
    }
}
