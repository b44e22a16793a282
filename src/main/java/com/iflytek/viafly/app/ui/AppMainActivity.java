/*
 * Activity that acts on a parsed command carried in the intent extra. For a launch operation it
 * opens a single matching app directly, or lists the matches in an AppLocalSearchView placed in
 * the base panel's body. For a search operation with a URL it forwards the command to
 * BrowserActivity and closes. initIntent, overriding the base class, stores the command in
 * filterResult, and handleIntent acts on that field. Picking an app from the list finishes the
 * activity.
 */
package com.iflytek.viafly.app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.surf_internet.entites.BrowserFilterResult;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;
import com.iflytek.viafly.ui.model.activity.BaseAddressPanelActivity;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.ItemCallback;
import unnamed.AppItem;
import unnamed.AppManager;

/**
 * 应用搜索Activity.
 */
public class AppMainActivity extends BaseAddressPanelActivity implements
        ItemCallback {
    /**
     * 应用搜索view.
     */
    private AppLocalSearchView searchView;

    /**
     * 过滤结果.
     */
    private BrowserFilterResult filterResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理其他Activity传递过来的Intent.
     * 
     * @param intent
     *            Intent
     */
    private void handleIntent(Intent intent) {
        // 处理命令
        if (filterResult != null) {
            // Operation is compared with equals on the getter's value, so a command here must
            // carry a non-null operation.
            if (filterResult.getOperation().equals("launch")) {
                // 应用名称为空时，提示不知道要打开什么应用
                if (filterResult.getName() == null
                        || filterResult.getName().length() == 0) {
                    showNoResultDialog();
                } else {
                    // Null, several matches, or one match whose display name is not "0" all go to
                    // the list view, which shows matches or the no-result text.
                    ArrayList<AppItem> apps = AppManager.getInstance()
                            .searchApps(filterResult.getName());
                    // 仅有一条结果且其getDisplayName为"0"时直接打开应用，不显示列表
                    if (apps != null
                            && apps.size() == 1
                            && "0".equals(apps.get(0).getDisplayName())) {
                        AppManager.getInstance().launchApp(apps.get(0));
                    } else {
                        // Relies on searchView having been created in setBody.
                        searchView.searchApp(filterResult.getName());
                    }
                }

            } else if (filterResult.getOperation().equals("search")) {
                String url = filterResult.getUrl();
                // 如果命令中指定的URL为空，则什么都不做，直接返回，不处理
                if (url != null && url.length() > 0) {
                    // 直接打开浏览器
                    openBrowser(filterResult);
                    // Closes only after a browser start was attempted. With an empty URL the
                    // activity stays open and shows nothing new.
                    finish();
                }
            }
        }
    }

    /**
     * 打开浏览器.
     * 
     * @param result
     *            过滤结果
     */
    private void openBrowser(BrowserFilterResult result) {
        Intent intent = new Intent(this, BrowserActivity.class);
        // Single-top with clear-top in a new task reuses an existing BrowserActivity instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_where", 64);
        // The whole command object travels as a Parcelable extra; it was itself read with
        // getParcelableExtra.
        intent.putExtra(
                "com.iflytek.viaflybrowser.EXTRA_FILTER_RESULT",
                result);

        // A failed start is only logged; handleIntent still calls finish afterwards.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setBody(ViewGroup body) {
        searchView = new AppLocalSearchView(this);
        // Fills the body area and registers this activity as listener, so a tapped app also closes
        // the activity.
        searchView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        searchView.setGravity(Gravity.CENTER_HORIZONTAL);
        body.addView(searchView);
        searchView.setSelectionListener(this);
    }

    /*
     * 空实现
     */
    @Override
    protected void onBodyAreaTouched() { }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.d("AppMainActivity", "onActivityResult()");

        // Only RESULT_OK with data reads the recognizer result into the base field. A null result
        // shows the no-result dialog. The base class handles every result code afterwards.
        switch (resultCode) {
        case RESULT_OK:
            if (data != null) {
                mRecognizerResult = data
                        .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
                if (mRecognizerResult == null) {
                    showNoResultDialog();
                }
            }
            break;

        default:
            break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showErrorDialog(String error, String suggest) {
        AppLogger.d("AppMainActivity", "showErrorDialog()");
        // No dialog is built when the activity is finishing, since its window is being torn down.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(error)
                    .setMessage(suggest)
                    .setPositiveButton(R.string.btn_confirm,
                            null).show();
        }

    }

    @Override
    protected void showNoResultDialog() {
        AppLogger.d("AppMainActivity", "showNoResultDialog()");
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(R.string.tip)
                    .setMessage(getResources().getString(R.string.tip_no_result))
                    .setPositiveButton(R.string.btn_confirm, null).show();
        }
    }

    @Override
    public void onItemSelected(AppItem item) {
        // Called by AppLocalSearchView before it launches the app, so this activity closes as the
        // app opens.
        finish();
    }

    @Override
    protected boolean initIntent(Intent intent) {
        if (intent != null) {
            // Returns true only when the extra is present, and copies its focus into the base
            // class's mFocus.
            filterResult = intent.getParcelableExtra("extra_app_param");
            if (filterResult != null) {
                mFocus = filterResult.getFocus();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
