/*
 * Forwards clicks on the title bar's right button to the activity's onClickTitleRightButton
 * handler.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.ui.model.activity.BaseActivity;

public class TitleRightClickListener implements View.OnClickListener {

	final BaseActivity activity;

	public TitleRightClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClickTitleRightButton();
	}
}
