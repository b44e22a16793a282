/*
 * Reports presses and releases of the activity's right button, taken from touch events, to its
 * handler methods.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseActivity;

public class WaitingSkinOkTouchListener implements View.OnTouchListener {

	final WaitingSkinBaseActivity activity;

	public WaitingSkinOkTouchListener(WaitingSkinBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN calls onRightButtonPressed. ACTION_UP and ACTION_OUTSIDE call
			// onRightButtonReleased.
			activity.onRightButtonPressed();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			activity.onRightButtonReleased();
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
}
