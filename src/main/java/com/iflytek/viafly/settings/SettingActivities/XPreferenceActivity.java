/*
 * Base screen for settings pages that show a list of preference items under a themed title bar.
 * onCreate builds the item list and adapter, lets the subclass fill them through initItems, and
 * only then attaches the adapter to the ListView. Subclasses add, insert or remove entries through
 * the adapter and can give them position-dependent backgrounds with applyItemStates. They also get
 * a lazily built loading dialog and an empty-text view. Both setTitle overrides and setSkin end in
 * onSuccess, which reapplies the settings title bar background and title style.
 */
package com.iflytek.viafly.settings.SettingActivities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.LoadingDialog;
import unnamed.PreferenceListAdapter;
import unnamed.PreferenceLayoutItem;

/**
 * 继Activity扩展,封装了PreferenceActivity的展现
 */
public abstract class XPreferenceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * List that shows the preference items; its item clicks go to this activity's onItemClick,
	 * which the abstract class leaves to subclasses.
	 */
	protected ListView listView;

	/**
	 * 子类在此添加设置项，
	 * 可使用applyItemStates方法将每一项呈上不同的皮肤样式
	 */
	protected void initItems() {

	}

	/**
	 * Backing list handed to the adapter in onCreate; insertItemAfter searches it to find where to
	 * insert.
	 */
	protected List items;

	protected PreferenceListAdapter adapter;

	/**
	 * Looked up in onCreate from the page layout and exposed to subclasses.
	 */
	protected ImageView anchorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置标题名字
		setTitle(R.string.settings);
		setContentView(R.layout.viafly_xpreference_activity);


		// setContentView has to run first, because the list and the anchor are looked up in that
		// layout.
		listView = (ListView) findViewById(R.id.xpreference_activity_list);
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(this);
		anchorView = (ImageView) findViewById(R.id.xpreference_activity_anthorView);

		// The list and adapter exist before initItems runs, so subclass calls to addItem there
		// have an adapter to add to; the adapter is set on the ListView only afterwards.
		items = new ArrayList();
		adapter = new PreferenceListAdapter(this, items, 0);
		initItems();

		listView.setAdapter(adapter);
	}


	@Override
	protected void setSkin() {
		// Reapplies the title theme; the divider is themed only when it has been set.
		onSuccess();
		if (divider != null) {
			divider.setCustomBackgound("image.list_item_divider", 0);
		}
	}

	private XImageView divider;


	@Override
	public void setTitle(int titleId) {
		// Passes the id to the base, then resolves the string and goes through
		// setTitle(CharSequence), so the title layout and theme are applied in one place.
		super.setTitle(titleId);
		//设置titlebar的标题
		//给标题栏设置标题
		setTitle(getResources().getString(titleId));

	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		// The head fills the width with its content left-aligned and vertically centred; the title
		// gets a 20 dp left margin, converted to pixels for the screen density.
		mHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mHead.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.leftMargin = AndroidUtils.dpToPx(this, 20.0F);
		mTitle.setLayoutParams(linearParams);

		mTitle.setText(title);
		onSuccess();
	}

	/**
	 * 设置页主题
	 */
	private void onSuccess() {
		// Each view is null-checked, so a missing head or title is simply skipped instead of
		// failing.
		if (mHead != null) {
			mHead.setCustomBackgound("image.settings_title_bar_bg", 0);
		}
		if (mTitle != null) {
			mTitle.setCustomStyle("style_settings_title", 0);
		}
	}

	/**
	 * 按列表项的位置设置首、中、尾的背景样式
	 */
	protected void applyItemStates(List list) {
		// Example: four items get top, middle, middle, bottom; one item gets the single-item
		// background; an empty list changes nothing. Every element must be a PreferenceLayoutItem,
		// or the cast throws.
		int size = list.size();
		if (size == 1) {
			((PreferenceLayoutItem) list.get(0))
					.setBackground("statelist.setting_list_item_states");
		} else if (size == 2) {
			((PreferenceLayoutItem) list.get(0))
					.setBackground("statelist.setting_list_item_top_states");
			((PreferenceLayoutItem) list.get(1))
					.setBackground("statelist.setting_list_item_bottom_states");
		} else {
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					((PreferenceLayoutItem) list.get(i))
							.setBackground("statelist.setting_list_item_top_states");
				} else if (i == size - 1) {
					((PreferenceLayoutItem) list.get(i))
							.setBackground("statelist.setting_list_item_bottom_states");
				} else {
					((PreferenceLayoutItem) list.get(i))
							.setBackground("statelist.setting_list_item_middle_states");
				}
			}
		}
	}

	protected void applyItemStyle(List list, int px) {
		// The value is passed unchanged to setMinimumHeightDp for every item in the list.
		for (Iterator it = list.iterator(); it.hasNext();) {
			PreferenceLayoutItem item = (PreferenceLayoutItem) it.next();
			item.setMinimumHeightDp(this, px);
		}
	}

	protected void addItem(PreferenceLayoutItem item) {
		// Changes go through the adapter, so the shown list stays in step with the items.
		adapter.add(item);
	}

	protected void insertItem(int i, PreferenceLayoutItem item) {
		adapter.add(i, item);
	}

	protected void insertItemAfter(PreferenceLayoutItem preferenceItem,
			PreferenceLayoutItem item) {
		if (preferenceItem == null || item == null) {
			return;
		}
		// The match is by reference, not equals. Example: with items A, B, C and preferenceItem B,
		// the index is 1, so the item goes in at 2, between B and C. If either argument is null or
		// preferenceItem is absent, nothing is inserted.
		int i = -1;
		if (items != null) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j) == preferenceItem) {
					i = j;
					break;
				}
			}
		}
		if (i != -1) {
			insertItem(i + 1, item);
		}
	}

	protected void removeItem(PreferenceLayoutItem item) {
		adapter.remove(item);
	}

	protected void showTitle(String title) {
		// Hides the plain title view and shows the title bar with the given name instead.
		mTitle.setVisibility(View.GONE);
		setTitleBarVisible(true);
		setTitleName(title);
	}

	/**
	 * Created on the first showLoading call and reused by later calls.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Shows the wait dialog while the items of the page are fetched from the server.
	 */
	protected void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(getString(R.string.push_loading_tip));
		}
		loadingDialog.show();
	}

	protected void hideLoading() {
		// Dismisses only a dialog that exists and is showing, so calling this before showLoading,
		// or twice, does nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Shows the text in place of the list while the list has no items.
	 */
	protected void showEmptyView(int resId) {
		// A new TextView is created on every call and added to the list's parent at full size; the
		// ListView then shows or hides it as its adapter becomes empty or not.
		TextView emptyView = new TextView(this);
		emptyView.setText(resId);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) listView.getParent()).addView(emptyView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(emptyView);
	}

}
