/*
 * Handles a driver licence point query in dialog mode. onSuccess fills any missing data source id,
 * name or URL from settings. When the query is simple and the blackboard flag allows defaults, it
 * sends a request straight away using the stored driver name and licence; otherwise it shows a
 * query form. initRequestData must run before the business manager is built, because it creates
 * the HTTP context and the listener that the manager receives. That listener later turns the
 * response into a result view or a spoken answer, while requestId and business let cancel stop the
 * pending request.
 */
package com.iflytek.viafly.handle.impl.driverpoint;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.driverpoint.DriverPointBusinessManager;
import com.iflytek.viafly.dialogmode.ui.driverpoint.DriverPointFilterResult;
import com.iflytek.viafly.dialogmode.ui.driverpoint.DriverPointQueryView;
import com.iflytek.viafly.dialogmode.ui.driverpoint.DriverPointResultFilter;
import com.iflytek.viafly.dialogmode.ui.driverpoint.DriverPointResultView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.PointQueryFilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import unnamed.OperationResult;
import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.SettingsManager;

public class PointQueryDialogResultHandler extends ResultHandler {
    PointQueryFilterResult mResult;
    String requestTAG = "DriverPoint";
    private DriverPointBusinessManager business;
    private HttpContext mHttpContext;
    private OnOperationResultListener onOperationResultListener;

    // 请求id
    private long requestId = -1L;

    @Override
    public boolean cancel(IResultHandler.CancelReason cancelReason) {
        // requestId stays -1 and business stays null until a request is sent, so a cancel before
        // any request only runs the parent cancel.
        if (-1L != requestId && null != business) {
            business.cancel(requestId);
        }
        return super.cancel(cancelReason);
    }

    @Override
    public void onFinishFilter(ViaAsrResult recognizeResult, FilterResult result) {
        super.onFinishFilter(recognizeResult, result);
        // Any result type other than 1 gets the follow-up question view; its text comes from the
        // filter result, or from the recognizer's raw text when the filter result is null.
        if (recognizeResult.getResultType() != 1) {
            createQuestionView(result != null ? result.getRawText() : recognizeResult.rawText);
        }
    }

    @Override
    public void onInit(HandlerContext context, ViaAsrResult recognizerResult) {
        super.onInit(context, recognizerResult);
    }

    @Override
    public void onSuccess(ViaAsrResult recognizerResult, FilterResult result) {
        super.onSuccess(recognizerResult, result);
        // The cast requires the filter to deliver a PointQueryFilterResult; any other type throws
        // ClassCastException here.
        mResult = (PointQueryFilterResult) result;
        // 缺少数据源信息时使用设置中的默认值
        if (mResult.getDataSourceId() == null) {
            mResult.setDataSourceId(SettingsManager.getInstance().getString("vehicleSrcId"));
        }
        if (mResult.getDataSourceName() == null) {
            mResult.setDataSourceName(SettingsManager.getInstance().getString("vehicleSrcName"));
        }
        if (mResult.getUrl() == null) {
            mResult.setUrl(SettingsManager.getInstance().getString("vehicleUrl"));
        }
        String info = mResult.toString();
        AppLogger.logInfo(requestTAG, info);

        final DialogModeHandlerContext mHandlerContext = (DialogModeHandlerContext) this.mHandlerContext;

        String currentDriverName = null;
        // Example: with simple true and the flag false, the else branch sets the flag back to true
        // and shows the query form. With both true but no stored driver name, the code falls
        // through to the form and the flag stays true.
        if (mResult.isSimple() && HandleBlackboard.isCreditQueryNeedDefault()) {
            // 如果是简单查询，那么需要判断是否是默认查询。
            currentDriverName = SettingsManager.getInstance().getString("driverName");
            if (currentDriverName != null) { // 已设置默认驾驶员信息，直接发送查询
                String currentDrivingNum = SettingsManager.getInstance().getString("driverLicense");
                // Must precede the constructor below, otherwise a null listener and HTTP context
                // would be handed to the manager.
                this.initRequestData(mHandlerContext);

                // A new manager is built for each request and replaces the field, so cancel only
                // reaches the most recent one.
                business = new DriverPointBusinessManager(onOperationResultListener, mHttpContext, mResult.getUrl());
                requestId = business.sendDriverPointResquest(mResult.getDataSourceId(), mResult.getDataSourceName(),
                        currentDriverName, currentDrivingNum);
                // The "searching" answer is spoken after 1000 ms, and the return skips the query
                // form.
                addAnswerView(mHandlerContext, "正在为您查找" + currentDriverName + "的信息", 1000L);
                return;
            }
        } else {
            // 重新设置开关
            HandleBlackboard.setCreditQueryNeedDefault(true);
        }

        // The form appears 1000 ms after the answer view created for the same result.
        DriverPointQueryView pointQueryView = new DriverPointQueryView(mHandlerContext, mResult);
        createAnswerView(result);
        mHandlerHelper.showComponentDelayed(pointQueryView, 1000L);
    }

    /**
     * Proxy details are read from AppEnvironment on every call, not captured here.
     */
    private void initRequestData(final DialogModeHandlerContext context) {
        // The context reads mContext and AppEnvironment lazily, on each getter call.
        mHttpContext = new HttpContext() {
            @Override
            public Context getContext() {
                return mContext;
            }

            @Override
            public UsernamePasswordCredentials getUserPasswordCred() {
                return AppEnvironment.getInstance(mContext).getUserPasswordCred();
            }

            @Override
            public HttpHost getHttpHost() {
                return AppEnvironment.getInstance(mContext).getHttpHost();
            }
        };

        onOperationResultListener = new OnOperationResultListener() {

            @Override
            public void onResult(int resultId, OperationInfo operationInfo, long seqIdForCmccYellowPageCell,
                                 int resultFrom) {
                AppLogger.logInfo(requestTAG, "error code  is : " + resultId);
                // Only result id 0 with non-null info counts as a response; any other outcome
                // shows the network timeout tip.
                if (resultId == 0 && null != operationInfo) {
                    // The operation info is assumed to be an OperationResult so its text can be
                    // filtered.
                    OperationResult driverPointBusinessManager = (OperationResult) operationInfo;
                    AppLogger.logInfo(requestTAG, "driver point return result is : " + driverPointBusinessManager.getText());
                    DriverPointResultFilter handler = new DriverPointResultFilter();
                    DriverPointFilterResult driverPointWrapperFilterResult = handler
                            .filterResult(driverPointBusinessManager);
                    // A "fail" or missing status shows the returned description as the answer
                    // instead of a result view.
                    if (driverPointWrapperFilterResult.getStatus() == null
                            || driverPointWrapperFilterResult.getStatus().equals("fail")) {
                        AppLogger.logInfo(requestTAG, "driver point request failed ,error code is: "
                                + driverPointWrapperFilterResult.getErrorCode() + " ,error description is: "
                                + driverPointWrapperFilterResult.getDes());
                        addAnswerView(context, driverPointWrapperFilterResult.getDes(), 1000L);
                    } else {
                        DriverPointResultView pointResultView = new DriverPointResultView(context, driverPointWrapperFilterResult);
                        pointResultView.initDataSrc(mResult.getDataSourceId(), mResult.getDataSourceName(),
                                mResult.getUrl(), mResult.getTip());
                        // Removes the component added last, which is the "searching" answer,
                        // before the result view appears 1200 ms later.
                        mHandlerHelper.getWidgetContainer().removeCurrentAddDisplayComponent();
                        mHandlerHelper.showComponentDelayed(pointResultView, 1200L);
                    }
                } else {
                    String message = mContext.getString(R.string.tip_net_timeout_error);
                    addAnswerView(context, message, 1000L);
                }
            }
        };
    }

    /**
     * Builds an answer view with no filter result, sets its text, and shows it with speech through
     * the context's TTS listener after the given delay in milliseconds.
     */
    final void addAnswerView(DialogModeHandlerContext context, String answer, long time) {
        final WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView((FilterResult) null);
        answerView.setText(answer);
        mHandlerHelper.showComponentWithSpeech(answerView, answer, context.getTtsListener(), time, 0);
    }
}
