/*
 * Shows a list of map client apps from MapClientController, with a checkbox that replaces the
 * footer buttons. Tapping an item opens that client, passing along the current checkbox state, and
 * then closes the dialog. The controller is reset both when the dialog finishes and when it is
 * destroyed.
 */
package com.iflytek.viafly.ui.model.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.iflytek.viafly.R;

import unnamed.AppListAdapter;
import unnamed.AppLogger;
import unnamed.MapClientController;

public class MapSelectDialog extends BaseDialog implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {
    /**
     * Tracks the footer checkbox. It stays false until the user toggles the box.
     */
    private boolean checked;

	@Override
	protected void initViews() {
		mDialogView.getSingleCancelButton().setVisibility(View.GONE);
        mDialogView.getMainTitle().setText(R.string.choice_map);
		// Because a root is passed, the inflated layout is attached to the body layout, and the
		// body layout is what gets returned. findViewById therefore searches that layout.
		View layout = getLayoutInflater().inflate(R.layout.viafly_map_select_dialog, mDialogView.getBodyLayout());
        ListView listView = (ListView) layout.findViewById(R.id.map_select_list);
        listView.setOnItemClickListener(this);

        MapClientController mapController = MapClientController.getInstance(this);
        listView.setAdapter(new AppListAdapter(this, mapController.getClientList(), R.layout.viafly_sa_item));

        ViewGroup footBar = mDialogView.getFootBar();
        // The footer buttons are removed, so onClick is never used and left empty, and only the
        // checkbox remains at the bottom.
        footBar.removeAllViews();
        CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.viafly_map_select_checkbox, footBar).findViewById(R.id.map_select_checkbox);
        checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so it applies to every exit path, including a tap on a list
		// item.
		MapClientController.getInstance(this).reset();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLogger.logDebug("MapSelectDialog", "----------------->>> isChecked:" + isChecked);
        checked = isChecked;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapClientController mapController = MapClientController.getInstance(this);
        mapController.reset();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        MapClientController mapController = MapClientController.getInstance(this);
        // The position is an index into the client list that was given to the adapter.
        mapController.openClient(position, checked);
        finish();
	}
}
