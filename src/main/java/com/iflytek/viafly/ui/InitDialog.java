/*
 * A dialog activity shows a spinner while the shared MscManager uploads contacts, then opens
 * either the speech dialog or Home and closes itself. It receives the upload result through the
 * ContactCallback methods onSuccess and onError, so it registers itself as the callback before
 * each upload and clears the callback on destroy. When the upload fails, it retries until three
 * failures have occurred, then shows an error text and a confirm button that closes it. The
 * start_from_widget extra, read on create and on each new intent, decides which screen onSuccess
 * opens.
 */
package com.iflytek.viafly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseDialog;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;

import unnamed.AppLogger;
import unnamed.ContactCallback;
import unnamed.MscManager;
import unnamed.UploadEntry;

public class InitDialog extends BaseDialog implements ContactCallback {

    private static final String TIP = "ViaFly_InitDialog";

    private ProgressBar progressBar;

    private TextView errorBar;

    /**
     * Defaults to false, which sends onSuccess to Home. handleStartIntent overwrites it from each
     * incoming intent.
     */
    private boolean startFromWidget = false;

    /**
     * Counts failures while an upload is still needed. Failures one and two each trigger a retry,
     * and failure three shows the error, so there are at most two retries after the first attempt.
     */
    private int repeatCount = 0;

    private MscManager initProcess;

    @Override
    protected void initViews() {
        dialogView.getTitleView().setText(R.string.home_app_name);
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setInterpolator(new LinearInterpolator());
        // The indeterminate drawable makes the bar spin with no progress value.
        progressBar.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.dlg_progress_bar));
        dialogView.getContentLayout().addView(progressBar);

        errorBar = new TextView(this);
        errorBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Stays hidden until onError gives up on retrying.
        errorBar.setVisibility(View.GONE);
        dialogView.getContentLayout().addView(errorBar);

        // This button only closes the dialog, through onClick.
        dialogView.getSingleButton().setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProcess = MscManager.getInstance();
        // The listener is set before the upload starts so that no upload callback is missed.
        initProcess.setCallback(this);

        initProcess.uploadContact(UploadEntry.HOME);
        // This runs before the direct onSuccess call below, so the choice of target screen sees
        // this intent's extra.
        handleStartIntent(this.getIntent());
        // The upload answers only when it runs: with nothing left to upload, init is done.
        if (!initProcess.isNeedUpload()) {
            initProcess.setCallback((ContactCallback) null);
            onSuccess();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleStartIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MscManager is a shared instance, so the listener is cleared to stop callbacks into a
        // destroyed dialog.
        initProcess.setCallback((ContactCallback) null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends the dialog, so the user never comes back to a stale spinner.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (dialogView.getSingleButton() == v) {
            finish();
        }

    }

    @Override
    public void onSuccess() {
        // A launch from the widget goes to the speech dialog, and any other launch goes to Home.
        if (startFromWidget) {
            startSpeechDialog(this);
        } else {
            startHomeActivity(this);
        }
        // Finishing after the new activity starts removes the dialog from the back stack.
        finish();
    }

    @Override
    public void onError(int errorCode) {
        AppLogger.d(TIP, "onUploadError error " + errorCode + " repeat " + repeatCount);
        // When nothing is left to upload, the error no longer matters and counts as success.
        if (initProcess.isNeedUpload()) {
            repeatCount++;
            // if repeat more than 2 times,stop it
            if (repeatCount >= 3) {
                AppLogger.d(TIP, "onUploadError repeat > 3");
                // The spinner is swapped for the error text. The relabelled button still goes to
                // onClick, which closes the dialog.
                progressBar.setVisibility(View.GONE);

                errorBar.setVisibility(View.VISIBLE);
                errorBar.setText(R.string.tip_speech_init_error);
                dialogView.getSingleButton().setText(R.string.btn_confirm);

            } else {
                // An answered upload drops its listener, so the retry sets it again.
                initProcess.setCallback(this);
                initProcess.uploadContact(UploadEntry.HOME);
                AppLogger.d(TIP, "onUploadError will restart");
            }

        } else {
            onSuccess();
        }
    }

    private void startSpeechDialog(Context context) {
        Intent intent = new Intent(context, SpeechDialog.class);
        intent.putExtra("title", context.getString(R.string.home_app_name));
        intent.putExtra("web_scene", "all");
        intent.putExtra("local_scene", "talkgo");
        intent.putExtra("start_from_widget", true);
        // NEW_TASK is set because the activity is started from a plain Context. CLEAR_TOP with
        // SINGLE_TOP makes a running instance receive the intent instead of getting a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void startHomeActivity(Context context) {
        final Intent startHome = new Intent(Intent.ACTION_MAIN);
        startHome.addCategory(Intent.CATEGORY_LAUNCHER);
        startHome.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startHome.setClass(context, Home.class);
        startHome.putExtra("start_from_widget", true);
        context.startActivity(startHome);
    }

    private void handleStartIntent(Intent intent) {
        // A null intent keeps the earlier value. A missing extra reads as false.
        if (intent != null) {
            startFromWidget = intent.getBooleanExtra("start_from_widget", false);
        }
        AppLogger.d(TIP, "onStart isStartWidget=" + startFromWidget);
    }

}
