/*
 * Routes actions from the MMP component layer to the weather dialog's result handler. A "share"
 * action triggers the share handler's click, and a "replay" action triggers stop-and-play. Both
 * take effect only when the controller's current result handler is a WeatherDialogResultHandler. A
 * share that comes less than CLICK_WAIT_TIME after the last accepted share is dropped, and every
 * call returns an empty ComponentsResult.
 */
package com.iflytek.viafly.dialogmode.ui.weather;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.weather.WeatherDialogResultHandler;

import unnamed.AppLogger;
import unnamed.ResultDisplayController;

public class WeatherMmpComponents implements Components {

    private final static String TAG = WeatherMmpComponents.class.getSimpleName();

    private ViaAsrResult mResult;
    private ResultDisplayController mHandlerHelper;

    /**
     * 上次点击按钮时间，防止多次重复点击
     */
    private long last_click_time = 0;
    /**
     * 按钮点击事件等待时间，防止多次重复点击
     */
    private static final long CLICK_WAIT_TIME = 1000;

    public WeatherMmpComponents(ResultDisplayController handlerHelper, ViaAsrResult result) {
        mHandlerHelper = handlerHelper;
        mResult = result;
    }

    @Override
    public void init(Context context, Object object) {
    }

    /**
     * 外部操作行为接口
     *
     * @param action
     * @param args
     */
    @Override
    public ComponentsResult exec(String action, String args) {
        AppLogger.i(TAG, "exec start, aciton is " + action + " ,args is " + args);
        // Fetched on every call, so the action goes to whichever handler the controller holds at
        // that moment.
        ResultHandler resultHandler = mHandlerHelper.getResultHandler();
        if ("share".equals(action)) {
            // Clicks at 1000 ms and 1500 ms: the gap of 500 is under 1000, so the second is
            // ignored and last_click_time stays at 1000. The window is therefore measured from the
            // last accepted click.
            if ((System.currentTimeMillis() - last_click_time) < CLICK_WAIT_TIME) { // 分享按钮点击频率限制,两次点击间隔要超过1s
                return new ComponentsResult();
            } else {
                last_click_time = System.currentTimeMillis();
            }
            if (resultHandler instanceof WeatherDialogResultHandler) {
                ((WeatherDialogResultHandler) resultHandler).getShareAndPlayHandler().onShareClick();
            }
        } else if ("replay".equals(action)) {
            if (resultHandler instanceof WeatherDialogResultHandler) {
                ((WeatherDialogResultHandler) resultHandler)
                        .stopAndPlayBtnOnclick();
            }
        }
        // The result carries nothing, whether the action was handled, throttled or unknown.
        return new ComponentsResult();
    }

    @Override
    public void onDestroy() {
    }
}
