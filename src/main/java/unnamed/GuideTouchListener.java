/*
 * Gives the exemption text on the guide screen a pressed style on touch down. On release it
 * restores the normal style and posts message 1 to the screen's handler, which opens the agreement
 * page.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.iflytek.viafly.carmode.ui.CarModeGuideActivity;

public class GuideTouchListener implements View.OnTouchListener
{
	final CarModeGuideActivity activity;
	
    public GuideTouchListener(CarModeGuideActivity activity)
    {
    	this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            CarModeGuideActivity.getExemptionTextView(activity).setCustomStyle("style_prompt_exemption_content_press", 0);
            break;
        case MotionEvent.ACTION_UP:
            CarModeGuideActivity.getExemptionTextView(activity).setCustomStyle("style_prompt_exemption_content", 0);
            CarModeGuideActivity.getHandler(activity).sendEmptyMessage(1);
            break;
        default:
    		break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
