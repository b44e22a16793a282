/*
 * Implements a feedback form with a description field, a contact field, and submit, record and
 * back buttons. Submit sends the description, the contact and a fixed feedback type through an
 * OperationManager while a progress dialog shows. The listener callback onResult forwards the
 * outcome to resultHandler as a message. onFeedbackResult shows a toast, re-enables the button and
 * cancels the dialog. The record button passes the same fields to RecordFeedBackDialog when the
 * network is available. Touches that reach the activity are forwarded to the fields, and an up
 * event counts as a tap only if the finger moved at most 15 pixels.
 */
package com.iflytek.viafly.settings.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XImageButton;
import com.iflytek.viafly.ui.model.activity.BaseActivity;
import com.iflytek.viafly.ui.model.activity.RecordFeedBackDialog;
import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.log.Logging;

import unnamed.AppLogger;
import unnamed.AppEnvironment;
import unnamed.ViewTouchUtil;
import unnamed.ServerUrls;
import unnamed.SuggestionScrollRunnable;
import unnamed.SuggestionHandler;
import unnamed.SuggestionHttpContext;

/**
 * 意见反馈Activity
 */
public class SubSettingActivitySuggestion extends BaseActivity implements DialogInterface.OnDismissListener, TextWatcher
        , View.OnClickListener, OnOperationResultListener {
    private static final String TAG = "ViaFly_SubSettingActivitySuggestion";
    /**
     * Largest distance, in raw screen pixels, between the down and up points for a touch to count
     * as a tap on a field.
     */
    private static final int EDITTEXT_TOUCH_PERMIT_MOVE_DISTANCE_LENGTH = 15;// 意见反馈界面上可以点击的控件的最大移动距离
    private ProgressDialog progressDialog;
    private Context context;
    private EditText descInput;
    private XButton submitButton;
    private XImageButton gobackButton;
    private EditText contactInput;
    private ScrollView scrollView;
    private String pendingText;

    /**
     * Sent unchanged both as the ext_type extra and as the feedBack type.
     */
    private int feedbackType = 4;
    private String descText;
    private String contactText;
    private OperationManager operationManager;
    private AppEnvironment networkUtil;
    /**
     * Raw coordinates of the last ACTION_DOWN, truncated to int. isTapOnInput measures the up
     * position against them.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Receives message 0 from onResult; httpCallback below is passed to OperationManagerFactory in
     * onCreate.
     */
    private Handler resultHandler = new SuggestionHandler(this);

    private HttpContext httpCallback = new SuggestionHttpContext(this);

    public static ScrollView getScrollView(SubSettingActivitySuggestion suggestion) {
        return suggestion.scrollView;
    }

    public static Context getHostContext(SubSettingActivitySuggestion suggestion) {
        return suggestion.context;
    }

    public static AppEnvironment getNetworkUtil(SubSettingActivitySuggestion suggestion) {
        return suggestion.networkUtil;
    }

    /**
     * With no network, only a centred toast appears and nothing is sent. Otherwise the current
     * text of both fields is copied into descText and contactText and handed to the record dialog
     * as extras. An empty description is not rejected here, unlike in submitFeedback.
     */
    private void openRecordDialog() {
        if (!networkUtil.isNetworkAvailable()) {
            Toast noNetToast = Toast.makeText(getApplicationContext(), getString(R.string.tip_suggestion_send_no_net),
                    Toast.LENGTH_SHORT);
            noNetToast.setGravity(Gravity.CENTER, 0, 0);
            noNetToast.show();
            return;
        }

        descText = descInput.getText().toString();
        contactText = contactInput.getText().toString();

        Intent intent = new Intent(this, RecordFeedBackDialog.class);
        intent.putExtra("ext_info", descText);
        intent.putExtra("ext_contact", contactText);
        intent.putExtra("ext_type", feedbackType);

        startActivity(intent);
    }

    /**
     * Example: a down at (100, 200) and an up at (109, 212) give sqrt(81 + 144) = 15, which is
     * within the limit, so the touch is a tap. An up at (110, 212) gives about 15.6 and is not.
     * The up point must also lie inside one of the two fields.
     */
    private boolean isTapOnInput(MotionEvent event) {
        boolean isTapOnInput = (ViewTouchUtil.isTouchInsideView(event, descInput) || ViewTouchUtil
                .isTouchInsideView(event, contactInput));

        if (isTapOnInput) {
            float originalTouchX = event.getRawX();
            float originalTouchY = event.getRawY();
            float movedDistanceLength = (float) Math.sqrt(Math.pow(originalTouchX - touchDownX, 2)
                    + Math
                    .pow(originalTouchY
                            - touchDownY, 2));
            // 手指移动的距离不超过设定长度，认为是点击
            if (movedDistanceLength <= EDITTEXT_TOUCH_PERMIT_MOVE_DISTANCE_LENGTH) {
                Logging.i(TAG, "event is in this view, move distance is " + movedDistanceLength
                        + " ,permit max distance is " + EDITTEXT_TOUCH_PERMIT_MOVE_DISTANCE_LENGTH
                        + " ,handleUpEvent is true");
                return true;
            }
        }
        return false;
    }

    /**
     * An empty description only shows a toast and returns, leaving the button enabled. Otherwise
     * the button is disabled until onFeedbackResult or onDismiss re-enables it, and the progress
     * dialog is shown before the request starts.
     */
    private void submitFeedback() {
        descText = descInput.getText().toString();
        contactText = contactInput.getText().toString();

        if (descText.equals("")) {
            Toast nodescToast = Toast.makeText(getApplicationContext(), getString(R.string.tip_suggestion_nodesc),
                    Toast.LENGTH_SHORT);
            nodescToast.setGravity(Gravity.CENTER, 0, 0);
            nodescToast.show();
            return;
        } else {
            submitButton.setEnabled(false);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tip_suggest_submit_title));
        // Dismissing the dialog, for example with back, runs onDismiss, which re-enables submit
        // and cancels the pending operation.
        progressDialog.setOnDismissListener(this);
        progressDialog.show();
        operationManager.feedBack(feedbackType, descText, contactText);
    }

    /**
     * A null obj means no connection and shows the no-network tip. A successful BasicInfo shows
     * the success tip and clears only the description, keeping the contact. Otherwise the server's
     * description is shown, or a default network-error tip when that description is null.
     */
    public void onFeedbackResult(int errId, Object obj) {
        AppLogger.logInfo(TAG, "onResult BLC errorCode" + errId + " " + obj);

        int duration = Toast.LENGTH_SHORT;
        Toast toast;
        String tip;
        if (obj == null) {
            // 网络连接不可用或不存在
            toast = Toast.makeText(getApplicationContext(), getString(R.string.tip_suggestion_send_no_net), duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            BasicInfo result = (BasicInfo) obj;
            // 连接不为空的情况
            if (result != null && result.isSuccessful()) {
                // 成功情况
                toast = Toast.makeText(getApplicationContext(), getString(R.string.tip_suggestion_sendsucc), duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                descInput.setText("");
            } else {
                // 失败情况
                // 默认的提示语
                String defaultTip = getString(R.string.tip_suggestion_send_net_err);
                tip = result == null || result.getDesc() == null ? defaultTip : result.getDesc();

                toast = Toast.makeText(getApplicationContext(), tip, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        submitButton.setEnabled(true);
        // cancel also dismisses the dialog, so onDismiss runs and calls operationManager.cancel
        // after the result has arrived.
        progressDialog.cancel();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        // Clearing focus first means any click on these buttons drops focus from both fields.
        descInput.clearFocus();
        contactInput.clearFocus();

        switch (v.getId()) {
            case R.id.suggestion_goback:
                finish();
                break;

            case R.id.suggestion_record_button:
                openRecordDialog();
                break;

            case R.id.suggest_submit:
                submitFeedback();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Collapses the inherited header view to zero height; the layout set next supplies its own
        // back button.
        mHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

        setContentView(R.layout.viafly_suggestion_activity);
        descInput = (EditText) findViewById(R.id.suggestion_desc);
        descInput.addTextChangedListener(this);
        contactInput = (EditText) findViewById(R.id.suggestion_number);

        gobackButton = (XImageButton) findViewById(R.id.suggestion_goback);
        gobackButton.setOnClickListener(this);

        findViewById(R.id.suggestion_record_button).setOnClickListener(this);

        submitButton = (XButton) findViewById(R.id.suggest_submit);
        submitButton.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scr_whole);
        // Posting queues the runnable on the UI thread, so it runs after onCreate returns.
        scrollView.post(new SuggestionScrollRunnable(this));

        pendingText = null;
        // Created after context is set, and needed before any click can reach openRecordDialog or
        // submitFeedback.
        networkUtil = AppEnvironment.getInstance(context.getApplicationContext());
        operationManager = OperationManagerFactory.newInstance(this, httpCallback,
                networkUtil.getAppConfig(), ServerUrls.getOsspUrl());
    }

    @Override
    protected void setSkin() {
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        AppLogger.logInfo(TAG, "onDismiss " + arg0);
        submitButton.setEnabled(true);
        operationManager.cancel();
    }

    @Override
    public void onResult(int errId, OperationInfo opInfo, long uploadFlow, int time) {
        // Posts the outcome to resultHandler as message 0, with errId in arg1, time in arg2 and
        // opInfo in obj.
        resultHandler.sendMessage(resultHandler.obtainMessage(0, errId, time, opInfo));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty description gives the button the pressed-look background, and any text restores
        // the state-list background.
        int length = descInput.getText().toString().length();
        if (length == 0) {
            submitButton.setCustomBackgound("image.suggestion_submit_bg_pressed", 0);
        } else if (length > 0) {
            submitButton.setCustomBackgound("statelist.suggest_submit_btn_bg_states", 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent, action is " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored for the distance check in isTapOnInput.
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                if (ViewTouchUtil.isTouchInsideView(event, descInput)) {
                    descInput.dispatchTouchEvent(event);
                }
                if (ViewTouchUtil.isTouchInsideView(event, contactInput)) {
                    contactInput.dispatchTouchEvent(event);
                }
                super.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                if (isTapOnInput(event)) {
                    if (ViewTouchUtil.isTouchInsideView(event, descInput)) {
                        descInput.dispatchTouchEvent(event);
                        return true;
                    } else if (ViewTouchUtil.isTouchInsideView(event, contactInput)) {
                        contactInput.dispatchTouchEvent(event);
                        return true;
                    } else {
                        super.onTouchEvent(event);
                        return true;
                    }
                }
            default:
                break;
        }

        return false;
    }
}
