/*
 * Base for handlers of browser-type results. onSuccess accepts only a BrowserFilterResult with raw
 * text, stores it with its channel, then calls the subclass's updateWebPageUI. Any other non-null
 * result calls showNoResult.
 */
package com.iflytek.viafly.handle.impl.other;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;

import unnamed.AppLogger;

public abstract class OtherResultHandler extends ResultHandler
{
    protected static final String TAG = "Via_OtherResultHandler";

    protected String mChannel;

    protected BrowserFilterResult mBrowserFilterResult;

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult result)
    {
        super.onSuccess(asrResult, result);
        // A null result is only logged; no UI is shown.
        if (result == null)
        {
            AppLogger.logInfo(TAG, "result is null");
        }
        else if (!(result instanceof BrowserFilterResult))
        {
            AppLogger.logInfo(TAG, "result is not other instance");
            showNoResult();
        }
        else
        {
            mBrowserFilterResult = (BrowserFilterResult) result;
            // With no raw text nothing is shown, and mChannel keeps any earlier value.
            if (mBrowserFilterResult.getRawText() != null)
            {
                mChannel = mBrowserFilterResult.getChannel();
                updateWebPageUI();
            }

        }
        return;
    }

    /**
     * Called only after mBrowserFilterResult and mChannel have been set from the current result.
     */
    protected abstract void updateWebPageUI();
}
