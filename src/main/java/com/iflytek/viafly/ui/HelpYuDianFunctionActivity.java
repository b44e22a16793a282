/*
 * Builds an expandable help list in code, fills it from YuDianFunctionAdapter and appends it to
 * mBody. The activity registers itself as the expand listener, so opening one group collapses
 * every other group and at most one stays open. The header gets the same full-width, left-aligned,
 * 16sp style as the other help screens.
 */
package com.iflytek.viafly.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.YuDianFunctionAdapter;

public class HelpYuDianFunctionActivity extends BaseActivity implements OnGroupExpandListener
{
    private final String logTag = "ViaFly_HelpYuDianFunctionActivity";
    private YuDianFunctionAdapter adapter;
    private ExpandableListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLogger.d(logTag, "--------------->> onCreate()");
        setTitle(R.string.help_yudian_fuction);
        // The list fills the body's width and sizes its height to its content.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        adapter = new YuDianFunctionAdapter(this);
        listView = new ExpandableListView(this);
        // A fading-edge length of 0 removes the edge fade. A transparent cache colour hint keeps
        // the list from flashing a solid background while scrolling.
        listView.setFadingEdgeLength(0);
        listView.setLayoutParams(param);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // A null group indicator hides the default expand arrow.
        listView.setGroupIndicator(null);
        listView.setDivider(getResources().getDrawable(R.drawable.contact_item_divider));
        listView.setSelector(getResources().getDrawable(R.drawable.main_item_background_states));
        listView.setOnGroupExpandListener(this);
        listView.setAdapter(adapter);
        mBody.addView(listView);

    }

    @Override
    public void onGroupExpand(int groupPosition)
    {
        // Example: with groups 0 to 3, expanding 2 collapses 0, 1 and 3. Collapsing a group that
        // is already closed has no effect.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++)
        {
            if (groupPosition != i)
            {
                listView.collapseGroup(i);
            }
        }
    }

    @Override
    protected void setSkin()
    {

    }

    /**
     * Applies the shared help header style after the super call, then sets the title text.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        mHead.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        mHead.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mHead.setBackgroundResource(R.drawable.settings_title_bar_bg);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = AndroidUtils.dipToPx(this, 20);
        mTitle.setLayoutParams(titleParams);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setText(title);
    }
}
