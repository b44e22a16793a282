/*
 * Drives a spoken motor-violation query through two stages kept in static fields that every
 * instance shares. Stage 1 either starts a search right away from the plate and engine numbers
 * cached in MotorViolationManager, or speaks a prompt and shows an input form. Stage 2 shows the
 * result view and returns to stage 1; inside this class the stage is only ever set back to 1.
 * onInit must run before onSuccess, since it stores the dialog context, the web container and the
 * ViolationQueryHandler that onSuccess and the message handler use. Search outcomes reach the web
 * page as JavaScript calls posted through an Android Handler.
 */
package com.iflytek.viafly.handle.impl.motor_Violation;

import android.os.Handler;
import android.os.Message;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.motor_violation.WidgetMotorViolationResultView;
import com.iflytek.viafly.dialogmode.ui.motor_violation.WidgetMotorViolationView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.BroadcastSender;
import unnamed.MotorViolationManager;
import unnamed.ViolationQueryHandler;

public class MotorViolationResultHandler extends ResultHandler {
    private boolean containVehileInfor = false; // false:没包含车牌号和车型；true:包含车辆信息了

    private DialogModeHandlerContext dialogModeHandlerContext;

    // 违章查询成功后页面显示
    private WidgetMotorViolationResultView motorViolationResultView;

    // 违章查询前页面显示
    private WidgetMotorViolationView motor_violationSearchView;

    /**
     * Built in onInit with this handler passed in; it starts every search in both stage-1
     * branches.
     */
    private ViolationQueryHandler mMotorViolationSendRequest;
    /**
     * The latest success result, cast from the filter result and passed to each view and to each
     * search.
     */
    private MotorViolationResultData motorViolationFilterResult;

    // when violation search is success
    private static final int MSG_IS_VIOLATION_SEARCH_SUCCESS = 1;

    // when violation search is fail
    private static final int MSG_VIOLATION_SEARCH_FAIL_DESP = 2;

    // 违章查询状态
    private static int mMotorViolationResult = 1;

    // 缓存车牌和引擎号到本地
    private static boolean mTempsaveViolationInfor = false;

    // 车牌号
    private static String mVehicleNumber;

    // 引擎号
    private static String mEngineNumber;

    // 是否是车辆信息点击的
    private static boolean fromDriverPointView = true;

    /**
     * dataSrcId, dataSrcName, serve_url and jumpTip are static copies written only by initDataSrc
     * and read through static getters.
     */
    private static String dataSrcId;

    private static String dataSrcName;

    private static String serve_url;

    private static final String TAG = "Motor_ViolationResultHandler";

    private static String jumpTip;

    /**
     * Set in onInit from the dialog context; the message handler runs its JavaScript calls in this
     * container.
     */
    WidgetContainerForMMP widgetContainerForMMP;

    /**
     * These static accessors let other classes read and change the shared stage and vehicle data
     * without holding a handler instance.
     */
    public static int getMotorViolationResult() {
        return mMotorViolationResult;
    }

    public static void setMotorViolationResult(int mMotorViolationResult) {
        MotorViolationResultHandler.mMotorViolationResult = mMotorViolationResult;
    }

    public static String getVehicleNumber() {
        return mVehicleNumber;
    }

    public static void setVehicleNumber(String mVehicleNumber) {
        MotorViolationResultHandler.mVehicleNumber = mVehicleNumber;
    }

    public static boolean getTempsaveViolationInfor() {
        return mTempsaveViolationInfor;
    }

    public static void setTempsaveViolationInfor(boolean mTempsaveViolationInfor) {
        MotorViolationResultHandler.mTempsaveViolationInfor = mTempsaveViolationInfor;
    }

    public static boolean getFromDriverPointView() {
        return fromDriverPointView;
    }

    public static void setFromDriverPointView(boolean fromDriverPointView) {
        MotorViolationResultHandler.fromDriverPointView = fromDriverPointView;
    }

    public static String getDataSrcId() {
        return dataSrcId;
    }


    /**
     * This instance method writes static fields, so the last call from any instance decides what
     * all getter callers see.
     */
    public void initDataSrc(String dataSrcId, String dataSrcName, String url,
                            String jumpTip) {
        MotorViolationResultHandler.dataSrcId = dataSrcId;
        MotorViolationResultHandler.dataSrcName = dataSrcName;
        MotorViolationResultHandler.serve_url = url;
        MotorViolationResultHandler.jumpTip = jumpTip;
    }

    public static String getDataSrcName() {
        return dataSrcName;
    }

    public static String getUrl() {
        return serve_url;

    }

    public static String getTip() {
        return jumpTip;

    }

    public static String getEngingeNumber() {
        return mEngineNumber;
    }

    public static void setEngineNumber(String mEngineNumber) {
        MotorViolationResultHandler.mEngineNumber = mEngineNumber;
    }

    @Override
    public void onInit(HandlerContext context, ViaAsrResult askResult) {
        // Both casts throw ClassCastException if the context is not the dialog-mode type or its
        // container is not the MMP container.
        dialogModeHandlerContext = (DialogModeHandlerContext) context;
        widgetContainerForMMP = (WidgetContainerForMMP) dialogModeHandlerContext
                .getWidgetContainer();
        // The query handler is created before super.onInit runs, so it already exists for whatever
        // the parent does.
        mMotorViolationSendRequest = new ViolationQueryHandler(
                dialogModeHandlerContext, this);
        super.onInit(context, askResult);

    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so the JavaScript calls run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IS_VIOLATION_SEARCH_SUCCESS:
                    // msg.obj is added without quotes, so it has to be a valid JavaScript
                    // expression; the only sender posts the integer 1, which gives
                    // refreshViolationSearchShow(1).
                    widgetContainerForMMP
                            .loadJavaScript("vehicleQueryView.refreshViolationSearchShow("
                                    + msg.obj + ")");
                    break;
                case MSG_VIOLATION_SEARCH_FAIL_DESP:
                    // The description is escaped and wrapped in single quotes so it reaches the
                    // page as one string argument.
                    widgetContainerForMMP
                            .loadJavaScript("vehicleQueryView.onViolationSearchFail('"
                                    + AndroidUtils.escapeJsonString(msg.obj.toString()) + "')");
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    public void onSuccess(ViaAsrResult viaAsrResult, FilterResult filterResult) {
        // The parent handles the success first, and then the focus is set and the stage logic
        // runs.
        super.onSuccess(viaAsrResult, filterResult);

        HandleBlackboard.setFocus("motor_violation");
        String answerTxt = null;
        // The cast throws if the result has another type; the null check below only guards a null
        // result.
        motorViolationFilterResult = (MotorViolationResultData) filterResult;

        // The tip falls back to the description and is used only in the log line.
        String tip = filterResult.getTip();
        if (tip == null) {
            tip = filterResult.getDescription();
        }

        AppLogger.logMessage(TAG, " tip=" + tip + " result is " + mMotorViolationResult + " ,cache is " + MotorViolationManager.getViolationVehicleNumber());
        if (motorViolationFilterResult != null) {

            if (mMotorViolationResult == 1) {

                // Mode 1 uses the cached plate only when fromDriverPointView is true; other modes
                // use it only when this result carries no plate and no vehicle type.
                if (viaAsrResult.getAsrMode() == 1) {

                    motor_violationSearchView = new WidgetMotorViolationView(
                            dialogModeHandlerContext, motorViolationFilterResult, this);

                    // For example, a cached plate of length 7 with fromDriverPointView true starts
                    // the search, while a null or empty cache shows the form instead.
                    if (fromDriverPointView && MotorViolationManager.getViolationVehicleNumber() != null
                            && MotorViolationManager.getViolationVehicleNumber().length() > 0) {
                        // The search-button flag is cleared before the check, so a click state
                        // left over from an earlier search does not carry into this automatic
                        // search.
                        HandleBlackboard.setFromSearchButtonClick(false);

                        if (!HandleBlackboard.isfromSearchButtonClick()) {
                            answerTxt = "\u6b63\u5728\u4e3a\u60a8\u67e5\u627e" + MotorViolationManager.getViolationVehicleNumber() + "\u7684\u4fe1\u606f";
                            WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(null);
                            answerView.setText(answerTxt);
                            mHandlerHelper.showComponentWithSpeech(answerView, answerTxt, dialogModeHandlerContext.getTtsListener(), 1000L, 0);
                        }

                        // The search uses the cached plate and engine numbers, not values from
                        // this result.
                        mMotorViolationSendRequest
                                .startViolationSearch(MotorViolationManager.getViolationVehicleNumber(),
                                        MotorViolationManager.getViolationEngineNumber(), motorViolationFilterResult);
                    } else {
                        // Fallback path: speak a prompt, send the stop-wake broadcast, then show
                        // the input form 2500 ms later.
                        motor_violationSearchView = new WidgetMotorViolationView(
                                dialogModeHandlerContext, motorViolationFilterResult, this);

                        WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(null);
                        answerTxt = "\u8bf7\u8f93\u5165\u8981\u67e5\u627e\u7684\u8f66\u8f86\u4fe1\u606f";
                        answerView.setText(answerTxt);
                        mHandlerHelper.showComponentWithSpeech(answerView, answerTxt, dialogModeHandlerContext.getTtsListener(), 1000L, 0);
                        BroadcastSender.getInstance(mContext).sendAction(
                                "com.iflytek.viafly.broadcast_stop_wake");
                        mHandlerHelper.showComponentDelayed(motor_violationSearchView, 2500L);
                        // fromDriverPointView is restored to true so the next mode-1 request can
                        // use the cache again.
                        fromDriverPointView = true;
                    }

                } else {
                    // The city goes to dataSrcId, the frame number to dataSrcName, the plate type
                    // to serve_url and the description to jumpTip.
                    initDataSrc(motorViolationFilterResult.getCity(),
                            motorViolationFilterResult.getFrameNumber(), motorViolationFilterResult
                                    .getPlateType(), filterResult.getDescription());

                    // For example, a plate of "" with a null vehicle type gives false, while any
                    // non-empty plate gives true even without a type.
                    if ((motorViolationFilterResult.getPlateNumber() != null && motorViolationFilterResult
                            .getPlateNumber().length() > 0)
                            || (motorViolationFilterResult.getVehicleType() != null && motorViolationFilterResult
                            .getVehicleType().length() > 0)) {
                        containVehileInfor = true;
                    } else {
                        containVehileInfor = false;
                    }

                    // 未包含车辆信息且缓存中有车牌时直接查询，否则显示查询页面
                    if (!containVehileInfor &&
                            (MotorViolationManager.getViolationVehicleNumber() != null && MotorViolationManager.getViolationVehicleNumber().length() > 0)) {
                        // This branch works like the mode-1 cached path: it clears the button
                        // flag, speaks progress and searches with the cached numbers.
                        HandleBlackboard.setFromSearchButtonClick(false);

                        if (!HandleBlackboard.isfromSearchButtonClick()) {
                            answerTxt = "\u6b63\u5728\u4e3a\u60a8\u67e5\u627e" + MotorViolationManager.getViolationVehicleNumber() + "\u7684\u4fe1\u606f";
                            WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(null);
                            answerView.setText(answerTxt);
                            mHandlerHelper.showComponentWithSpeech(answerView, answerTxt, dialogModeHandlerContext.getTtsListener(), 1000L, 0);
                        }

                        mMotorViolationSendRequest
                                .startViolationSearch(MotorViolationManager.getViolationVehicleNumber(),
                                        MotorViolationManager.getViolationEngineNumber(), motorViolationFilterResult);
                    } else {
                        // When the result carries vehicle data or no plate is cached, the form is
                        // shown 2500 ms after the spoken prompt.
                        motor_violationSearchView = new WidgetMotorViolationView(
                                dialogModeHandlerContext, motorViolationFilterResult, this);

                        WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(null);
                        answerTxt = "\u8bf7\u8f93\u5165\u8981\u67e5\u627e\u7684\u8f66\u8f86\u4fe1\u606f";
                        answerView.setText(answerTxt);
                        mHandlerHelper.showComponentWithSpeech(answerView, answerTxt, dialogModeHandlerContext.getTtsListener(), 1000L, 0);
                        BroadcastSender.getInstance(mContext).sendAction(
                                "com.iflytek.viafly.broadcast_stop_wake");
                        mHandlerHelper.showComponentDelayed(motor_violationSearchView, 2500L);
                    }

                }

            } else if (mMotorViolationResult == 2) {// 查询结果

                // The last entered plate and engine numbers are written into the
                // MotorViolationManager cache, which the stage-1 paths read, only when the
                // temp-save flag is set.
                if (getTempsaveViolationInfor()) {
                    MotorViolationManager.setViolationVehicleNumber(getVehicleNumber());
                    MotorViolationManager.setViolationEngineNumber(getEngingeNumber());
                }

                // The call is posted instead of run directly, so the page refresh happens when the
                // handler's thread processes the message.
                handler.sendMessage(handler.obtainMessage(
                        MSG_IS_VIOLATION_SEARCH_SUCCESS, 1));

                motorViolationResultView = new WidgetMotorViolationResultView(
                        dialogModeHandlerContext, motorViolationFilterResult, this);
                // Progress is spoken only for a search started by a button, and it uses the static
                // plate number.
                if (HandleBlackboard.isfromSearchButtonClick()) {
                    answerTxt = "\u6b63\u5728\u4e3a\u60a8\u67e5\u627e" + getVehicleNumber() + "\u7684\u4fe1\u606f";
                    WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(null);
                    answerView.setText(answerTxt);
                    mHandlerHelper.showComponentWithSpeech(answerView, answerTxt, dialogModeHandlerContext.getTtsListener(), 1000L, 0);
                }

                BroadcastSender.getInstance(mContext).sendAction(
                        "com.iflytek.viafly.broadcast_stop_wake");
                mHandlerHelper.showComponentDelayed(motorViolationResultView, 2500L);
                // The stage goes back to 1 so the next success starts a new query.
                setMotorViolationResult(1);
            }
        } else {
            // A null filter result is only logged; no view is shown.
            AppLogger.logMessage(TAG, " filterResult=" + filterResult);
        }

    }

    @Override
    public void onFail(ViaAsrResult viaAsrResult, FilterResult filterResult) {
        // The stage is reset before the failure is reported, so a later success starts from the
        // prompt or search path.
        setMotorViolationResult(1);

        // The failure description is posted to the page, where the handler escapes and quotes it.
        handler.sendMessage(handler.obtainMessage(
                MSG_VIOLATION_SEARCH_FAIL_DESP, filterResult.getDescription()));
        super.onFail(viaAsrResult, filterResult);
    }

    @Override
    public void onFinishFilter(ViaAsrResult internetResult, FilterResult filterResult) {
        super.onFinishFilter(internetResult, filterResult);

        // In modes other than 1, the recognized raw text is shown as the user's question view.
        if (internetResult.getAsrMode() != 1) {
            String s = filterResult.getRawText();
            createQuestionView(s);
        }
    }

    /**
     * Playback completion is ignored; the views here are paced by the fixed delays given to
     * showComponentDelayed.
     */
    @Override
    public void onPlayCompletedCallBack(int id) {

    }

}
