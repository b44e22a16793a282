/*
 * Connects the cinema web page shown in the MMP container to native actions, with exec receiving
 * the page's commands by name. exec opens a detail URL in the in-app browser, records statistics,
 * or asks VideoRequest for another page of cinemas near the current location. That request's
 * answer comes back through onResult, which rebuilds the render JSON with a new WidgetCinemasView
 * and pushes it into the page through loadJavaScript. While the device is offline, a connectivity
 * receiver is registered so the page can be told when the network returns.
 * isNeedUnregisterReceiver records whether that receiver is registered, so exec, the receiver and
 * onDestroy each unregister it at most once.
 */
package com.iflytek.viafly.dialogmode.ui.cinemas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.filter.impl.CinemasRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.CinemasFilterResult;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.mmp.ProtocolParams;
import com.iflytek.viafly.skin.ThemeInfo;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;
import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidUtils;
import unnamed.AppEnvironment;
import unnamed.Address;
import unnamed.ResultType;
import unnamed.LocationHelper;
import unnamed.AppLogger;
import unnamed.OperationResult;
import unnamed.ResultDisplayController;
import unnamed.StatLogHelper;
import unnamed.VideoRequest;

public class CinemasMMPComponents implements Components, OnOperationResultListener {
    private static final String TAG = "CinemasMMPComponents";

    private WidgetCinemasView mCinemasView;
    ResultDisplayController mTaskHanlerHelper;
    private FilterResult mFilterResult;
    private String baseUrl;

    // SDK业务管理类
    private VideoRequest mBussinessManager;
    // 操作网络句柄
    private HttpContext mHttpContext;
    
    Context mContext;

    /**
     * The result must be a non-null CinemasFilterResult, because getServerUrl is called on it at
     * once. Its server URL becomes the base URL for later page requests.
     */
    public CinemasMMPComponents(WidgetCinemasView cinemasView, ResultDisplayController handler, FilterResult result) {
        mCinemasView = cinemasView;
        if (mCinemasView != null) {
            mContext = mCinemasView.mContext;
        }
        mTaskHanlerHelper = handler;
        mFilterResult = result;
        baseUrl = ((CinemasFilterResult) mFilterResult).getServerUrl();
    }

    /**
     * Builds the HttpContext once and reuses it. Host and credentials are read from AppEnvironment
     * on every call rather than stored, so a later change there is seen by the next request.
     */
    private HttpContext getHttpContext() {
        if (mHttpContext == null) {
            mHttpContext = new HttpContext() {

                @Override
                public Context getContext() {
                    return mContext;
                }

                @Override
                public HttpHost getHttpHost() {
                    return AppEnvironment.getInstance(mContext).getHttpHost();
                }

                @Override
                public UsernamePasswordCredentials getUserPasswordCred() {
                    return AppEnvironment.getInstance(mContext).getUserPasswordCred();
                }

            };
        }
        return mHttpContext;
    }

    @Override
    public void onResult(int type, OperationInfo info, long bizId, int responseId) {

        // A type of 0 with non-null info is the success path. Every other case makes the page show
        // its network error.
        if (type == 0 && info != null) {
            String content = ((OperationResult) info).getText();

            // The server text is wrapped as a recognition result so CinemasRecognizeFilter can
            // parse a follow-up page exactly as it parses the first spoken query.
            ViaAsrResult asrResult = new ViaAsrResult("1.1", 0, 16, "cinemas", "", content);
            CinemasFilterResult result = (CinemasFilterResult) new CinemasRecognizeFilter()
                    .filterRecognizeResult(asrResult);

            DisplayComponent dispatcher = new WidgetCinemasView(mContext, result, mTaskHanlerHelper);
            JSONObject jsonObj = dispatcher.toJSONObject();
            // toJSONObject returns null when the parsed result has no focus or JSON building
            // fails; then nothing is sent to the page.
            if (jsonObj != null) {
                // The JSON is escaped before being placed inside a single-quoted JavaScript
                // argument, so quotes in the data cannot end the string literal early.
                String jsonObjString = AndroidUtils.escapeJsonString(jsonObj.toString());
                AppLogger.i(TAG, jsonObjString);

                String url = "cinemasView.callbackJsWithCinemaData('" + jsonObjString + "')";
                ((WidgetContainerForMMP) mTaskHanlerHelper.getWidgetContainer()).loadJavaScript(url);
            }
        } else {

            String url = "cinemasView.cinemasNetError()";
            ((WidgetContainerForMMP) mTaskHanlerHelper.getWidgetContainer()).loadJavaScript(url);
        }
    }

    @Override
    public void init(Context context, Object data) {

    }

    @Override
    public void onDestroy() {
        // The flag prevents unregistering a receiver that was never registered or was already
        // removed by exec or by the receiver itself.
        if (isNeedUnregisterReceiver) {
            mContext.unregisterReceiver(networkReceiver);
            isNeedUnregisterReceiver = false;
        }
    }

    /*
     * 拼装请求参数信息
     */
    public String buildPostData(Context context) {
        AppConfig appConfig = AppEnvironment.getInstance(context).getAppConfig();

        ProtocolParams params = new ProtocolParams();
        // 终端应用ID
        params.addStringParam("Aid", appConfig.getAid());
        // SIM卡标识
        params.addStringParam("IMSI", appConfig.getIMSI());
        // 设备标识
        params.addStringParam("IMEI", appConfig.getIMEI());
        // ua标记
        params.addStringParam("Ua", appConfig.getUserAgent());
        // 终端应用版本号
        params.addStringParam("Version", appConfig.getVersion());
        // 渠道号
        params.addStringParam("df", appConfig.getDownloadFromId());

        // 皮肤包名和皮肤版本号
        ThemeInfo currentTheme = ThemeManager.getInstance().getCurrentThemeInfo();
        // The theme is sent as name and version joined by a pipe, for example "blue|3".
        params.addStringParam("themeInfo", currentTheme.getSummaryInfo().getName() + "|"
                + currentTheme.getSummaryInfo().getVersion());

        return params.getURLPostParams();
    }

    @Override
    public ComponentsResult exec(String cmd, String param) {

        ComponentsResult jsResult = new ComponentsResult();
        // This local shadows the field and is taken from the view, so a view must have been
        // supplied to the constructor for exec to work.
        Context mContext = mCinemasView.mContext;
        try {
            // param is a JSON array whose first element is the URL. An empty URL starts nothing
            // and returns the empty result.
            if ("launcherCinema".equals(cmd)) {
                JSONArray args = new JSONArray(param);
                String doubanCinemas_url = args.getString(0); // url
                Intent intent;
                if (doubanCinemas_url != null && doubanCinemas_url.length() > 0) {
                    intent = new Intent(mContext, BrowserActivity.class);
                    // NEW_TASK is required by Android when starting an activity from a context
                    // that may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", new BrowserCallParam(ResultType.cinemas,
                            null, doubanCinemas_url));
                    mContext.startActivity(intent);
                }
            } else if ("loadNextCinemasServerPage".equals(cmd)) {
                // The page sends four strings in order: command, data source id, data source name
                // and page index. A shorter array throws JSONException and produces the "JSON
                // error" result.
                JSONArray jsonArray = new JSONArray(param);
                String cinemaCmd = jsonArray.getString(0); // cmd
                String dataId = jsonArray.getString(1); // dataId
                String dataName = jsonArray.getString(2); // dataName
                String pageIndex = jsonArray.getString(3); // pageIndex
                String url = null;
                if (!AppEnvironment.getInstance(this.mContext).isNetworkAvailable()) {
                    // JSONObject.quote turns the command into a double-quoted, escaped JavaScript
                    // string literal.
                    url = "cinemasView.updateCinemasNetState('false', " + JSONObject.quote(cinemaCmd) + ")";
                    ((WidgetContainerForMMP) mTaskHanlerHelper.getWidgetContainer()).loadJavaScript(url);
                    // Registers the connectivity receiver only once, however many page requests
                    // arrive while offline. No request is sent, and the empty result is returned.
                    if (!isNeedUnregisterReceiver) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        this.mContext.registerReceiver(networkReceiver, intentFilter);
                        isNeedUnregisterReceiver = true;
                    }
                    return jsResult;
                } else {
                    // Once the network is available, any receiver left from an earlier offline
                    // attempt is removed here.
                    if (isNeedUnregisterReceiver) {
                        this.mContext.unregisterReceiver(networkReceiver);
                        isNeedUnregisterReceiver = false;
                    }
                }

                url = "cinemasView.updateCinemasNetState('true', " + JSONObject.quote(cinemaCmd) + ")";
                ((WidgetContainerForMMP) mTaskHanlerHelper.getWidgetContainer()).loadJavaScript(url);

                // VideoRequest is created lazily with this object as listener, so its answer
                // arrives in onResult.
                if (mBussinessManager == null) {
                    mBussinessManager = new VideoRequest(this, getHttpContext(), baseUrl);
                }

                Address mAddress = LocationHelper.getInstance(mContext).getCurrentAddress();
                String latitude = mAddress.getLatitude();
                String longitude = mAddress.getLongitude();
                // Without both coordinates no request is made, and this path returns null rather
                // than the empty result.
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    AppLogger.e(TAG, "经纬度不能为空！");
                    return null;
                }
                AppLogger.i(TAG, "cmd = " + cinemaCmd + ", dataSourceId = " + dataId + ", dataSourceName = " + dataName
                        + ", pageIndex = " + pageIndex);
                mBussinessManager.sendLocationPageRequest(cinemaCmd, dataId, dataName, pageIndex, latitude, longitude);
            } else if ("statistic".equals(cmd)) {
                JSONArray args = new JSONArray(param);
                String statisticType = args.getString(0);
                AppLogger.i(TAG, "statistic type is " + statisticType);
                // Only these three statistic types record an event. Any other type is logged and
                // ignored.
                if (statisticType.equals("SHOW_DETAIL")) {
                    StatLogHelper.getInstance(this.mContext).recordEvent("1033");
                } else if (statisticType.equals("DETAILS_CLICKED")) {
                    StatLogHelper.getInstance(this.mContext).recordEvent("1034");
                } else if (statisticType.equals("PAGGING_CLICKED")) {
                    StatLogHelper.getInstance(this.mContext).recordEvent("1035");
                }
            }

        } catch (JSONException ex) {
            return new ComponentsResult("JSON error", "");
        }

        return jsResult;
    }

    /**
     * True exactly while networkReceiver is registered. Every register and unregister path in this
     * class updates it.
     */
    boolean isNeedUnregisterReceiver = false;
    /**
     * On each connectivity change, the page is told only when the network is available, and then
     * the receiver removes itself. While still offline it stays registered and waits for the next
     * change.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (AndroidUtils.isNetworkAvailable(context)) {
                    String mmpString = "cinemasView.cinemasNetworkOpened()";
                    ((WidgetContainerForMMP) mTaskHanlerHelper.getWidgetContainer()).loadJavaScript(mmpString);
                    if (isNeedUnregisterReceiver) {
                        mContext.unregisterReceiver(networkReceiver);
                        isNeedUnregisterReceiver = false;
                    }
                }
            }
        }

    };
}
