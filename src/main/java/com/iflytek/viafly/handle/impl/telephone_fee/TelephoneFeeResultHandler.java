/*
 * Handles phone-fee requests in two modes chosen by the result's operation. A query speaks and
 * shows the returned tip when a balance is present. A pay request opens a payment URL in the
 * browser, first filling its {code} placeholder with a number looked up from contacts when only a
 * name was given. startBrowserActivity shows a temporary cancel button and launches the browser
 * after a delay unless cancelled.
 */
package com.iflytek.viafly.handle.impl.telephone_fee;

import android.os.Handler;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.TelephoneFeeFilterResult;
import com.iflytek.viafly.handle.CmccHandler;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ContactManager;
import unnamed.ContactRecord;
import unnamed.LauncherManager;
import unnamed.PhoneNumberHelper;
import unnamed.ResultType;
import unnamed.TextTagUtils;

public class TelephoneFeeResultHandler extends CmccHandler {
    private final static String TAG = "ViaFly_TelephoneFeeResultHandler";
    private static final String PAY_FEE = "pay";
    private static final String QUERY_FEE = "query";
    private static final String PAY_REPLACE_PART = "{code}";
    private TelephoneFeeFilterResult mFeeFilterResult;

    private BrowserCallParam getBrowserCallParam(String url) {
        BrowserCallParam callParam = new BrowserCallParam();
        callParam.url = url;
        callParam.scene = ResultType.telephone_fee;
        return callParam;
    }

    private void showPayNoResult() {
        WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(mFeeFilterResult);
        String tip = mContext.getResources().getString(R.string.voice_no_pay_telephone_fee);
        answerView.setText(TextTagUtils.stripTags(tip));
        mHandlerHelper.showComponentWithSpeech(answerView, tip, mITtsListener, 1000, 0);
    }

    private void showQueryNoResult() {
        WidgetViaFlyAnswerView answerView = mHandlerHelper.createAnswerView(mFeeFilterResult);
        String tip = mContext.getResources().getString(R.string.voice_no_query_telephone_fee);
        answerView.setText(TextTagUtils.stripTags(tip));
        mHandlerHelper.showComponentWithSpeech(answerView, tip, mITtsListener, 1000, 0);
    }

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onSuccess(asrResult, filterResult);

        // Assumes the filter stage delivered a TelephoneFeeFilterResult; any other type fails this
        // cast.
        mFeeFilterResult = (TelephoneFeeFilterResult) filterResult;
        String operation = mFeeFilterResult.getOperation();
        String tip = mFeeFilterResult.getTip();
        // 解析意图
        if (operation != null) {
            if (operation.equals(QUERY_FEE)) {
                // A null balance means no figure came back, so the fixed no-query message replaces
                // the tip.
                if (mFeeFilterResult.getBalance() != null) {
                    WidgetViaFlyAnswerView answerView = mHandlerHelper
                            .createAnswerView(mFeeFilterResult);
                    answerView.setText(tip);
                    // Only the spoken copy gets the [k0] prefix; the text view shows the tip
                    // unchanged.
                    String tts = TextTagUtils.prefixText(tip, "[k0]");
                    mHandlerHelper.showComponentWithSpeech(answerView, tts, mITtsListener, 1000, 0);
                } else {
                    showQueryNoResult();
                }
            } else if (operation.equals(PAY_FEE)) {
                String name = mFeeFilterResult.getName();
                String code = mFeeFilterResult.getCode();
                String url = mFeeFilterResult.getUrl();
                // Without a URL there is nothing to open, so paying ends in the no-result message
                // whatever the name or code.
                if (url == null) {
                    showPayNoResult();
                } else if (code == null && name != null) {
                    List<String> names = new ArrayList<String>();
                    names.add(name);
                    List<ContactRecord> contactSets = ContactManager.getInstance(mContext)
                            .queryContacts(false, names);
                    contactSets = ContactManager.getInstance(mContext).resolveContactSets(
                            contactSets);
                    if (contactSets != null && contactSets.size() > 0) {
                        // Only the first resolved contact is used, even when several match the
                        // name.
                        ContactRecord contactSet = contactSets.get(0);
                        List<String> numbers = contactSet.getItems();
                        if (numbers != null && numbers.size() > 0) {
                            String number = null;
                            // Picks the first number whose normalized form passes isChinaMobile
                            // but keeps the raw string for the URL; if none pass, the first number
                            // is used.
                            for (String tempNumber : numbers) {
                                String normalPhoneNumber = PhoneNumberHelper
                                        .normalizePhoneNumber(tempNumber);
                                if (PhoneNumberHelper.isChinaMobile(normalPhoneNumber)) {
                                    number = tempNumber;
                                    break;
                                }
                            }
                            if (number == null) {
                                number = numbers.get(0);
                            }
                            // Example: a URL ending in pay?phone={code} with chosen number 12345
                            // becomes pay?phone=12345; a URL without the placeholder is opened
                            // unchanged.
                            if (url.contains(PAY_REPLACE_PART)) {
                                url = url.replace(PAY_REPLACE_PART, number);
                            }
                            BrowserCallParam callParam = getBrowserCallParam(url);
                            startBrowserActivity(mFeeFilterResult, callParam);
                            // Returns early so the no-result message below runs only when no
                            // contact or no number was found.
                            return;
                        }
                    }
                    showPayNoResult();
                } else {
                    // Reached when a code is present or no name was given; the URL is opened
                    // without substitution.
                    BrowserCallParam callParam = getBrowserCallParam(url);
                    startBrowserActivity(mFeeFilterResult, callParam);
                }
            }
        } else {
            showNoResult();
        }
    }

    /**
     * 启动浏览器
     * @param filterResult 交互筛选结果
     * @param param 调用浏览器的参数
     * @return 始终返回true
     */
    public boolean startBrowserActivity(final FilterResult filterResult, final BrowserCallParam param) {
        // 显示过渡界面
        createAnswerView(filterResult);
        // The same delay sets both how long the cancel button shows and when the browser starts,
        // giving exactly that window to cancel.
        final long delayedTime = getDelayedTime(filterResult.getTip());
        mAnswerView.showCancelButtonForTemp(delayedTime);
        // new Handler() binds to the calling thread's Looper, so the launch runs on that thread
        // after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A non-null cancel reason means the interaction was cancelled during the delay,
                // so the browser is not started.
                if (getCancelReason() != null) {
                    return;
                }
                mAnswerView.dismissCancelButton();
                AppLogger.logInfo(TAG, "startBrowserActivity begin, url is " + param.url);
                LauncherManager.startBrowserWithParam(mContext, mRecognizerResult, param);
            }
        }, delayedTime);
        return true;
    }
}
