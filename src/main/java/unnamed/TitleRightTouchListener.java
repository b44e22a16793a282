/*
 * Switches the title bar's right button between its pressed look and its normal look as touch
 * events arrive.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.iflytek.viafly.ui.model.activity.BaseActivity;

public class TitleRightTouchListener implements View.OnTouchListener {

	final BaseActivity activity;

	public TitleRightTouchListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// ACTION_DOWN shows the pressed look. ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE restore
		// the normal look.
		case MotionEvent.ACTION_DOWN:
			activity.setTitleRightButtonHigh();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			activity.setTitleRightButtonNormal();
			break;
		}
		// Returning false leaves the event unconsumed, so the view's click listener still receives
		// the tap.
		return false;
	}
}
