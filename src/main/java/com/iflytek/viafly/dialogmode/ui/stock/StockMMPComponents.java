/*
 * Bridges actions from the stock widget's page to the current result handler. exec fetches the
 * handler from the ResultDisplayController on every call and acts only when it is a
 * StockDialogResultHandler, sending "share" to its share handler and "replay" to its stop-and-play
 * action. Share clicks are throttled through the last accepted click time, and every call returns
 * an empty result.
 */
package com.iflytek.viafly.dialogmode.ui.stock;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.stock.StockDialogResultHandler;

import unnamed.ResultDisplayController;

public class StockMMPComponents implements Components {

    private WidgetStockView mStockView;
    private ResultDisplayController mHandlerHelper;
    /**
     * Time of the last accepted share click in milliseconds; it starts at 0, so the first click
     * passes the throttle.
     */
    private long last_click_time;
    private static final long CLICK_WAIT_TIME = 1000L;

    public StockMMPComponents(Context context, WidgetStockView stockView, ResultDisplayController resultHandler) {
        this.mStockView = stockView;
        this.mHandlerHelper = resultHandler;
    }

    @Override
    public void init(Context context, Object data) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public ComponentsResult exec(String action, String args) {
        ResultHandler handler = mHandlerHelper.getResultHandler();
        if ("share".equals(action)) {
            // Clicks closer than CLICK_WAIT_TIME are dropped without moving the timestamp:
            // accepted at t, a click at t+400 ms is ignored and one at t+1200 ms is accepted.
            if (System.currentTimeMillis() - last_click_time < CLICK_WAIT_TIME) {
                // 点击太快
                return new ComponentsResult();
            }
            last_click_time = System.currentTimeMillis();
            if (handler instanceof StockDialogResultHandler) {
                ((StockDialogResultHandler) handler).getShareAndPlayHandler().onShareClick();
            }
        } else if ("replay".equals(action)) {
            if (handler instanceof StockDialogResultHandler) {
                ((StockDialogResultHandler) handler).stopAndPlayBtnOnclick();
            }
        }
        return new ComponentsResult();
    }

}
