/*
 * Closes the waiting-skin activity through closeActivity() when its cancel button is clicked.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseActivity;

public class WaitingSkinCancelClickListener implements View.OnClickListener {

	final WaitingSkinBaseActivity activity;

	public WaitingSkinCancelClickListener(WaitingSkinBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
