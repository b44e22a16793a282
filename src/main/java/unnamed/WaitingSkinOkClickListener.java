/*
 * Calls the activity's onDataLoaded() when its OK button is clicked.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseActivity;

public class WaitingSkinOkClickListener implements View.OnClickListener {

	final WaitingSkinBaseActivity activity;

	public WaitingSkinOkClickListener(WaitingSkinBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onDataLoaded();
	}
}
