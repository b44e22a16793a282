/*
 * Template for train handlers: onSuccess runs the parent handling, casts the filter result to
 * BrowserFilterResult and passes it to showUI, which subclasses implement to open a browser or
 * display the page themselves.
 */
package com.iflytek.viafly.handle.impl.train;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

public abstract class TrainResultHandler extends ResultHandler {

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onSuccess(asrResult, filterResult);

        BrowserFilterResult item = (BrowserFilterResult) filterResult;
        showUI(item);
    }

    /**
     * 显示UI信息
     * @param item 返回结果
     */
    protected abstract void showUI(BrowserFilterResult item);

}
