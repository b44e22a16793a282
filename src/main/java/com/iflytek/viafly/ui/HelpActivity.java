/*
 * Builds the help menu: two entries, useful skills and about, shown as icon and text rows in a
 * list. Tapping a row starts the matching activity. loadData must run before initListView, because
 * the adapter is built from dataList. The setTitle override restyles the shared header with a
 * full-width bar and a left-aligned 16sp title.
 */
package com.iflytek.viafly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AndroidUtils;
import unnamed.AppLogger;

public class HelpActivity extends BaseActivity implements OnItemClickListener
{
    private final String logTag = "Viafly_HelpActivity";

    /**
     * Each row is a map keyed by iconKey and contentKey. The order of rows is what openItem relies
     * on to map positions to screens.
     */
    private ArrayList dataList;
    private ListView listView;

    private final String iconKey = "icon";
    private final String contentKey = "content";

    @Override
    protected void setSkin()
    {

    }

    /**
     * Row 0 is useful skills and row 1 is about. Reordering these rows requires the same change in
     * openItem.
     */
    private void loadData()
    {
        dataList = new ArrayList();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put(iconKey, R.drawable.help_question);
        item.put(contentKey, getString(R.string.help_useful_skills));
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put(iconKey, R.drawable.menu_about);
        item1.put(contentKey, getString(R.string.about));
        dataList.add(item);
        dataList.add(item1);
    }

    /**
     * Position 0 opens the skills screen and 1 opens the about screen. Any other position does
     * nothing.
     */
    private void openItem(int postion)
    {
        if (postion == 0)
        {
            Intent intent = new Intent(HelpActivity.this, HelpUsefulSkillsActivity.class);
            startActivity(intent);
        }
        else if (1 == postion)
        {
            Intent intent = new Intent(HelpActivity.this, AboutActivity.class);
            startActivity(intent);
        }
    }

    private void initListView()
    {
        // The key array and the view-id array pair up by index, so the icon goes to help_icon and
        // the text goes to help_content.
        SimpleAdapter adapter = new SimpleAdapter(this, dataList, R.layout.help_item, new String[] { iconKey, contentKey }, new int[] {
                R.id.help_icon, R.id.help_content });
        // The help layout has to be inflated into mBody first, or findViewById cannot find
        // help_list.
        getLayoutInflater().inflate(R.layout.help, mBody);
        listView = (ListView) findViewById(R.id.help_list);
        listView.setOnItemClickListener(this);
        ImageView divider = new ImageView(this);
        divider.setBackgroundResource(R.drawable.contact_item_divider);
        // The divider footer is marked not selectable. Older Android releases also require footers
        // to be added before setAdapter.
        listView.addFooterView(divider, null, false);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help);
        loadData();
        initListView();
    }

    @Override
    public void onItemClick(final AdapterView parent, View view, final int position, long id)
    {
        AppLogger.d(logTag, "------>> onItemClick()");
        // Failures while starting an activity are caught and only logged, so a bad tap does not
        // crash the menu.
        try
        {
            openItem(position);
        }
        catch (Exception e)
        {
            AppLogger.d(logTag, "------>> error!");
        }
    }

    @Override
    public void setTitle(int id)
    {
        // The super call runs first, then the header is rebuilt: full width, content left and
        // vertically centred, 3dp bottom padding, title with a 20dp left margin at 16sp.
        super.setTitle(id);
        mHead.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        mHead.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mHead.setPadding(0, 0, 0, AndroidUtils.dipToPx(this, 3));
        mHead.setBackgroundResource(R.drawable.settings_title_bar_bg);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = AndroidUtils.dipToPx(this, 20);
        mTitle.setLayoutParams(titleParams);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setText(id);
    }

}
