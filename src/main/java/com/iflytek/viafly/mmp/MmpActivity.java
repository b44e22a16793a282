/*
 * Shows a web page inside a browser container under the app's title bar, and lets that page query
 * the device's installed packages. onCreate builds the container, gives it a download handler and
 * registers an ExtendComponents instance under the name imeExtendComponents. It then hands the
 * launching intent to handleMmpIntent. onNewIntent hands later intents to the same method, so a
 * re-delivered intent sets the background again and loads its page in the existing container.
 */
package com.iflytek.viafly.mmp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.mmp.core.webcore.BrowserContainer;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;

import unnamed.InstalledPackages;

public class MmpActivity extends BaseActivity {

    private BrowserContainer browserContainer;
    private ExtendComponents mExtendComponents;

    /**
     * Reads the optional bgID, url and title extras. It uses browserContainer, so it must run only
     * after onCreate has assigned that field.
     */
    private void handleMmpIntent(Intent intent) {
        int bgID = intent.getIntExtra("bgID", -1);
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // A missing bgID reads as -1. Any id of 0 or more becomes the window background, and the
        // browser is made transparent so that background shows through. Otherwise the window
        // background is cleared and the browser is painted opaque white.
        if (bgID > -1) {
            getWindow().setBackgroundDrawable(getResources().getDrawable(bgID));
            browserContainer.setBackgroundColor(0x0);
        } else {
            getWindow().setBackgroundDrawable(null);
            browserContainer.setBackgroundColor(0xffffffff);
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // A null or empty url falls back to the bundled default page.
        if (TextUtils.isEmpty(url)) {
            browserContainer.loadUrl("file:///android_asset/mmpdefault/index0.html");
        } else {
            browserContainer.loadUrl(url);
        }
    }

    public class ExtendComponents implements Components {
        private final MmpActivity owner;

        public ExtendComponents(MmpActivity owner) {
            this.owner = owner;
        }

        public void init(Context context, Object pv) {
        }

        /**
         * Answers calls from the page. getInstalledAppInfo returns status OK with a JSON array of
         * package names, and any other command returns a default result.
         */
        public ComponentsResult exec(String command, String arg) {
            ComponentsResult result;
            if ("getInstalledAppInfo".equals(command)) {
                ArrayList<String> array = InstalledPackages.listPackageNames(owner);
                JSONArray jArr = new JSONArray(array);
                result = new ComponentsResult("OK", jArr);
            } else {
                result = new ComponentsResult();
            }
            return result;
        }

        public void onDestroy() {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTitle.setVisibility(View.GONE);
        this.setTitleBarBg("image.setting_tittle_bg");
        this.setTitleBarVisible(true);
        this.setTitleName(getResources().getString(R.string.app_recommend_title));
        BrowserContainer lBrowser = new BrowserContainer(this);
        this.addContentView(lBrowser, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        lBrowser.setExternalDownloader(new MmpDownload(this));
        lBrowser.setProgressBarDrawable(getResources().getDrawable(
                R.drawable.viafly_drawable_progress_bar));
        mExtendComponents = new ExtendComponents(this);
        lBrowser.getBrowserCore().registerComponents("imeExtendComponents", mExtendComponents);
        // Stored before handleMmpIntent runs, since that method reads this field.
        this.browserContainer = lBrowser;
        handleMmpIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleMmpIntent(intent);
    }

    @Override
    protected void setSkin() {
        setTitleSkin();
    }

    private void setTitleSkin() {
        if (mHead != null) {
            mHead.setCustomBackgound("image.settings_title_bar_bg", 0);
        }
        if (mTitle != null) {
            mTitle.setCustomStyle("style_settings_title", 0);
        }
    }
}
