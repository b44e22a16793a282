/*
 * Base for phone-call handlers: after the parent handling, it makes sure a CallContactHelper
 * exists and keeps the filter result as a contact result, or logs and shows the no-result view
 * when the result is of another type. Subclasses can rely on mContactFilterResult being replaced
 * only in the first case.
 */
package com.iflytek.viafly.handle.impl.telephone;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.call.util.CallContactHelper;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.handle.impl.contacts.ContactsResultHandler;
import com.iflytek.viafly.handle.util.ContactInteractionHandler;

import unnamed.AppLogger;

public abstract class TelephoneResultHandler extends ContactsResultHandler {
    protected static final String TAG = "Via_TelephoneResultHandler";

    protected CallContactHelper mCallContactUtil;

    protected ContactInteractionHandler mContactInteractionHandler;

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onSuccess(asrResult, filterResult);
        // Created lazily on the first success and reused by later onSuccess calls on this
        // instance.
        if (mCallContactUtil == null) {
            mCallContactUtil = new CallContactHelper(mContext);
        }
        if (filterResult instanceof ContactFilterResult) {
            mContactFilterResult = (ContactFilterResult) filterResult;
        } else {
            AppLogger.logDebugInfo(TAG, "result is not Contact instance");
            showNoResult();
        }
    }
}
