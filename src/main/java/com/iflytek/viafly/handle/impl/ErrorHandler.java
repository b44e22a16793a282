/*
 * Shows network and speech error views in the dialog through one shared instance. initErrorHandler
 * must run first: it takes the context, TTS listener and a display controller from the dialog
 * context. It then creates an ErrorMMPComponent and registers it with the widget container under
 * the component's toString value. Every NetErrorView built afterwards carries that same key plus a
 * kind string. Overtime and speech-tip views are added to the container at once; the go-to and
 * no-network views go through the controller after a delay.
 */
package com.iflytek.viafly.handle.impl;

import android.content.Context;

import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.error.ErrorMMPComponent;
import com.iflytek.viafly.dialogmode.ui.error.NetErrorView;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;

import unnamed.PlayCallback;
import unnamed.ResultDisplayController;

/**
 * 错误任务处理 如果某一个处理过程失败了 就要进行一次该处理器来通知用户
 * 该类是一个单例
 */
public class ErrorHandler extends ResultHandler {
    public static final long ADD_ANSWER_DELAYED_TIME = 1350;

    private static ErrorHandler mInstance = null;

    /**
     * The four kind strings here are passed as the second NetErrorView argument: no-network views
     * use the first, overtime views the second, speech tips the third and go-to views the last.
     */
    private String NO_NETWORK_ACCESS = "no_network_access";

    private String NETWORK_ACCESS_OVERTIME = "network_access_overtime";

    private String NO_NETWORK_ACCESS_TIP = "dialog_error_tip";

    private String GOTO_LANGUAGE_ACTIVITY = "goto_language_activity";

    /**
     * Equals the key the ErrorMMPComponent is registered under, and every NetErrorView is given
     * it; it stays null until initErrorHandler runs.
     */
    private String mTaskHandlerFlag;

    // 网络超时界面
    private NetErrorView netWorkOverTimeView;

    // 网络不好
    private NetErrorView noNetWorkOperateView;

    private PlayCallback mTtsListener;

    private DialogModeHandlerContext mDialogModeHandlerContext;

    private ErrorMMPComponent mmpComponent;

    /**
     * Turns true only as the last step of initErrorHandler, so callers can check getInitState
     * before the add and show methods, which need mContext and mHandlerHelper.
     */
    private boolean mHasInit = false;

    private ErrorHandler() {
    }

    /**
     * Lazily creates the single instance on the first call and returns it from then on; the new
     * instance is not yet initialized.
     */
    public static ErrorHandler getInstance() {
        if (mInstance == null) {
            mInstance = new ErrorHandler();
        }

        return mInstance;
    }

    /**
     * 添加跳转按钮
     * 
     * @param key
     *            未使用
     * @param value
     *            显示的文字
     * @param delayTime
     *            延迟显示的时间
     */
    public void addGoToView(String key, String value, long delayTime) {
        // The view is shown through the controller after the caller's delay, e.g. 1350 passed in
        // shows it 1350 ms later.
        final NetErrorView goToView = new NetErrorView(mContext, GOTO_LANGUAGE_ACTIVITY,
                mTaskHandlerFlag);
        goToView.setErrorText(value);

        mHandlerHelper.showComponentDelayed(goToView, delayTime);
    }

    /**
     * 添加网络超时无提示
     */
    public void addNetWorkOverTimeView() {
        // Added straight to the container with no delay; this field holds only the latest overtime
        // view, and addOverTimeWithTipView writes to it too.
        netWorkOverTimeView = new NetErrorView(mContext, NETWORK_ACCESS_OVERTIME, mTaskHandlerFlag);
        netWorkOverTimeView.setErrorText(mContext.getString(R.string.tip_network_access_overtime));

        mHandlerHelper.getWidgetContainer().addDisplayComponent(netWorkOverTimeView);
    }

    /**
     * 添加网络不好有提示
     */
    public void addNoNetWithTipView() {
        noNetWorkOperateView = new NetErrorView(mContext, NO_NETWORK_ACCESS, mTaskHandlerFlag);
        // The tip flag is the only difference from addNoNetWorkErrorAccessView; both show the same
        // text after 200 ms.
        noNetWorkOperateView.setErrorTipShow(true);
        noNetWorkOperateView.setErrorText(mContext
                .getString(R.string.tip_no_network_access_tip));

        mHandlerHelper.showComponentDelayed(noNetWorkOperateView, 200);
    }

    /**
     * 添加网络不好
     */
    public void addNoNetWorkErrorAccessView() {
        noNetWorkOperateView = new NetErrorView(mContext, NO_NETWORK_ACCESS, mTaskHandlerFlag);
        noNetWorkOperateView.setErrorText(mContext
                .getString(R.string.tip_no_network_access_tip));

        mHandlerHelper.showComponentDelayed(noNetWorkOperateView, 200);
    }

    /**
     * 添加网络超时有提示
     */
    public void addOverTimeWithTipView() {
        // Same as addNetWorkOverTimeView except that the tip flag is switched on.
        netWorkOverTimeView = new NetErrorView(mContext, NETWORK_ACCESS_OVERTIME, mTaskHandlerFlag);
        netWorkOverTimeView.setErrorTipShow(true);
        netWorkOverTimeView.setErrorText(mContext.getString(R.string.tip_network_access_overtime));

        mHandlerHelper.getWidgetContainer().addDisplayComponent(netWorkOverTimeView);
    }

    /**
     * 返回 DialogModeHandlerContext 实例
     */
    public DialogModeHandlerContext getDialogModeHandlerContext() {
        return mDialogModeHandlerContext;
    }

    /**
     * 获取任务处理器初始化的状态
     */
    public boolean getInitState() {
        return mHasInit;
    }

    /**
     * 功能: 获取任务处理器上下文对象
     */
    public Context getTaskContext() {
        return mContext;
    }

    /**
     * 任务处理器入口 外部必须先调用本方法 初始化错误任务处理器 才能继续使用
     * 
     * @param context
     */
    public void initErrorHandler(DialogModeHandlerContext context) {
        mDialogModeHandlerContext = context;

        // The order matters: mContext and mTtsListener must be set before the controller is built
        // from them.
        mContext = mDialogModeHandlerContext.getContext();
        mTtsListener = mDialogModeHandlerContext.getTtsListener();
        mHandlerHelper = new ResultDisplayController(mContext,
                mDialogModeHandlerContext.getWidgetContainer(),
                mDialogModeHandlerContext.getSpeechServiceUtil(),
                mDialogModeHandlerContext.getWidgetMediaPlayerPlugin(), null,
                mTtsListener);

        mmpComponent = new ErrorMMPComponent(this);
        // Each call makes a new component and key, so calling init again registers another
        // component, and only views made after it carry the new key.
        mTaskHandlerFlag = mmpComponent.toString();

        // 注册
        ((WidgetContainerForMMP) mDialogModeHandlerContext.getWidgetContainer()).registerComponents(
                mTaskHandlerFlag, mmpComponent);

        // This is set after registration, so if the container cast above throws ClassCastException
        // the handler stays marked uninitialized.
        mHasInit = true;

    }

    /**
     * 直接显示语音识别错误提示
     * 
     * @param text
     */
    public void showSpeechErrorTip(String text) {
        // Null adds nothing, while an empty string still adds an empty tip view.
        if (text != null) {
            NetErrorView netText = new NetErrorView(mContext, NO_NETWORK_ACCESS_TIP,
                    mTaskHandlerFlag);
            netText.setErrorText(text);

            mHandlerHelper.getWidgetContainer().addDisplayComponent(netText);
        }
    }
}
