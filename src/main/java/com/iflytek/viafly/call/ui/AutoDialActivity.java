/*
 * Shows a dialog with a contact name, number and an animated AutoDialView, and places a call
 * either when the user taps that view or when a timer fires. onCreate creates the speech service
 * and a CallController, then asks the controller to start TTS; only if that succeeds is a
 * DialTimerTask scheduled. setView reads the intent extras, builds the views, starts a
 * BackgroundWorker thread and registers a receiver for SMS, outgoing-call and call-received
 * actions. Public static accessors expose private state to those helper classes, which each hold
 * this activity. Leaving the screen, cancelling or destroying the activity destroys the speech
 * service and releases the controller.
 */
package com.iflytek.viafly.call.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.yd.util.system.SimState;
import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseDialog;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import java.util.Properties;
import java.util.Timer;

import unnamed.BackgroundWorker;
import unnamed.CallController;
import unnamed.CallDialer;
import unnamed.ContactManager;
import unnamed.AndroidUtils;
import unnamed.DialHandler;
import unnamed.DialReceiver;
import unnamed.DialTimerTask;
import unnamed.AppLogger;
import unnamed.PhoneNumberFormatter;
import unnamed.ScreenInfo;
import unnamed.SpeechInitCallback;
import unnamed.TtsCallback;

public class AutoDialActivity extends WaitingSkinBaseDialog {

    private static final String TAG = "ViaFly_AutoDialActivity";

    /**
     * 拨打的联系人
     */
    private String contactName;
    /**
     * Number that is shown and dialed; it is formatted only when it arrived without a name extra.
     */
    private String phoneNumber;
    /**
     * SIM mode string passed to dialNumber on a tap; it stays null unless the intent carries the
     * SIM type extra.
     */
    private String simType;

    /**
     * Created only when TTS starts, so it stays null if startTts fails or no controller exists.
     */
    private Timer dialTimer;
    private SpeechServiceUtil speechService = null;

    private LinearLayout dialContainer;
    private AutoDialView dialView;
    private TextView numberView;

    /**
     * Cleared when the user taps the dial view or the dialog finishes, and readable by helpers
     * through isActive(AutoDialActivity).
     */
    private boolean isActive = true;

    /**
     * Written only through setSpeechDone and read through isSpeechDone, so the flag is owned by
     * the helper callbacks.
     */
    private boolean speechDone = false;

    /**
     * Each helper is given this activity at field initialisation, before any view or extra exists,
     * so it must not read them until later callbacks.
     */
    private Handler handler = new DialHandler(this);
    private ITtsListener ttsListener = new TtsCallback(this);
    private SpeechServiceUtil.ISpeechInitListener speechInitListener = new SpeechInitCallback(this);

    private CallController callController;

    private void initCallController() {
        callController = new CallController(this, null);
    }

    @Override
    protected void setView() {
        // 读取传递给本类的参数
        Intent intent = getIntent();
        // Extras must be read before setupViews, which puts contactName and phoneNumber into the
        // title and number views.
        readIntentExtras(intent);
        setupViews(this);
        startBackgroundTask();

        // The receiver is not exported, so only broadcasts from this app's own process or UID
        // reach DialReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.viafly.sms.SMS_RECEIVE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        intentFilter.addAction("com.iflytek.viafly.call.CALL_RECEIVE");
        registerReceiver(callReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void setupViews(Context context) {
        AppLogger.d(TAG, "mName = " + contactName + " mNumber = "
                + phoneNumber);
        mDialogView.getTitleView().setText(contactName);
        Properties p = ThemeManager.getInstance().loadStyle(
                "call_auto_dial_name", 0);
        String size = p.getProperty("TEXT_SIZE");
        String color = p.getProperty("TEXT_COLOR");
        // A style value that is not a number makes Float.parseFloat throw and aborts view setup; a
        // missing property keeps the default size.
        if (size != null) {
            mDialogView.getTitleView().setTextSize(Float.parseFloat(size));
        }
        if (color != null) {
            int colorValue = ThemeManager.getInstance().loadColor(color, 0);
            mDialogView.getTitleView().setTextColor(colorValue);
        }
        dialContainer = mDialogView.getContentLayout();
        dialContainer.setOrientation(LinearLayout.VERTICAL);
        numberView = new TextView(context);
        // The number view is 250dp wide and single-line with an end ellipsis, so long numbers are
        // cut off with an ellipsis rather than wrapped.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AndroidUtils.dipToPx(context, 250.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        p = ThemeManager.getInstance().loadStyle("call_auto_dial_number", 0);
        size = p.getProperty("TEXT_SIZE");
        color = p.getProperty("TEXT_COLOR");
        if (size != null) {
            numberView.setTextSize(Float.parseFloat(size));
        }
        if (color != null) {
            int colorValue = ThemeManager.getInstance().loadColor(color, 0);
            numberView.setTextColor(colorValue);
        }
        numberView.setSingleLine(true);
        numberView.setEllipsize(TextUtils.TruncateAt.END);
        numberView.setGravity(Gravity.CENTER);
        layoutParams.setMargins(AndroidUtils.dipToPx(context, 5.0F), AndroidUtils.dipToPx(context,
                15.0F), AndroidUtils
                .dipToPx(context, 5.0F), 0);
        numberView.setLayoutParams(layoutParams);
        numberView.setText(phoneNumber);
        dialContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        dialView = new AutoDialView(context);
        LinearLayout.LayoutParams dialViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // Only an exact 720px width gets the wider left margin, for example 85dp there versus 75dp
        // on a 1080px screen.
        if (ScreenInfo.getInstance(context).getScreenWidth()
                == 720) {
            dialViewLayoutParams.setMargins(AndroidUtils.dipToPx(context, 85.0F), AndroidUtils
                    .dipToPx(context, 20.0F), 0,
                    0);
        } else {
            dialViewLayoutParams.setMargins(AndroidUtils.dipToPx(context, 75.0F), AndroidUtils
                    .dipToPx(context, 20.0F), 0,
                    0);
        }
        dialView.setLayoutParams(dialViewLayoutParams);
        dialContainer.addView(numberView);
        dialContainer.addView(dialView);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            String number = intent.getStringExtra("com.iflytek.viafly.call.AUTO_DIAL_NUMBER");
            String name = intent.getStringExtra("com.iflytek.viafly.call.AUTO_DIAL_NAME");
            String simType = intent.getStringExtra("com.iflytek.viafly.CALL_SIM_TYPE");
            // With both extras, the name is trimmed and the number kept as given; with only a
            // number, the name is looked up and the number formatted; with no number, both fields
            // stay null.
            if (name != null && number != null) {
                contactName = name.trim();
                phoneNumber = number;
            } else if (number != null) {
                contactName = ContactManager.getInstance().getNameByNumber(
                        number);
                phoneNumber = PhoneNumberFormatter.format(number);
                // 未在联系人列表中找到
                if (null == contactName) {
                    contactName = getString(R.string.unknown_contact);
                }
            }

            // A missing SIM extra leaves any earlier simType in place instead of clearing it.
            if (simType != null) {
                this.simType = simType;
            }
        }
    }

    /**
     * Static entry point so the timer task can dial with a mode it supplies.
     */
    public static void startDial(AutoDialActivity autoDialActivity, String mode) {
        autoDialActivity.dialNumber(mode);
    }

    /**
     * With both SIMs ready, a stored mode of 2 forces "cdma" and 3 forces "gsm". Any other stored
     * value defers to mode, and if mode is neither string, the default dialer is used. With fewer
     * than two ready SIMs, the default dialer is used too.
     */
    private void dialNumber(String mode) {
        // The stored choice is read before the SIM check, but it is only consulted when both SIMs
        // are ready.
        int simState = CallDialer.getSimModeChoice();
        if (SimState.READY == IflyTelMgrFactory.getTelephonyManager().getMainSimState()
                && SimState.READY == IflyTelMgrFactory.getTelephonyManager().getSecondSimState()) {
            if (simState == 2) {
                CallDialer.dialBySim(getApplicationContext(),
                        this.phoneNumber, "cdma");
            } else if (simState == 3) {
                CallDialer.dialBySim(getApplicationContext(),
                        this.phoneNumber, "gsm");
            } else if (mode != null && mode.equals("cdma")) {
                CallDialer.dialBySim(getApplicationContext(),
                        this.phoneNumber, "cdma");
            } else if (mode != null && mode.equals("gsm")) {
                CallDialer.dialBySim(getApplicationContext(),
                        this.phoneNumber, "gsm");
            } else {
                CallDialer.getInstance()
                        .dial(getApplicationContext(),
                                this.phoneNumber);
            }
        } else {
            CallDialer.getInstance()
                    .dial(getApplicationContext(),
                            this.phoneNumber);
        }
    }

    public static boolean isActive(AutoDialActivity autoDialActivity) {
        return autoDialActivity.isActive;
    }

    /**
     * Returns the value it stores, so callers can set and test the flag in one expression.
     */
    public static boolean setSpeechDone(AutoDialActivity autoDialActivity, boolean b) {
        autoDialActivity.speechDone = b;
        return b;
    }

    public static Handler getHandler(AutoDialActivity autoDialActivity) {
        return autoDialActivity.handler;
    }

    @Override
    protected void registerListener() {
        // dialView must already exist from setupViews, or setting its listener throws a
        // NullPointerException.
        mDialogView.getCancelButton().setOnClickListener(this);
        dialView.setOnClickListener(this);
    }

    private void startBackgroundTask() {
        // The worker runs off the UI thread and holds this activity, so it can outlive the dialog
        // if it does not check isActive.
        new Thread(new BackgroundWorker(this)).start();
    }

    // 启动成功后，500毫秒后执行拨号定时任务
    private void scheduleDial(Intent intent) {
        // If startTts returns false, no timer is set and the call is placed only when the user
        // taps the dial view.
        if (callController != null && callController.startTts(intent)) {
            dialTimer = new Timer();
            AppLogger.d(TAG, "mode = " + simType);
            dialTimer.schedule(new DialTimerTask(this), 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The speech service and controller are created first because scheduleDial needs the
        // controller to start TTS.
        initSpeechService();
        initCallController();
        scheduleDial(getIntent());
    }

    private void initSpeechService() {
        if (speechService == null) {
            speechService = new SpeechServiceUtil(getApplicationContext(),
                    speechInitListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish already destroys the service and releases the controller, so these calls may run
        // a second time here.
        if (speechService != null) {
            speechService.destroy();
        }

        if (callController != null) {
            callController.release();
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if setView never ran.
        try {
            unregisterReceiver(callReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver callReceiver = new DialReceiver(this);

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog; tapping the dial view dials at once with the SIM type
        // from the intent.
        if (v == mDialogView.getCancelButton()) {
            finish();
        } else if (v == dialView) {
            // Cleared before dialing so helpers checking isActive treat the dial as already done.
            isActive = false;
            dialNumber(simType);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish so helpers stop acting once the dialog is closing.
        isActive = false;
        if (speechService != null) {
            speechService.destroy();
        }

        if (callController != null) {
            callController.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any loss of foreground, including the dialer screen opening, closes this dialog rather
        // than leaving it paused.
        finish();
    }

    public static boolean isSpeechDone(AutoDialActivity autoDialActivity) {
        return autoDialActivity.speechDone;
    }

    public static String getPhoneNumber(AutoDialActivity autoDialActivity) {
        return autoDialActivity.phoneNumber;
    }

    public static String getSimType(AutoDialActivity autoDialActivity) {
        return autoDialActivity.simType;
    }

    public static AutoDialView getDialView(AutoDialActivity autoDialActivity) {
        return autoDialActivity.dialView;
    }

    public static String getContactName(AutoDialActivity autoDialActivity) {
        return autoDialActivity.contactName;
    }

    public static ITtsListener getTtsListener(AutoDialActivity autoDialActivity) {
        return autoDialActivity.ttsListener;
    }

    public static SpeechServiceUtil getSpeechService(AutoDialActivity autoDialActivity) {
        return autoDialActivity.speechService;
    }
}
