/*
 * Offers the entries of the voice language array as radio items and installs the matching speech
 * resource when the choice changes. Position 1 uses resource type 3 and opens ResUpdateDialog to
 * download it when it is not installed; position 0 installs type 8 if installed, else type 0.
 * Besides the checks set on click, the checked item is restored from the stored language setting
 * in onResume and after a successful type 3 install. Download and install events arrive through a
 * listener registered under the class's simple name in onCreate and removed in onDestroy.
 */
package com.iflytek.viafly.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.download.ui.ResUpdateDialog;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;

import java.util.ArrayList;

import unnamed.AppSettings;
import unnamed.DownloadController;
import unnamed.DownloadStatusListener;
import unnamed.InstallManager;
import unnamed.AppLogger;
import unnamed.PreferenceItemBase;
import unnamed.PreferenceListAdapter;
import unnamed.RadioButtonPreference;

public class LanguageChoiceActivity extends XPreferenceActivity implements
        DownloadStatusListener {

    private String[] languageNames;
    private RadioButtonPreference[] languageItems;
    private int selectedIndex = 0;

    /**
     * Does nothing when pos is already selected. No setting is written here, so choosing 1 while
     * type 3 is missing opens the download dialog and checks item 1, but the next restoreSelection
     * shows whatever value is stored then.
     */
    private void selectLanguage(int pos) {
        if (selectedIndex != pos) {
            selectedIndex = pos;
            if (pos == 1) {
                if (InstallManager.getInstance(this).checkResourceInstalled(3)) {
                    InstallManager.getInstance(this).installResource(3);
                } else {
                    openDownloadDialog(3);
                }
            } else if(pos == 0) {
                if (InstallManager.getInstance(this).checkResourceInstalled(8)) {
                    InstallManager.getInstance(this).installResource(8);
                } else {
                    InstallManager.getInstance(this).installResource(0);
                }
            }

            for (int i = 0; i < languageItems.length; i++) {
                if (i == pos) {
                    languageItems[i].setChecked(true);
                } else {
                    languageItems[i].setChecked(false);
                }
            }
        }
    }

    private void restoreSelection() {

        // A stored 1 checks the second item; any other value, including the default 0, checks the
        // first. Both branches need at least two items, otherwise no check or index changes.
        if (1 == AppSettings.getInstance()
                .getIntOrDefault("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2",
                        0)) {
            if (languageItems.length > 1) {
                languageItems[1].setChecked(true);
                languageItems[0].setChecked(false);
                selectedIndex = 1;
            }
        } else {
            if (languageItems.length > 1) {
                languageItems[1].setChecked(false);
                languageItems[0].setChecked(true);
                selectedIndex = 0;
            }
        }

        listView.invalidate();
    }

    /**
     * The resource type is passed to ResUpdateDialog as an int extra.
     */
    private void openDownloadDialog(int type) {
        Intent resDialog = new Intent(this, ResUpdateDialog.class);
        resDialog.putExtra("com.iflytek.viafly.EXTRA_DOWNLOAD_TYPE", type);
        startActivity(resDialog);
    }

    /**
     * Unlike the other choice screens, it builds its own items list and adapter and sets them on
     * the list view instead of calling addItem.
     */
    protected void onSuccess() {
        items = new ArrayList<PreferenceItemBase>();
        languageNames = getResources().getStringArray(R.array.voice_language);

        languageItems = new RadioButtonPreference[languageNames.length];
        for (int i = 0; i < languageItems.length; i++) {
            languageItems[i] = new RadioButtonPreference(this);
            languageItems[i].setTitle(languageNames[i]);
            languageItems[i].setChecked(false);
            items.add(languageItems[i]);
        }
        applyItemStates(items);
        applyItemStyle(items, 61);
        adapter = new PreferenceListAdapter(this, items, 0);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.preference_screen_title_language_setting));
        setTitleBarBg("image.setting_tittle_bg");
        onSuccess();
        DownloadController.getInstance(this).registerDownloadListener(
                LanguageChoiceActivity.class.getSimpleName(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadController.getInstance(this).unregisterDownloadListener(
                LanguageChoiceActivity.class.getSimpleName());
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(index);
        for (int i = 0; i < languageItems.length; i++) {
            if (languageItems[i] == item) {
                selectLanguage(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the download dialog shows the stored choice
        // again.
        restoreSelection();
        listView.invalidate();

    }

    @Override
    public void downloadStatusChanged(Intent intent) {

    }

    @Override
    public void downloadError(int code, Intent intent) {

    }

    @Override
    public void installStatusChanged(Intent intent) {
        AppLogger.d("ViaFly_LanguageChoiceActivity", "installStatusChanged");
        if (intent != null) {
            int result = intent.getIntExtra("install_result", 0);
            int type = intent.getIntExtra("install_type", 0);
            // Only a type 3 install with result 0 refreshes; since both extras default to 0, a
            // missing result counts as success while a missing type matches nothing.
            if (type == 3) {
                if (result == 0) {
                    // 刷新当前Activity
                    restoreSelection();
                    listView.invalidate();
                }
            }
        }
    }

}
