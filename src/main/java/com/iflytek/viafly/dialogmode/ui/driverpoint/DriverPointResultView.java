/*
 * Shows a successful driver-point result in the MMP web container. The constructor copies the
 * record fields from a DriverPointFilterResult, and initDataSrc adds the data source, URL and tip
 * that exec forwards. toJSONObject gives the page its data. When the page calls exec, the active
 * handler is cancelled and a new recognizer result goes to the dialog-mode handler: either another
 * driver-point query or a vehicle query.
 */
package com.iflytek.viafly.dialogmode.ui.driverpoint;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.handle.RecognizerResultFactory;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerType;
import com.iflytek.viafly.interfaces.DisplayComponent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.LauncherManager;

/**
 * 
 * 功能描述 驾驶证积分查询结果展示view类
 * 
 */

public class DriverPointResultView implements Components, DisplayComponent {
    @SuppressWarnings("unused")
    private String TAG = DriverPointResultView.class.getSimpleName();
    private DialogModeHandlerContext mHandlerContext;
    /**
     * These are set only by initDataSrc, so exec forwards nulls if that call is skipped.
     */
    private String serve_url;
    private String dataSrcId;
    private String dataSrcName;
    private String jumpTip;

    // 驾驶员姓名
    private String mDriver_name;
    // 驾驶证号
    private String mLicense_num;
    // 驾驶证状态
    private String mLicense_status;
    // 换证时间
    private String mAvailable_period;
    // 初次领证时间
    private String mObtain_time;
    // 累计记分周期
    private String mClear_time;
    // 最新累积记分
    private int mTotal_point;
    // 满12分次数
    private String mReach12_time;
    // 允许车型
    private String mAllow_motortype;
    // 科目三考试时间
    private String mExam_subtime;

    /**
     * Copies the values once, so later changes to the filter result are not seen. The name and
     * license are never null, because those getters turn null into an empty string.
     */
    public DriverPointResultView(DialogModeHandlerContext context, DriverPointFilterResult result) {
        mHandlerContext = context;

        mDriver_name = result.getDriverName();
        mLicense_num = result.getLicenseNum();
        mLicense_status = result.getLicenseStatus();
        mAvailable_period = result.getAvailablePeriod();
        mObtain_time = result.getObtainTime();
        mClear_time = result.getClearTime();
        mTotal_point = result.getTotalPoint();
        mReach12_time = result.getReach12Time();
        mAllow_motortype = result.getAllowMotortype();
        mExam_subtime = result.getExamSubtime();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 是否可删除
     */
    @Override
    public boolean canDelete() {
        // Unlike the query form, this view reports that it cannot be deleted. exec's queryOther
        // path calls the page's removeCurrentCanDeleteView instead.
        return false;
    }

    @Override
    public JSONObject toJSONObject() {
        // Returns null when a put throws JSONException.
        JSONObject obj = null;
        try {
            obj = new JSONObject();

            obj.put("name", mDriver_name);
            obj.put("license", mLicense_num);
            obj.put("status", mLicense_status);
            obj.put("period", mAvailable_period);
            obj.put("obtainTime", mObtain_time);
            obj.put("clearTime", mClear_time);
            obj.put("total", mTotal_point);
            obj.put("motortype", mAllow_motortype);
            obj.put("examTime", mExam_subtime);
            // reach12Time is added only for a total of 12 or more: 11 points leaves it out, 12
            // puts it in.
            if (mTotal_point > 11) {
                obj.put("reach12Time", mReach12_time);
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

    @Override
    public ComponentsResult exec(String aActionType, String aParamsJsonString) {
        // Cancels the currently active handler first, whatever the action type.
        HandleBlackboard.getActivitedHandler().cancel(null);
        try {
            ViaAsrResult asrResult = null;
            // queryOther starts a new driver-point query with the stored tip and clears the
            // default credit-query flag. Any other action starts a vehicle query with a fixed
            // prompt. Both reuse this view's URL and data source.
            if ("queryOther".equals(aActionType)) {
                ((WidgetContainerForMMP) mHandlerContext.getHandlerHelper().getWidgetContainer())
                        .loadJavaScript("removeCurrentCanDeleteView()");

                HandleBlackboard.setCreditQueryNeedDefault(false);

                asrResult = RecognizerResultFactory.newInstance("driver_point", jumpTip, serve_url,
                        dataSrcId, dataSrcName);

            } else {
            	asrResult = RecognizerResultFactory.newInstance("vehicle_query", "请输入要查询的车辆信息", serve_url,
                        dataSrcId, dataSrcName);
            }
            // 让handler处理这个结果
            LauncherManager.dispatchHandler(mHandlerContext, HandlerType.dialogMode, asrResult);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.logInfo(TAG, e.toString());
			return new ComponentsResult("JSON error", "");
        }
        return new ComponentsResult();
    }

    public String getAllowMotortype() {
        return mAllow_motortype;
    }

    public String getAvailablePeriod() {
        return mAvailable_period;
    }

    public String getClearTime() {
        return mClear_time;
    }

    /**
     * Takes a value and stores it as the clear time; this class has no other setter for that
     * field.
     */
    public void getClearTime(String clearTime) {
        mClear_time = clearTime;
    }

    public String getDataSrcId() {
        return dataSrcId;
    }

    public String getDataSrcName() {
        return dataSrcName;
    }

    public String getDriverName() {
        return mDriver_name;
    }

    public String getExamSubtime() {
        return mExam_subtime;
    }

    public String getLicenseNum() {
        return mLicense_num;
    }

    public String getLicenseStatus() {
        return mLicense_status;
    }

    public String getObtainTime() {
        return mObtain_time;
    }

    public String getReach12Time() {
        return mReach12_time;
    }

    public int getTotalPoint() {
        return mTotal_point;
    }

    public String getUrl() {
        return serve_url;
    }

    /**
     * Must be called after construction and before the page can trigger exec, because the URL,
     * data source and tip start null.
     */
    public void initDataSrc(String srcId, String srcName, String url, String tip) {
        dataSrcId = srcId;
        dataSrcName = srcName;
        serve_url = url;
        jumpTip = tip;
    }

    public void setAllowMotortype(String allowMotortype) {
        mAllow_motortype = allowMotortype;
    }

    public void setAvailablePeriod(String availablePeriod) {
        mAvailable_period = availablePeriod;
    }

    public void setDriverName(String driverName) {
        mDriver_name = driverName;
    }

    public void setExamSubtime(String examSubtime) {
        mExam_subtime = examSubtime;
    }

    public void setLicenseNum(String licenseNum) {
        mLicense_num = licenseNum;
    }

    public void setLicenseStatus(String licenseStatus) {
        mLicense_status = licenseStatus;
    }

    public void setObtainTime(String obtainTime) {
        mObtain_time = obtainTime;
    }

    public void setReach12Time(String reach12Time) {
        mReach12_time = reach12Time;
    }

    /**
     * Takes an int directly, unlike the filter result's setter, which parses text.
     */
    public void setTotalPoint(int totalPoint) {
        mTotal_point = totalPoint;
    }
}
