/*
 * Adds message handling on top of the contact result handling: after the parent processes a
 * success, it creates one SmsContactHelper for the handler's context if none exists yet. It
 * accepts only a ContactFilterResult, which it stores and whose message text it passes to that
 * helper. Any other result type is logged and shown as no result.
 */
package com.iflytek.viafly.handle.impl.message;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.handle.impl.contacts.ContactsResultHandler;
import com.iflytek.viafly.handle.util.ContactInteractionHandler;
import com.iflytek.viafly.sms.util.SmsContactHelper;

import unnamed.AppLogger;

public abstract class MessageResultHandler extends ContactsResultHandler {
    protected static final String TAG = "Via_MessageResultHandler";

    //断点交互辅助类
    protected ContactInteractionHandler mContactInteractionHandler;

    //短信内容
    protected String mContent;

    //联系人工具类，用于调用短信回话接口
    protected SmsContactHelper mSmsContactUtil;

    @Override
    public void onSuccess(ViaAsrResult viaAsrResult, FilterResult filterResult) {
        super.onSuccess(viaAsrResult, filterResult);

        // The helper is built on the first success only and is reused on later calls by the same
        // handler.
        if (mSmsContactUtil == null) {
            mSmsContactUtil = new SmsContactHelper(mContext);
        }

        if (!(filterResult instanceof ContactFilterResult)) {
            AppLogger.logMessage(TAG, "result is not Contact instance");
            showNoResult();
            return;
        } else {
            mContactFilterResult = (ContactFilterResult) filterResult;
            // The helper holds the message text before any later step uses it, so it changes on
            // every accepted result.
            mSmsContactUtil.setSmsContent(mContactFilterResult.getSmsContent());
        }
    }

}
