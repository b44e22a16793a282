/*
 * Share-button listener that ignores clicks within 1000 ms of the last accepted one, records the
 * new time in the controller, then calls onShareClick.
 */
package unnamed;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {
    final ShareAndStopReplayController controller;

    ShareButtonClickListener(ShareAndStopReplayController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if(System.currentTimeMillis() - controller.lastClickTime < 1000L)
            return;
        controller.lastClickTime = System.currentTimeMillis();

        controller.onShareClick();
    }
}
