/*
 * Gives a schedule row pressed feedback. On touch down or move it sets the row background to a
 * themed pressed image, and on any other action it sets it to transparent.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.viafly.skin.ThemeManager;

class ScheduleItemTouchListener implements View.OnTouchListener
{

    final ScheduleListAdapter adapter;
    final View view;

    ScheduleItemTouchListener(ScheduleListAdapter adapter, View view)
    {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        Drawable background;
        // Action codes 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE; up and cancel fall to
        // the else branch.
        if ((event.getAction() == 0) || (event.getAction() == 2))
            background = ThemeManager
                            .getInstance().getDrawable("image.remind_list_item_bg_pressed",
                                            0);
        else
            background = ThemeManager.getInstance().getDrawable("color.transparent", 0);

        view.setBackgroundDrawable(background);
        // Returns false so the click and long-click listeners still receive the event.
        return false;
    }

}
