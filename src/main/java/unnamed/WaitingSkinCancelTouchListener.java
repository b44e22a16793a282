/*
 * Switches the activity's left button between its pressed state and its normal state as touch
 * events arrive.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseActivity;

public class WaitingSkinCancelTouchListener implements View.OnTouchListener {

	final WaitingSkinBaseActivity activity;

	public WaitingSkinCancelTouchListener(WaitingSkinBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN presses the button. ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE return it
			// to normal.
			activity.setLeftButtonPressed();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			activity.setLeftButtonNormal();
			break;
		}
		// Returning false lets the click listener still handle the tap after these state changes.
		return false;
	}
}
