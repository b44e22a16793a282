/*
 * Help menu screen that hides the standard title, shows a custom title bar, and lists two entries:
 * useful skills, then about. initHelpList inflates the help layout into the base body, builds
 * themed HelpItem rows and hands them to a HelpListAdapter. A tap is routed by its position
 * through openHelpItem to the matching screen.
 */
package com.iflytek.viafly.settings.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.HelpItem;
import unnamed.HelpListAdapter;

public class HelpActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView helpList;
    private final String tag = "Viafly_HelpActivity";

    private void initHelpList() {
        //隐藏顶部导航栏，使用自定义导航栏
        mTitle.setVisibility(View.GONE);
        // The title text goes on the custom bar, which is then shown and given its themed
        // background.
        setTitleName(getString(R.string.help_title_name));
        setTitleBarVisible(true);
        setTitleBarBg("image.help_title_bg");

        // Inflating into mBody attaches the layout there, so help_list can be found with
        // findViewById right afterwards.
        this.getLayoutInflater().inflate(R.layout.viafly_help, mBody);
        helpList = (ListView) findViewById(R.id.help_list);
        helpList.setOnItemClickListener(this);
        ThemeManager themeMng = ThemeManager.getInstance();
        // The order in which items are added is the position order openHelpItem relies on: index 0
        // opens useful skills and index 1 opens about.
        List<HelpItem> items = new ArrayList<HelpItem>();
        HelpItem item;

        // useful skills
        item = new HelpItem(this, null);
        item.setIcon(themeMng.getDrawable("image.help_item_icon_about", 0));
        item.setContent(this.getResources().getString(R.string.help_useful_skills));
        items.add(item);

        // about
        item = new HelpItem(this, null);
        item.setIcon(themeMng.getDrawable("image.help_item_icon_useful_skill", 0));
        item.setContent(this.getResources().getString(R.string.about));
        items.add(item);

        HelpListAdapter adapter = new HelpListAdapter(this, this, items, R.layout.viafly_help_item);
        helpList.setAdapter(adapter);
    }

    private void openHelpItem(int index) {
        // Positions other than 0 and 1 open nothing.
        if (0 == index) {
            Intent intent = new Intent(this, HelpUsefulSkillsActivity.class);
            this.startActivity(intent);
        } else if (1 == index) {
            Intent intent = new Intent(this, AboutActivity.class);
            this.startActivity(intent);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHelpList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        AppLogger.logInfo(tag, "------>> onItemClick()");
        try {
            // Any exception thrown while starting the screen is logged and dropped, so the tap
            // does not end the menu activity.
            this.openHelpItem(pos);
        } catch (Exception ex) {
            AppLogger.logInfo(tag, "------>> error!");
        }
    }

    @Override
    protected void setSkin() {

    }

    @Override
    public void setTitle(int titleId) {
        // Lays out the head full width with a 3 dp bottom padding, and gives the title a 20 dp
        // left margin and the settings title style. onCreate here hides the title and never calls
        // this.
        super.setTitle(titleId);

        mHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mHead.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mHead.setPadding(0, 0, 0, AndroidUtils.dpToPx(this, 3.0F));

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = AndroidUtils.dpToPx(this, 20.0F);
        mTitle.setLayoutParams(linearParams);
        mTitle.setText(titleId);
        mTitle.setCustomStyle("style_settings_title", 0);
    }

}
