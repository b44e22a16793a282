/*
 * Location handler for dialog mode whose three display hooks are empty, so success, no-result and
 * error cases produce no output from this class.
 */
package com.iflytek.viafly.handle.impl.lbs;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

public class LBSDialogResultHandler extends LBSResultHandler {
    @Override
    protected void showUI(BrowserFilterResult filterResult) {

    }

    @Override
    public void showNoResult() {

    }

    @Override
    public void showStatusError(FilterResult filterResult, String errorText) {

    }

}
