/*
 * Shows the car-mode settings screen: a master switch, four dependent check boxes and a color-ring
 * footer, each backed by a boolean in AppSettings. Clicks go through onItemClick to toggle methods
 * that flip a check box and persist the new value; the dependent items respond only while the
 * stored master switch is on, and refreshItemStyles and refreshItemColors restyle them from that
 * same stored value. Color-ring request outcomes arrive through the RequestCallback methods, are
 * posted to the handler, and are then dispatched by status in handleRequestResult. The activity
 * registers itself as the request callback in onResume and removes that callback, along with the
 * refresh receiver, in onDestroy.
 */
package com.iflytek.viafly.carmode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.CarModeRequestResult;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;
import com.iflytek.viafly.skin.ThemeManager;

import unnamed.ActivationManager;
import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.CarModeDismissListener;
import unnamed.CarModeManager;
import unnamed.CarModeNotificationHelper;
import unnamed.CarModeOpLogHelper;
import unnamed.CarModeRefreshReceiver;
import unnamed.CarModeRequestHelper;
import unnamed.CheckBoxPreference;
import unnamed.ColorRingConfirmListener;
import unnamed.ColorRingSettingView;
import unnamed.CustomAlertDialog;
import unnamed.CustomAlertDialogBuilder;
import unnamed.EmptyPreference;
import unnamed.PreferenceItemBase;
import unnamed.PreferenceListAdapter;
import unnamed.RequestCallback;
import unnamed.RingType;
import unnamed.SettingHandler;

/**
 * Acts as both the settings list and the RequestCallback that CarModeRequestHelper reports to, so
 * one instance links the UI and the request results.
 */
public class CarModeSettingActivity extends XPreferenceActivity
        implements RequestCallback {
    private static final String TAG = "Via_CarModeSettingActivity";

    /**
     * Set to this in onCreate, so it is null before onCreate runs; every later toast and helper
     * call reads it.
     */
    private Context context;

    /**
     * Footer view for the color-ring setting, built in initItems; configureItems dereferences it,
     * so initItems must run first.
     */
    private ColorRingSettingView colorRingItem;

    private CheckBoxPreference totalSwitchItem;

    private CheckBoxPreference mediaMsgItem;

    private CheckBoxPreference backWakeItem;

    private CheckBoxPreference smsReadItem;

    private CheckBoxPreference smsAutoReplyItem;

    private View colorRingView;

    /**
     * Written only through the static setRequesting accessor and read through isRequesting;
     * nothing in this class reads it directly.
     */
    private boolean requesting = false;

    /**
     * Starts false and is set true in onStop; nothing shown clears it, so every onStart after the
     * first stop posts message 2.
     */
    private boolean refreshFromSetting = false;

    /**
     * Set in handleColorRingResult when the result code is 60000001 or 60000002 and exposed
     * through getRingType; it keeps its last value until another such result arrives.
     */
    private RingType ringType;

    /**
     * Both objects receive this activity at construction, so they can reach its private state
     * through the static accessors below.
     */
    private Handler handler = new SettingHandler(this);
    private BroadcastReceiver refreshReceiver = new CarModeRefreshReceiver(this);

    /**
     * The static accessors take the activity as a parameter and expose private fields and methods
     * to the helper classes built with this, such as the handler and receiver, without widening
     * field visibility.
     */
    public static Handler getHandler(CarModeSettingActivity instance) {
        return instance.handler;
    }

    public static Context getContext(CarModeSettingActivity instance) {
        return instance.context;
    }

    public static PreferenceListAdapter getAdapter(CarModeSettingActivity instance) {
        return instance.adapter;
    }

    public static ImageView getAnchorView(CarModeSettingActivity instance) {
        return instance.anchorView;
    }

    public static ColorRingSettingView getColorRingItem(CarModeSettingActivity instance) {
        return instance.colorRingItem;
    }

    public static RingType getRingType(CarModeSettingActivity instance) {
        return instance.ringType;
    }

    /**
     * Returns the value just assigned, so a caller can set the flag and test it in one expression.
     */
    public static boolean setRequesting(CarModeSettingActivity activity, boolean requesting) {
        activity.requesting = requesting;
        return requesting;
    }

    public static boolean isRequesting(CarModeSettingActivity instance) {
        return instance.requesting;
    }

    /**
     * Lets outside code route a result into the private handleRequestResult, for example after the
     * handler unpacks message 1.
     */
    public static void forwardRequestResult(CarModeSettingActivity instance, CarModeRequestResult result) {
        instance.handleRequestResult(result);
    }

    /**
     * Picks backgrounds from the stored master switch rather than from totalSwitchItem, so the
     * value must be persisted before this runs. The order top, middle, middle, bottom follows the
     * list order in addAllItems. When the switch is on, state-list drawables are used; when it is
     * off, static normal images are used.
     */
    private void refreshItemStyles() {
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
            backWakeItem.setBackground("statelist.setting_list_item_top_states");
            smsReadItem.setBackground("statelist.setting_list_item_middle_states");
            mediaMsgItem.setBackground("statelist.setting_list_item_middle_states");
            if (!ActivationManager.enabled) {
            }
            smsAutoReplyItem.setBackground("statelist.setting_list_item_bottom_states");
            colorRingItem.setCheckLayoutBackground("statelist.setting_list_item_bottom_states");
        } else {
            backWakeItem.setBackground("image.setting_bg_top_normal");
            smsReadItem.setBackground("image.setting_bg_mid_normal");
            mediaMsgItem.setBackground("image.setting_bg_mid_normal");
            if (!ActivationManager.enabled) {
            }
            smsAutoReplyItem.setBackground("image.setting_bg_bottom_normal");
            colorRingItem.setCheckLayoutBackground("image.setting_bg_bottom_normal");
        }
    }

    /**
     * Mirrors refreshItemStyles. With the master switch on, every item gets the theme's title and
     * summary colors; with it off, all text is gray. 0 is the fallback passed to loadColor.
     */
    private void refreshItemColors() {
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
            backWakeItem.setTitleColor(
                    ThemeManager.getInstance().loadColor("xpreference_title", 0));
            backWakeItem.setSummaryColor(
                    ThemeManager.getInstance().loadColor("xpreference_summary", 0));

            smsReadItem.setTitleColor(
                    ThemeManager.getInstance().loadColor("xpreference_title", 0));
            smsReadItem.setSummaryColor(
                    ThemeManager.getInstance().loadColor("xpreference_summary", 0));

            mediaMsgItem.setTitleColor(
                    ThemeManager.getInstance().loadColor("xpreference_title", 0));
            mediaMsgItem.setSummaryColor(
                    ThemeManager.getInstance().loadColor("xpreference_summary", 0));

            smsAutoReplyItem.setTitleColor(
                    ThemeManager.getInstance().loadColor("xpreference_title", 0));
            smsAutoReplyItem.setSummaryColor(
                    ThemeManager.getInstance().loadColor("xpreference_summary", 0));

            colorRingItem.setTitleColor(
                    ThemeManager.getInstance().loadColor("xpreference_title", 0));
            colorRingItem.setSummaryColor(
                    ThemeManager.getInstance().loadColor("xpreference_summary", 0));
        } else {
            backWakeItem.setTitleColor(ThemeManager.getInstance().loadColor("gray", 0));
            backWakeItem.setSummaryColor(ThemeManager.getInstance().loadColor("gray", 0));

            smsReadItem.setTitleColor(ThemeManager.getInstance().loadColor("gray", 0));
            smsReadItem.setSummaryColor(ThemeManager.getInstance().loadColor("gray", 0));

            mediaMsgItem.setTitleColor(ThemeManager.getInstance().loadColor("gray", 0));
            mediaMsgItem.setSummaryColor(ThemeManager.getInstance().loadColor("gray", 0));

            smsAutoReplyItem.setTitleColor(ThemeManager.getInstance().loadColor("gray", 0));
            smsAutoReplyItem.setSummaryColor(ThemeManager.getInstance().loadColor("gray", 0));

            colorRingItem.setTitleColor(ThemeManager.getInstance().loadColor("gray", 0));
            colorRingItem.setSummaryColor(ThemeManager.getInstance().loadColor("gray", 0));
        }
    }

    /**
     * Does nothing except show a tip while CarModeRequestHelper reports a request in flight, so
     * the master switch cannot flip during a color-ring request.
     */
    private void itemToggle() {
        if (CarModeRequestHelper.getInstance(context).isRequesting()) {
            Toast.makeText(context, context.getString(R.string.car_mode_changecarmode_tips), Toast.LENGTH_SHORT).show();
        } else {
            // Turning off persists false before setItemsEnabled(false), which clears the
            // children's check marks on screen but leaves their stored values untouched.
            if (totalSwitchItem.isChecked()) {
                totalSwitchItem.setChecked(false);
                AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH", false);
                CarModeNotificationHelper.showRingNotice(context, false);
                setItemsEnabled(false);
                Toast.makeText(context, getString(R.string.car_mode_close_tips), Toast.LENGTH_SHORT).show();
                CarModeManager.disable(context);
            } else {
                // Turning on calls setItemsEnabled(true) first, which reloads each child's check
                // state from AppSettings. The values hidden on disable therefore come back.
                setItemsEnabled(true);
                totalSwitchItem.setChecked(true);
                AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH", true);
                CarModeNotificationHelper.showRingNotice(context, true);
                Toast.makeText(context, getString(R.string.car_mode_open_tips), Toast.LENGTH_SHORT).show();
                CarModeManager.enable(context);
            }
            // Must follow the putBoolean above, because refreshMenu restyles from the stored
            // switch value and not from the check box.
            refreshMenu();
            // The log code is chosen from the new state: a switch just turned on records 05001,
            // and one turned off records 05002.
            CarModeOpLogHelper.getInstance(this).recordCarmodeSwitch(
                    totalSwitchItem.isChecked() ? "05001" : "05002", null, null);
        }
    }

    /**
     * Restyles and recolors the list, then broadcasts a refresh-menu intent so other components
     * can react to the master-switch change.
     */
    private void refreshMenu() {
        refreshItemStyles();
        refreshItemColors();
        listView.invalidate();

        Intent intent = new Intent();
        intent.setAction("com.iflytek.viafly.ACTION_CARMODE_REFRESH_MENU");
        context.sendBroadcast(intent);
    }

    /**
     * Each of the four toggles inverts its check box and writes the new value under its own
     * AppSettings key. onItemClick calls them only while the master switch is stored as on.
     */
    private void smsReadToggle() {
        if (smsReadItem.isChecked()) {
            smsReadItem.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_SMS_READ", false);
        } else {
            smsReadItem.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_SMS_READ", true);
        }
    }

    private void mediaMsgToggle() {
        if (mediaMsgItem.isChecked()) {
            mediaMsgItem.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_MEDIAMSG_SWITCH", false);
        } else {
            mediaMsgItem.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_MEDIAMSG_SWITCH", true);
        }
    }

    private void backWakeToggle() {
        if (backWakeItem.isChecked()) {
            backWakeItem.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_BACK_WAKE", false);
        } else {
            backWakeItem.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_BACK_WAKE", true);
        }
    }

    private void smsAutoReplyToggle() {
        if (smsAutoReplyItem.isChecked()) {
            smsAutoReplyItem.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_SMSAUTOREPLY_SWITCH",
                    false);
        } else {
            smsAutoReplyItem.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_SMSAUTOREPLY_SWITCH",
                    true);
        }
    }

    /**
     * Enabling restores every child's check mark from its stored key, including the color-ring
     * check box. Disabling greys out the children and shows them unchecked, but writes nothing, so
     * the stored choices survive a later re-enable.
     */
    private void setItemsEnabled(boolean flag) {
        if (flag) {
            backWakeItem.setEnabled(true);
            smsReadItem.setEnabled(true);
            mediaMsgItem.setEnabled(true);
            smsAutoReplyItem.setEnabled(true);

            backWakeItem.setEnabled(true);
            colorRingItem.setCheckBoxEnabled(true);

            backWakeItem.setChecked(AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_CARMODE_BACK_WAKE"));
            mediaMsgItem.setChecked(AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_CARMODE_MEDIAMSG_SWITCH"));
            smsReadItem.setChecked(AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_CARMODE_SMS_READ"));
            smsAutoReplyItem.setChecked(AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_CARMODE_SMSAUTOREPLY_SWITCH"));
            colorRingItem.setCheckBoxChecked(AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH"));
        } else {
            backWakeItem.setEnabled(false);
            smsReadItem.setEnabled(false);
            mediaMsgItem.setEnabled(false);
            smsAutoReplyItem.setEnabled(false);

            backWakeItem.setEnabled(false);
            backWakeItem.setChecked(false);

            mediaMsgItem.setChecked(false);
            smsReadItem.setChecked(false);
            smsAutoReplyItem.setChecked(false);

            colorRingItem.setCheckBoxEnabled(false);
            colorRingItem.setCheckBoxChecked(false);
        }
    }

    /**
     * An errorType of 0 is ignored. Any other value posts message 3 with errorType as arg1 and
     * hintId as arg2, and resets the helper's before-operation marker to -1.
     */
    @Override
    public void onOperationError(int errorType, int hintId) {
        if (errorType != 0) {
            handler.sendMessage(handler.obtainMessage(3, errorType,
                    hintId));
            CarModeRequestHelper.getInstance(this).setBeforeOperation(-1);
        }
    }

    /**
     * Does not touch views here. It logs the result and posts it as message 1, leaving the handler
     * to do the work. The result must be non-null because toString is called on it.
     */
    @Override
    public void onRequestResult(CarModeRequestResult result) {
        AppLogger.logInfo(TAG, "result || " + result.toString());
        Message msg = handler.obtainMessage();
        msg.obj = result;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    // Status 17: color ring set, 14/15: diy ring set, 16: color ring cancelled
    private void handleRequestResult(CarModeRequestResult result) {
        // Code 20000005 takes priority over status. It shows the server message for any status
        // except 16, and shows nothing for status 16. Any other code falls through to the status
        // branches, and statuses other than 14 to 17 are ignored.
        if ("20000005".equals(result.getCode())) {
            if (result.getStatus() != 16) {
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (result.getStatus() == 17) {
            handleColorRingResult(result);
        } else if ((result.getStatus() == 14)
                || (result.getStatus() == 15)) {
            handleDiyRingResult(result);
        } else if (result.getStatus() == 16) {
            handleCancelResult(result);
        }
    }

    /**
     * A code whose length is not 8 is treated as a network failure. For example, a 3-character
     * code shows the network-error view before any exact code is compared. getCode must be
     * non-null here.
     */
    private void handleColorRingResult(CarModeRequestResult result) {
        if (result.getCode().length() != 8) {
            int messageId = R.string.carmode_colorring_setting_neterror;
            colorRingItem.showErrorView(getString(messageId));
        } else {
            // 00000000 refreshes the footer background and toasts the setting-success string.
            if ("00000000".equals(result.getCode())) {
                colorRingItem.refreshBackground();
                int messageId = R.string.carmode_colorring_setting_success;
                Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG).show();
            } else if ("60000002".equals(result.getCode())) {
                showConfirmDialog(result.getMessage());
                ringType = RingType.NOT_DIY_RING;
            } else if ("60000001".equals(result.getCode())) {
                ringType = RingType.NOT_COLOR_RING;
                showConfirmDialog(result.getMessage());
            } else if ("80000000".equals(result.getCode())) {
                int messageId = R.string.carmode_colorring_setting_error;
                colorRingItem.showErrorView(getString(messageId));
            } else {
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 00000000 and 70000002 both count as a completed cancel. Otherwise a code that is not 8
     * characters long shows the cancel network error, and 80000000 shows the cancel error. Any
     * other 8-character code shows nothing.
     */
    private void handleCancelResult(CarModeRequestResult result) {
        if (("00000000".equals(result.getCode()))
                || ("70000002".equals(result.getCode()))) {
            int messageId = R.string.carmode_colorring_cancel_success;
            Toast.makeText(context, getString(messageId), Toast.LENGTH_LONG).show();
            colorRingItem.refreshBackground();
        } else {
            if (result.getCode().length() != 8) {
                int messageId = R.string.carmode_colorring_cancel_neterror;
                colorRingItem.showErrorView(getString(messageId));
            }

            if ("80000000".equals(result.getCode())) {
                int messageId = R.string.carmode_colorring_cancel_error;
                colorRingItem.showErrorView(getString(messageId));
            }
        }
    }

    /**
     * Unlike handleColorRingResult, the exact 00000000 match is tested before the length check,
     * and no confirm dialog is shown. Codes 60000001 and 60000002 here just toast the server
     * message.
     */
    private void handleDiyRingResult(CarModeRequestResult result) {
        if ("00000000".equals(result.getCode())) {
            int messageId = R.string.carmode_colorring_setting_success;
            Toast.makeText(context, getString(messageId), Toast.LENGTH_SHORT).show();
        } else if (result.getCode().length() != 8) {
            int messageId = R.string.carmode_colorring_setting_neterror;
            colorRingItem.showErrorView(getString(messageId));
        } else if ("80000000".equals(result.getCode())) {
            int messageId = R.string.carmode_colorring_setting_error;
            colorRingItem.showErrorView(getString(messageId));
        } else {
            Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog spans the full screen width and slides in from one full height below its resting
     * place, then slides back down on dismiss. Both slides take 300 ms with ease-in-out.
     */
    private void showConfirmDialog(String msgText) {
        int width = AndroidUtils.getScreenWidth(this);

        TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F,
                Animation.RELATIVE_TO_SELF, 0F);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after keeps the dialog at its final position once the show animation ends; the
        // dismiss animation does not set this.
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(300);

        TranslateAnimation dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 1F);
        dismissAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        dismissAnimation.setDuration(300);

        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
        builder.setMessage(msgText);
        builder.setNegativeButton(R.string.confirm_open_ring, new ColorRingConfirmListener(this));
        builder.setShowAnimation(showAnimation);
        builder.setDismissAnimation(dismissAnimation);
        CustomAlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().width = width;
        dialog.setOnDismissListener(new CarModeDismissListener(this));

        // The dialog is shown 20 pixels above the anchor view, and only while the activity is not
        // finishing.
        if (!isFinishing()) {
            builder.showAtView(anchorView, 0, -20);
        }
    }

    /**
     * Listens only for the car-mode refresh action; refreshReceiver handles it using this
     * activity's accessors.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.viafly.ACTION_CAR_MODE_REFRESH");

        registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * A stored failure result from CarModeRequestHelper replaces the normal footer with an error
     * view. Statuses 17, 14 and 15 use the setting errors, and status 16 uses the cancel errors.
     * In each case a code whose length is not 8 picks the network variant. Other statuses leave
     * the footer as it is.
     */
    private void refreshColorRingState() {
        if (CarModeRequestHelper.loadFailResult() == null) {
            colorRingItem.refreshBackground();
        } else {
            CarModeRequestResult result = CarModeRequestHelper.loadFailResult();
            if (result.getStatus() == 17
                    || result.getStatus() == 14
                    || result.getStatus() == 15) {
                if (result.getCode().length() != 8) {
                    int messageId = R.string.carmode_colorring_setting_neterror;
                    colorRingItem.showErrorView(getString(messageId));
                } else {
                    int messageId = R.string.carmode_colorring_setting_error;
                    colorRingItem.showErrorView(getString(messageId));
                }
            } else if (result.getStatus() == 16) {
                if (result.getCode().length() != 8) {
                    int messageId = R.string.carmode_colorring_cancel_neterror;
                    colorRingItem.showErrorView(getString(messageId));
                } else {
                    int messageId = R.string.carmode_colorring_cancel_error;
                    colorRingItem.showErrorView(getString(messageId));
                }
            }
        }
    }

    /**
     * Creates the five check boxes; the color-ring item is created in initItems instead. This must
     * run before configureItems, which dereferences all of them.
     */
    public void createItems() {
        totalSwitchItem = new CheckBoxPreference(this);
        backWakeItem = new CheckBoxPreference(this);
        smsReadItem = new CheckBoxPreference(this);
        mediaMsgItem = new CheckBoxPreference(this);
        smsAutoReplyItem = new CheckBoxPreference(this);
    }

    /**
     * Loads each item's initial check state from AppSettings. setItemsEnabled then overrides the
     * children with unchecked and disabled when the master switch is off. The refresh calls that
     * follow need every item, including colorRingItem, to exist already.
     */
    public void configureItems() {
        listView.setDividerHeight(0);
        totalSwitchItem.setTitle("车载功能(测试版)");
        totalSwitchItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH"));

        backWakeItem.setTitle(getString(R.string.carmode_back_wake_title));
        backWakeItem.setSummary(getString(R.string.carmode_back_wake_summary));
        backWakeItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_BACK_WAKE"));
        backWakeItem.setDividerVisibility(View.VISIBLE);

        smsReadItem.setTitle("车载短信播报");
        smsReadItem.setSummary("自动播报联系人姓名，短信内容");
        smsReadItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_SMS_READ"));
        smsReadItem.setDividerVisibility(View.VISIBLE);

        mediaMsgItem.setTitle("语音彩信");
        mediaMsgItem.setSummary("语音(彩信)回短信，无需修改，安全准确");
        mediaMsgItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_MEDIAMSG_SWITCH"));
        mediaMsgItem.setDividerVisibility(View.VISIBLE);

        smsAutoReplyItem.setTitle("未接来电短信回复");
        smsAutoReplyItem.setSummary("来电挂断，未接听，自动短信回复");
        smsAutoReplyItem.setChecked(AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_CARMODE_SMSAUTOREPLY_SWITCH"));
        if (!ActivationManager.enabled) {
        }

        setItemsEnabled(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH"));
        refreshItemStyles();
        refreshItemColors();
        refreshColorRingState();
    }

    /**
     * The order here fixes the list positions that refreshItemStyles' top, middle and bottom
     * backgrounds assume. The empty preference separates the master switch from its dependents.
     */
    public void addAllItems() {
        addItem(totalSwitchItem);
        addItem(new EmptyPreference(this));
        addItem(backWakeItem);
        addItem(smsReadItem);
        addItem(mediaMsgItem);
        addItem(smsAutoReplyItem);
    }

    /**
     * Creates the color-ring view and adds its prompt as the list footer, so that view sits below
     * the check boxes rather than among the items.
     */
    @Override
    protected void initItems() {
        colorRingItem = new ColorRingSettingView(this);
        colorRingView = colorRingItem.getRootView();
        listView.addFooterView(colorRingItem.getPromptView());
        if (!ActivationManager.enabled) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so that listView and colorRingItem exist before createItems
        // and configureItems use them.
        super.onCreate(savedInstanceState);
        context = this;

        createItems();
        configureItems();
        addAllItems();

        showTitle("车载设置");
        setTitleBarBg("image.setting_tittle_bg");
        registerRefreshReceiver();
    }

    /**
     * Unregisters the receiver and detaches this activity from the shared request helper, so later
     * results are not delivered to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
        CarModeRequestHelper.getInstance(this).removeCallback(this);
    }

    /**
     * Items are matched by identity. The master switch opens the guide activity until the
     * have-read flag is stored, and asks the helper to notify on result; after that it toggles
     * directly. Clicks on the other items are ignored while the stored master switch is off.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.logInfo(TAG, "position = " + position);
        AppLogger.logInfo(TAG, "mXPreferences.size() = " + items.size());

        PreferenceItemBase listItem = (PreferenceItemBase) listView.getItemAtPosition(position);

        if (listItem == totalSwitchItem) {
            if (!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_HAVE_READ_CHECKBOX")) {
                startActivity(new Intent(this, CarModeGuideActivity.class));
                CarModeRequestHelper.getInstance(this).setNotifyOnResult(true);
            } else {
                itemToggle();
            }
        } else if (listItem == mediaMsgItem) {
            if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
                mediaMsgToggle();
            }
        } else if (listItem == smsReadItem) {
            if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
                smsReadToggle();
            }
        } else if (listItem == smsAutoReplyItem) {
            if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
                smsAutoReplyToggle();
            }
        } else if (listItem == backWakeItem) {
            if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")) {
                backWakeToggle();
            }
        }
    }

    /**
     * The callback is reattached on every resume, so results reach whichever instance most
     * recently came to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CarModeRequestHelper.getInstance(this).setCallback(this);
    }

    /**
     * Message 2 is posted only when returning from a stop, not on the first start, because
     * refreshFromSetting is still false then.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logInfo(TAG, "onStart || mRefreshFromSetting = " + refreshFromSetting);
        if (refreshFromSetting) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        refreshFromSetting = true;
        AppLogger.logInfo(TAG, "onStop || mRefreshFromSetting = " + refreshFromSetting);
    }
}
