/*
 * Builds the "other settings" screen as a list of preference rows and reacts to taps on them.
 * initPreferences creates each row and seeds its checked state and summary from AppSettings. It
 * then adds a subset of the rows to the inherited items list and binds that list to listView
 * through a PreferenceListAdapter. onItemClick matches the tapped row by reference and then flips
 * a stored boolean, opens another settings activity, creates a shortcut or starts a contact
 * import. The import reports back through the ContactCallback methods, which close the progress
 * dialog that importContacts opened. onStop and onStart share refreshFromSetting, so the language
 * summary is refreshed only when the screen comes back into view.
 */
package com.iflytek.viafly.settings.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.download.ui.UpdateDialog;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.ContactCallback;
import unnamed.ContactManager;
import unnamed.CheckBoxPreference;
import unnamed.EnableSyncRunnable;
import unnamed.MscManager;
import unnamed.MusicManager;
import unnamed.OtherCancelListener;
import unnamed.PreferenceItemBase;
import unnamed.PreferenceListAdapter;
import unnamed.PreferenceScreenView;
import unnamed.SensorController;
import unnamed.ShakeLaunchManager;
import unnamed.ShortcutHelper;
import unnamed.SpeechServiceProxy;
import unnamed.SyncRunnable;
import unnamed.TranslateHelper;
import unnamed.UploadEntry;

public class OtherSubSettingActivity extends XPreferenceActivity implements
        ContactCallback {
    private static final String LOGTAG = "ViaFly_OtherSubSettingActivity";
    /**
     * Row fields are compared by identity in onItemClick, so each must be the same instance that
     * was placed in items.
     */
    private PreferenceScreenView importContactItem;
    private PreferenceScreenView versionUpdateItem;
    private CheckBoxPreference shakeLaunchItem;
    private PreferenceScreenView voiceChoiceItem;
    private PreferenceScreenView languageItem;// 语言选择
    private PreferenceScreenView translateModeItem;

    private CheckBoxPreference smsContentReadItem;

    private PreferenceScreenView micShortcutItem;

    private SpeechServiceProxy settingsHelper;
    private PreferenceScreenView hotWordItem;


    /**
     * Re-applies the arrow image on the translate row; the null check lets this run before
     * initPreferences has created that row.
     */
    @Override
    protected void setSkin() {
        if (null != translateModeItem) {
            translateModeItem.setScreenImage("image.arrow_right", 0);
        }
    }

    /**
     * Flips the row from its current checked state rather than from the stored value. It then
     * writes the new value under the SMS-reading key and swaps the summary text, so the checkbox,
     * the stored flag and the summary stay in step.
     */
    private void toggleSmsContentRead(CheckBoxPreference smsContentRead) {
        if (smsContentRead.isChecked() == false) {
            smsContentRead.setChecked(true);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_SMS_CONTENT_READ", true);
            smsContentRead
                    .setSummaryRes(R.string.preference_screen_sms_content_read_setting_open);
        } else {
            smsContentRead.setChecked(false);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_SMS_CONTENT_READ", false);
            smsContentRead
                    .setSummaryRes(R.string.preference_screen_sms_content_read_setting_closed);
        }
    }

    /**
     * Looks up the stored language index, 0 when unset, in the voice_language array. Index 2
     * reuses the first entry, so a stored 2 shows languages[0]. Indexes 3 and above leave whatever
     * summary the row already had.
     */
    private void updateLanguageSummary(PreferenceScreenView languageItem) {
        if (null != languageItem) {
            String[] languages = getResources().getStringArray(
                    R.array.voice_language);
            int language = AppSettings.getInstance().getIntOrDefault(
                    "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0);
            if (language < 3) {
                if (language == 2) {
                    languageItem.setSummary(languages[0]);
                } else {
                    languageItem.setSummary(languages[language]);
                }
            }

        }
    }

    /**
     * Reads the stored SMS-reading flag and sets both the summary and the checkbox from it; a null
     * row is ignored.
     */
    private void refreshSmsContentRead(CheckBoxPreference smsContentRead) {
        if (null != smsContentRead) {
            boolean isSmsContentRead = AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_SMS_CONTENT_READ");
            if (isSmsContentRead) {
                smsContentRead
                        .setSummaryRes(R.string.preference_screen_sms_content_read_setting_open);
                smsContentRead.setChecked(true);
            } else {
                smsContentRead
                        .setSummaryRes(R.string.preference_screen_sms_content_read_setting_closed);
                smsContentRead.setChecked(false);
            }
        }
    }

    /**
     * Uses the stored voice choice, 0 when unset, directly as an index into the voice_choice
     * array, so the stored value must stay within that array's bounds.
     */
    private void updateVoiceChoiceSummary(PreferenceScreenView voiceItem) {
        if (null != voiceItem) {
            String[] voice = getResources().getStringArray(R.array.voice_choice);
            voiceItem.setSummary(voice[AppSettings.getInstance()
                    .getIntOrDefault("com.iflytek.viaflyIFLY_VOICE_CHIOCE", 0)]);
        }
    }

    /**
     * Held as a field so onSuccess, onError and onPause can close the dialog of the latest import;
     * each import replaces it with a new dialog.
     */
    private ProgressDialog importProgressDialog;

    /**
     * Registers this activity as the callback before any work starts, so the result reaches
     * onSuccess or onError, and resets the upload flag first. When a non-empty name list already
     * exists, it uploads it directly with the IMPORT entry; otherwise ContactManager loads the
     * contacts. The progress dialog is shown afterwards. Its cancel listener receives the same
     * MscManager, so cancelling the dialog can act on the running import.
     */
    private void importContacts() {
        MscManager mscManager = MscManager.getInstance();

        mscManager.setCallback(this);
        mscManager.resetUploadFlag();

        String[] localNameList = mscManager.getNameList();
        if (null == localNameList || localNameList.length == 0) {
            // no local name list yet: load the contacts
            ContactManager.getInstance(this).loadContacts();
        } else {
            mscManager.uploadContact(UploadEntry.IMPORT);
        }
        importProgressDialog = new ProgressDialog(this);
        importProgressDialog.setMessage(getString(R.string.preference_screen_title_import_contact_progress));
        importProgressDialog.show();
        importProgressDialog
                .setOnCancelListener(new OtherCancelListener(this, mscManager));

    }

    /**
     * The new state is the opposite of the checkbox. Turning on stores true, registers the screen
     * receiver and starts an EnableSyncRunnable on a new thread. Turning off stores false,
     * unregisters the receiver and starts a SyncRunnable on a new thread.
     */
    private void toggleShakeLaunch(CheckBoxPreference shakeLaunch) {
        if (shakeLaunch.isChecked() == false) {
            shakeLaunch.setChecked(true);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH",
                    true);
            ShakeLaunchManager.getInstance(getApplicationContext())
                    .registerScreenReceiver();
            new Thread(new EnableSyncRunnable(OtherSubSettingActivity.this))
                    .start();

        } else {
            shakeLaunch.setChecked(false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH",
                    false);
            ShakeLaunchManager.getInstance(getApplicationContext())
                    .unregisterScreenReceiver();
            new Thread(new SyncRunnable(OtherSubSettingActivity.this)).start();
        }
    }

    /**
     * Shows the success toast on the application context, then cancels the progress dialog only if
     * it exists and is still showing, since onPause may already have cancelled it.
     */
    @Override
    public void onSuccess() {
        String importSuccess = getString(R.string.preference_screen_title_import_contact_sucess);
        Toast.makeText(getApplicationContext(), importSuccess,
                Toast.LENGTH_LONG).show();

        if (importProgressDialog != null && importProgressDialog.isShowing()) {
            importProgressDialog.cancel();
        }
    }

    /**
     * Starts from the generic failure text and overrides it for two codes: 800010 selects the
     * empty-import message and 800008 the no-network message. Any other code keeps the generic
     * text, and the dialog is then closed the same way as on success.
     */
    @Override
    public void onError(int errorCode) {
        String importFailed = getString(R.string.preference_screen_title_import_contact_failed);
        if (errorCode == 800010) {
            importFailed = getString(R.string.preference_screen_title_import_contact_empty);
        }

        if (errorCode == 800008) {
            importFailed = getString(R.string.custom_title_no_network);
        }

        Toast.makeText(getApplicationContext(), importFailed, Toast.LENGTH_LONG)
                .show();

        if (importProgressDialog != null && importProgressDialog.isShowing()) {
            importProgressDialog.cancel();
        }
    }

    /**
     * Creates every row, but only shake launch, SMS reading, mic shortcut, contact import and hot
     * word are added to items, in that order. That order is what listView positions refer to.
     */
    protected void initPreferences() {
        importContactItem = new PreferenceScreenView(this);
        importContactItem
                .setTitleRes(R.string.preference_screen_title_import_contact_setting);
        importContactItem
                .setSummaryRes(R.string.preference_screen_summary_import_contact_setting);
        importContactItem.setVisibility(View.GONE);

        // sms content read setting
        smsContentReadItem = new CheckBoxPreference(this);
        smsContentReadItem
                .setTitleRes(R.string.preference_screen_sms_content_read_setting);
        refreshSmsContentRead(smsContentReadItem);

        micShortcutItem = new PreferenceScreenView(this);
        micShortcutItem
                .setTitleRes(R.string.preference_screen_title_mic_shortcut_setting);
        micShortcutItem
                .setSummaryRes(R.string.preference_screen_summary_mic_shortcut_setting);
        micShortcutItem.setVisibility(View.GONE);

        // version update setting
        versionUpdateItem = new PreferenceScreenView(this);
        versionUpdateItem
                .setTitleRes(R.string.preference_screen_title_version_update_setting);
        versionUpdateItem.setVisibility(View.GONE);

        // shake launch setting
        shakeLaunchItem = new CheckBoxPreference(this);
        shakeLaunchItem.setTitle(getString(R.string.preference_checkbox_title_shake_launch));
        shakeLaunchItem
                .setSummaryRes(R.string.preference_checkbox_summary_shake_launch);
        // Without an available sensor, the row is disabled and unchecked, and the stored flag is
        // forced to false so it cannot stay on for a device where SensorController reports no
        // sensor.
        if (!SensorController.isSensorAvailable(this)) {
            shakeLaunchItem.setEnabled(false);
            shakeLaunchItem.setChecked(false);
            AppSettings.getInstance().putBoolean(
                    "com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH", false);
            AppLogger
                    .debug(LOGTAG,
                            "can not get sensor service -> set enable false && set checked false");
        } else {
            shakeLaunchItem.setEnabled(true);
            // With a sensor available, the checkbox mirrors the stored flag.
            shakeLaunchItem.setChecked(AppSettings.getInstance().getBoolean(
                    "com.iflytek.viaflyIFLY_IS_SHAKE_LAUNCH"));
        }

        // 语音播报方式
        voiceChoiceItem = new PreferenceScreenView(this);
        voiceChoiceItem
                .setTitle(getString(R.string.preference_screen_title_voice_choice_setting));
        updateVoiceChoiceSummary(voiceChoiceItem);
        voiceChoiceItem.setVisibility(View.VISIBLE);

        translateModeItem = new PreferenceScreenView(this);
        translateModeItem
                .setTitleRes(R.string.preference_screen_title_translate_mode_setting);
        translateModeItem
                .setSummary(TranslateHelper.getCurrentTranslateSummary(this));
        translateModeItem.setVisibility(View.VISIBLE);

        hotWordItem = new PreferenceScreenView(this);
        hotWordItem
                .setTitleRes(R.string.preference_screen_title_hotword_setting);
        hotWordItem
                .setSummaryRes(R.string.preference_screen_summary_hotword_setting);
        hotWordItem.setVisibility(View.VISIBLE);
        languageItem = new PreferenceScreenView(this);
        languageItem
                .setTitle(getString(R.string.preference_screen_title_language_setting));
        updateLanguageSummary(languageItem);
        languageItem.setVisibility(View.VISIBLE);
        items.add(shakeLaunchItem);
        items.add(smsContentReadItem);
        items.add(micShortcutItem);
        items.add(importContactItem);
        AppLogger.debug(LOGTAG,
                "not support offline or not cmcc version");
        // Each build of the list writes 0 into the language-choice key. updateLanguageSummary
        // above has already read the previous value, so the summary shown on creation reflects the
        // value before this reset.
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2",
                0);
        items.add(hotWordItem);
        // Item states are applied to the final items list before the adapter is built, and setSkin
        // runs last, once translateModeItem exists.
        applyItemStates(items);

        adapter = new PreferenceListAdapter(this, items, 0);
        listView.setAdapter(adapter);

        setSkin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsHelper = new SpeechServiceProxy(this);

        initPreferences();

        showTitle(getString(R.string.preference_screen_title_other_setting));
        setTitleBarBg("image.setting_tittle_bg");

    }

    /**
     * Resolves the tapped row through listView and compares it by reference against each field;
     * the first matching branch wins. A contact import is refused with a short toast when
     * MusicManager reports no network. The shake row reacts only while enabled, so a device
     * without a sensor cannot switch it on.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        AppLogger.debug(LOGTAG, "onItemClick");
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);

        if (item == importContactItem) {
            if (!MusicManager.isNetworkAvailable(this)) {
                Toast.makeText(this,
                        getString(R.string.custom_title_no_network),
                        Toast.LENGTH_SHORT).show();
            } else {
                importContacts();
            }
        } else if (item == versionUpdateItem) {
            Intent intent = new Intent(this, UpdateDialog.class);
            startActivity(intent);
        } else if (item == shakeLaunchItem && shakeLaunchItem.isEnabled()) {
            toggleShakeLaunch(shakeLaunchItem);
        } else if (item == translateModeItem) {
            startActivity(new Intent(this, TranslateSettingActivity.class));
        } else if (item == smsContentReadItem) {
            toggleSmsContentRead(smsContentReadItem);
        } else if (item == hotWordItem) {
            startActivity(new Intent(this, HotWordUpLoadingActivity.class));
        } else if (item == voiceChoiceItem) {
            startActivity(new Intent(this, VoiceChoiceSettingActivity.class));
        } else if (item == languageItem) {
            startActivity(new Intent(this, LanguageChoiceActivity.class));
        } else if (item == micShortcutItem) {
            // Asks ShortcutHelper for a launcher shortcut that targets SpeechDialog by class name
            // in this package, with the mic label and icon.
            String activityName = SpeechDialog.class.getName();
            ShortcutHelper.createShortcut(this, getPackageName(), activityName,
                    getString(R.string.home_mic_name),
                    Intent.ShortcutIconResource.fromContext(this,
                            R.drawable.viafly_ico_mic_app));
        }
    }

    /**
     * Cancelling a showing dialog here also invokes its OtherCancelListener, just as a user cancel
     * would.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != importProgressDialog && importProgressDialog.isShowing()) {
            importProgressDialog.cancel();
        }
    }

    /*
     * 当语言选择改变后刷新
     */
    @Override
    protected void onStart() {

        super.onStart();

        AppLogger.debug(LOGTAG, "onStart || mRefreshFromSetting = "
                + refreshFromSetting);
        // refreshFromSetting is false on the first start and becomes true after the first onStop,
        // so this runs only when the screen is started again later. A stored 0 shows the Mandarin
        // label and a 1 the Cantonese label. Other values leave the summary unchanged, and the
        // adapter is notified so the list redraws.
        if (refreshFromSetting) {
            int install = AppSettings.getInstance().getInt(
                    "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2");
            // 判断是否为普通话
            if (install == 0) {
                languageItem.setSummary("普通话");
            } else if (install == 1) {// 判断是否为粤语
                languageItem.setSummary("粤语");
            }

            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Set only by onStop and never cleared, so every start after the first one refreshes.
     */
    private boolean refreshFromSetting = false;

    @Override
    protected void onStop() {
        super.onStop();
        refreshFromSetting = true;
        AppLogger.debug(LOGTAG, "onStop || mRefreshFromSetting = "
                + refreshFromSetting);
    }
}
