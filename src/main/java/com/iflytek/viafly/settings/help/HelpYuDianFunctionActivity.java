/*
 * Shows an expandable list of help function groups under a settings-styled title and keeps at most
 * one group open. onCreate inflates the layout without a parent, wires the adapter and the expand
 * listener, then adds the view to the base body. Each expansion collapses every other group.
 */
package com.iflytek.viafly.settings.help;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.HelpFunctionExpandableAdapter;

public class HelpYuDianFunctionActivity extends BaseActivity implements
		ExpandableListView.OnGroupExpandListener {

	private ExpandableListView functionList;
	private HelpFunctionExpandableAdapter adapter;

	private final String tag = "ViaFly_HelpYuDianFunctionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logInfo(tag, "--------------->> onCreate()");
		setTitle(R.string.help_yudian_fuction);
		adapter = new HelpFunctionExpandableAdapter(this);
		// Inflated with no parent, so it is attached by hand with mBody.addView at the end of
		// onCreate.
		View view = getLayoutInflater().inflate(
				R.layout.viafly_help_yudian_function, null);
		functionList = (ExpandableListView) view
				.findViewById(R.id.help_yudian_function_list);
		functionList.setOnGroupExpandListener(this);
		functionList.setAdapter(adapter);
		mBody.addView(view);
	}

	@Override
	protected void setSkin() {

	}

	@Override
	public void onGroupExpand(int group) {
		// Example: with four groups, expanding group 2 collapses 0, 1 and 3; collapsing a group
		// that is already closed has no effect.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (group != i) {
				functionList.collapseGroup(i);
			}
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Same head and title styling as the other help screens: full-width head, themed
		// background, a 20 dp title margin and the settings title style.
		super.setTitle(title);
		mHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mHead.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mHead.setCustomBackgound("image.settings_title_bar_bg", 0);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = AndroidUtils.dpToPx(this, 20.0F);
		mTitle.setLayoutParams(linearParams);
		mTitle.setText(title);
		mTitle.setCustomStyle("style_settings_title", 0);
	}
}
