/*
 * Voice entry screen for placing a phone call. On creation it shows a bundled HTML page and fills
 * the speech intent with the telephone scene extras. handleLastResult passes the recognition
 * results to handleResults, which reads only the first result. A "telephone" or "contacts" focus
 * that matches a contact forwards that result to CallContactActivity and closes this screen. Other
 * cases show a no-result or no-contact dialog. The speech view state callbacks do nothing here,
 * except that the error callback logs the error code.
 */
package com.iflytek.viafly.call.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseSpeechActivity;
import com.iflytek.viafly.ui.model.view.PatchView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.FilterResultParser;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import unnamed.ContactManager;
import unnamed.ContactRecord;
import unnamed.TtsRequest;

/**
 * 拨打电话的语音入口activity
 */
public class CallSpeechActivity extends BaseSpeechActivity {

    /**
     * Log tag; it carries the base speech activity's name, so this screen's log lines appear under
     * that tag.
     */
    private static final String TAG = "ViaFly_BaseSpeechActivity";

    @Override
    protected boolean filterSpeechInit(Intent intent) {
        // Returns false for every intent, so no intent is filtered out here when speech starts.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.call_title));
        // loadCallPage adds a view to mMiddleLayout, so that layout must already exist when this
        // runs after super.onCreate.
        loadCallPage();
    }

    @Override
    protected void setSkin() {
        super.setSkin();

    }

    @Override
    protected void setSpeechIntent(Intent intent) {
        // These scene extras match the ones OneKeyStartCallActivity puts on its speech dialog
        // intent, so both voice entries start recognition in the same call scene.
        intent.putExtra("engine_type", 17);
        intent.putExtra("local_scene", "talkcall");
        intent.putExtra("web_scene", "telephone");
    }

    @Override
    protected void sendSpeechMessage() {
        // 开始调用自己的语音
        mSpeechHandler.initWith(null, mSpeechIntent);
    }

    /**
     * @Description: 显示初始web页面
     */
    private void loadCallPage() {
        PatchView patchView = new PatchView(CallSpeechActivity.this);
        mMiddleLayout.addView(patchView);
        WebView myWebView = patchView.getWebView();
        myWebView.loadUrl("file:///android_asset/web/call.html");
    }

    @Override
    public void speechViewUpdateInInitState() {
    }

    @Override
    public void speechViewUpdateInSNState(TtsRequest state) {
    }

    @Override
    public void speechViewUpdateInCancelState() {
    }

    @Override
    public void speechViewUpdateInRecodingState() {

    }

    @Override
    public void speechViewUpdateInWaitingResultState() {

    }

    @Override
    public boolean speechViewUpdateInErrorState(int flag, int length,
                                                int error) {
        // The error is only logged; this screen shows nothing of its own for it.
        AppLogger.d(TAG, "speechViewUpdateInErrorState | error = " + error);
        return false;
    }

    @Override
    public void speechViewUpdateAfterResult() {
    }

    @Override
    public void handleLastResult(ArrayList results) {
        AppLogger.d(TAG, "handleLastResult | results size = " + (results != null ? results.size() : 0));
        // A null list is logged with size 0 and then passed on, and handleResults ignores it.
        handleResults(results);
    }

    /**
     * @param results
     * @Description: 结果处理
     */
    private void handleResults(ArrayList results) {
        // A null or empty list only logs and shows no dialog, unlike a null first element, which
        // shows the no-result dialog.
        if (results != null && results.size() != 0) {
            RecognizerResult result = (RecognizerResult) results.get(0);
            if (result != null) {
                String focus = result.mFocus;
                // An empty focus means the recognizer understood nothing it could classify, so the
                // generic no-result dialog is shown.
                if (focus.equals("")) {
                    showNoResultDialog(this);
                } else if ("telephone".equals(focus)
                        || "contacts".equals(focus)) {
                    // 如果联系人存在，跳到拨号联系人界面
                    if (hasContactMatch(result)) {
                        Intent intent = new Intent(CallSpeechActivity.this,
                                CallContactActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing CallContactActivity on the
                        // task instead of stacking a second one. The whole RecognizerResult
                        // travels as the EXTRA_DATA extra.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("com.iflytek.viafly.EXTRA_DATA", result);
                        startActivity(intent);
                        // Finishing here keeps the back key from returning to this voice entry
                        // after the contact screen opens.
                        finish();
                    } else {
                        // 如果联系人不存在，给出提示
                        showNoContactDialog();
                    }
                } else {
                    showNoResultDialog(this);
                }
            } else {
                showNoResultDialog(this);
            }

        } else {
            AppLogger.d(TAG, "results size is 0");
        }
    }

    /**
     * @param result
     * @return 存在匹配的联系人时返回true
     * @Description: 是否存在通讯录中存在匹配的联系人
     */
    private boolean hasContactMatch(RecognizerResult result) {
        if (result == null) {
            return false;
        }
        // The parser chosen for this result is cast to ContactFilterResult, the shape expected for
        // the telephone and contacts focuses handled by the caller.
        ContactFilterResult semanticResult = (ContactFilterResult) FilterResultParser.getParser(result)
                .parse(result);
        // Neither names nor numbers were recognized, so there is nothing to call.
        if (semanticResult.getNameList() == null && semanticResult.getNumberList() == null) {
            return false;
        }
        // Exactly one name paired with exactly one number counts as a match without querying the
        // contact store. For example, names ["A"] and numbers ["123"] return true at once.
        if (semanticResult.getNameList() != null && 1 == semanticResult.getNameList().size()
                && semanticResult.getNumberList() != null
                && 1 == semanticResult.getNumberList().size()) {
            return true;
        }
        List<String> nameList = semanticResult.getNameList();
        if (nameList != null && nameList.size() > 0) {
            // Any recognized name is checked against the contact store, and an empty or null
            // answer means no match. Numbers play no part in this lookup.
            List<ContactRecord> contactSets = ContactManager.getInstance().queryContactSets(true, nameList);
            if (null == contactSets || 0 == contactSets.size()) {
                return false;
            }
        }
        // Also reached when the name list is null or empty but numbers exist. For example, names
        // null and numbers ["123"] return true, so a spoken number alone still counts as a match.
        return true;
    }

    @Override
    public void handleParticalResult(ArrayList results) {
        AppLogger.d(TAG, "handleParticalResult");
    }

}
