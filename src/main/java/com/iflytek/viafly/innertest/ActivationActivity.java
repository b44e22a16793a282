/*
 * A screen where the user enters a validation code to activate the app, with the device IMEI shown
 * when one is available. Clicking activate sends the code to ActivationManager. The returned code
 * is shown in a cancelable result dialog whose confirm and cancel listeners are separate classes
 * that get this activity. The static accessors at the end let those listeners read the stored
 * result, reach the input field or start Home, which finishes this screen first.
 */
package com.iflytek.viafly.innertest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.yd.business.operation.entity.AppConfig;

import unnamed.ActivationCancelListener;
import unnamed.ActivationConfirmListener;
import unnamed.ActivationManager;
import unnamed.AppEnvironment;
import unnamed.AppLogger;

/**
 * Activation Activity
 */
public class ActivationActivity extends Activity implements View.OnClickListener {
    private Button activateButton;
    private Button cancelButton;
    private AlertDialog resultDialog;
    /**
     * This holds the last code returned by validateCode and is read from outside the class through
     * getActivationResult.
     */
    private int activationResult;
    /**
     * This must be set before initViews runs, which onCreate does by loading it first.
     */
    private AppConfig appConfig;
    private TextView imeiText;
    private EditText validationCodeInput;
    /**
     * The listeners are built with this activity, so they can call back through the static
     * accessors below.
     */
    private DialogInterface.OnClickListener confirmListener = new ActivationConfirmListener(this);
    private DialogInterface.OnCancelListener cancelListener = new ActivationCancelListener(this);

    private AlertDialog createAlertDialog(Context context, boolean cancelable, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        if (msg != null) builder.setMessage(msg);
        return builder.create();
    }

    private void initViews() {
        // This is also called on configuration changes, so it replaces the content view and
        // rebinds all the view fields to the new widgets.
        this.setContentView(R.layout.viafly_pretest_activity);
        this.setTitle(R.string.pretest_activation_title);

        validationCodeInput = (EditText) findViewById(R.id.pretest_validation_code);
        activateButton = (Button) findViewById(R.id.activation);
        cancelButton = (Button) findViewById(R.id.activation_cancel);
        imeiText = (TextView) findViewById(R.id.text_imei);

        activateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        AppEnvironment.getInstance(getApplicationContext()).getAppConfig();
        String imei = appConfig.getIMEI();
        // The IMEI row is shown, upper-cased and prefixed with a label, only for a non-empty IMEI;
        // otherwise it is removed from the layout.
        if (imei != null && imei.length() > 0) {
            imeiText.setText(this.getString(R.string.pretest_interface_validate_imei) + imei.toUpperCase());
            imeiText.setVisibility(View.VISIBLE);
        } else {
            imeiText.setVisibility(View.GONE);
        }
    }

    private void showActivationResult(int result) {
        activationResult = result;
        // Any earlier result dialog is closed first, so repeated activation attempts never stack
        // dialogs.
        dismissResultDialog();

        String title = this.getString(R.string.pretest_activation_title);
        String msg = null;

        // 0 selects the success message and -2 has its own failure message. -1 and every other
        // value share the generic failure message.
        switch (result) {
            case 0:
                msg = this.getString(R.string.pretest_activation_success_message);
                break;
            case -1:
                msg = this.getString(R.string.pretest_activation_faile_message);
                break;

            case -2:
                msg = this.getString(R.string.pretest_activation_faile_imei_null_message);
                break;

            default:
                msg = this.getString(R.string.pretest_activation_faile_message);
                break;
        }

        resultDialog = createAlertDialog(ActivationActivity.this, true, title, msg);
        // The single button is placed in the negative slot but uses the confirm listener. The back
        // key goes to the cancel listener instead.
        resultDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.btn_confirm), confirmListener);
        resultDialog.setOnCancelListener(cancelListener);
        resultDialog.show();
    }


    private void activate(String validationCode) {
        ActivationManager manager = ActivationManager.getInstance();
        // This runs synchronously on the click thread, and the dialog is shown with whatever code
        // the manager returns.
        int result = manager.validateCode(validationCode);
        showActivationResult(result);
    }

    private void dismissResultDialog() {
        // Setting the field to null makes later calls, including the one in finish, do nothing.
        if (resultDialog != null) {
            if (resultDialog.isShowing())
                resultDialog.dismiss();
            resultDialog = null;
        }
    }

    private void startHome() {
        AppLogger.d("ViaFly_ActivationActivity", "startHome");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setClass(this, Home.class);
        // finish runs first and closes the result dialog; startActivity still works afterwards
        // because this activity remains a valid context.
        this.finish();
        this.startActivity(intent);
    }


    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        // The dialog is dismissed before the activity goes away so that it is not left attached to
        // a finishing window.
        dismissResultDialog();
        super.finish();
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v == activateButton) {
            // A null Editable is sent as an empty string, so the manager always receives a
            // non-null code.
            activate(validationCodeInput.getText() != null ? validationCodeInput.getText().toString() : "");
        } else if (v == cancelButton) {
            this.finish();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the views keeps the button fields pointing at the current widgets, which the
        // identity checks in onClick depend on.
        initViews();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);

        // The config is loaded before initViews, which reads the IMEI from it.
        appConfig = AppEnvironment.getInstance(ActivationActivity.this).getAppConfig();
        initViews();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static int getActivationResult(ActivationActivity activity) {
        return activity.activationResult;
    }

    public static void launchHome(ActivationActivity activity) {
        activity.startHome();
    }

    public static EditText getValidationCodeInput(ActivationActivity activity) {

        return activity.validationCodeInput;
    }

}
