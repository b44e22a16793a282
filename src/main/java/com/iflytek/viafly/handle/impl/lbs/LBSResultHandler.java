/*
 * Base for location handlers: after the shared success step, a result with a URL goes to the
 * subclass's showUI, and otherwise its tip is reported through showStatusError.
 */
package com.iflytek.viafly.handle.impl.lbs;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

public abstract class LBSResultHandler extends ResultHandler {
    @Override
    public void onSuccess(ViaAsrResult mViaAsrResult, FilterResult FilterResult) {
        super.onSuccess(mViaAsrResult, FilterResult);
        // Throws ClassCastException unless the filter produced a BrowserFilterResult.
        BrowserFilterResult browserFilterResult = (BrowserFilterResult) FilterResult;
        // Only null counts as missing here; an empty URL still reaches showUI.
        if (browserFilterResult.getUrl() != null) {
            showUI(browserFilterResult);
        } else {
            showStatusError(FilterResult, browserFilterResult.getTip());
        }
    }

    protected abstract void showUI(BrowserFilterResult filterResult);
}
