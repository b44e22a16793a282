/*
 * Lets the user pick a search engine from a radio list and stores the choice as a fixed key string
 * under the search-engine setting. onSuccess first maps the stored key to an index through
 * loadSelectedEngine. It then builds one radio row per entry of viafly_settings_search_engine,
 * with that index checked. A tap maps the row index back to a key through selectEngine, which also
 * updates the summary row and the radio states. Both methods must keep the same index-to-key
 * order.
 */
package com.iflytek.viafly.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.SettingActivities.XPreferenceActivity;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.PreferenceItemBase;
import unnamed.RadioButtonPreference;
import unnamed.PreferenceScreenView;

public class SearchSubSettingActivity extends XPreferenceActivity {

    private PreferenceScreenView engineItem;

    private RadioButtonPreference[] engineItems;

    /**
     * Index of the checked engine; it stays 0 when the stored key is missing or unrecognised.
     */
    private int selectedEngine = 0;

    @Override
    protected void setSkin() {

    }

    /**
     * loadSelectedEngine runs before the loop because it sets selectedEngine, which decides which
     * radio starts checked; a null name leaves the summary unset.
     */
    protected void onSuccess() {
        engineItem = new PreferenceScreenView(this);
        engineItem.setTitleRes(R.string.tip_search_engine);

        String engineName = loadSelectedEngine();
        if (null != engineName) {
            engineItem.setSummary(engineName);
        }

        String[] engines = getResources().getStringArray(
                R.array.viafly_settings_search_engine);

        engineItems = new RadioButtonPreference[engines.length];
        for (int i = 0; i < engineItems.length; ++i) {
            engineItems[i] = new RadioButtonPreference(this);
            engineItems[i].setTitle(engines[i]);
            if (i == selectedEngine) {
                engineItems[i].setChecked(true);
            } else {
                engineItems[i].setChecked(false);
            }
            addItem(engineItems[i]);
        }
        applyItemStates(items);
        applyItemStyle(items, 61);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onSuccess();
        showTitle(getString(R.string.tip_search_engine));
        setTitleBarBg("image.setting_tittle_bg");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        AppLogger
                .debug("ViaFly_SearchSubSettingActivity", "------------>> onItemClick()");
        PreferenceItemBase item = (PreferenceItemBase) listView
                .getItemAtPosition(position);
        for (int i = 0; i < engineItems.length; ++i) {
            if (engineItems[i] == item) {
                selectEngine(i);
            }
        }
    }

    /**
     * Indexes 0 to 2 map to baidu, google and bing, and any other index, including 3, stores
     * yicha. The summary comes from the same array position: tapping the second row stores
     * "google" and shows engines[1].
     */
    private void selectEngine(int which) {
        selectedEngine = which;
        String engine = null;
        if (which == 0) {
            engine = "baidu";
        } else if (which == 1) {
            engine = "google";
        } else if (which == 2) {
            engine = "bing";
        } else {
            engine = "yicha";
        }
        AppSettings.getInstance().putString(
                "com.iflytek.viaflyIFLY_SEARCH_ENGINE", engine);

        String engines[] = getResources().getStringArray(
                R.array.viafly_settings_search_engine);
        engineItem.setSummary(engines[which]);
        for (int i = 0; i < engineItems.length; ++i) {
            if (i == which) {
                engineItems[i].setChecked(true);
            } else {
                engineItems[i].setChecked(false);
            }
        }
    }

    /**
     * Inverse of selectEngine: each known key returns its array entry and sets selectedEngine. An
     * unknown or missing key returns null and leaves selectedEngine unchanged.
     */
    private String loadSelectedEngine() {
        String engineName = null;
        String engines[] = getResources().getStringArray(
                R.array.viafly_settings_search_engine);
        String engine = AppSettings.getInstance().getString(
                "com.iflytek.viaflyIFLY_SEARCH_ENGINE");
        if ("baidu".equals(engine)) {
            engineName = engines[0];
            selectedEngine = 0;
        } else if ("google".equals(engine)) {
            engineName = engines[1];
            selectedEngine = 1;
        } else if ("bing".equals(engine)) {
            engineName = engines[2];
            selectedEngine = 2;
        } else if ("yicha".equals(engine)) {
            engineName = engines[3];
            selectedEngine = 3;
        }
        return engineName;
    }

}
