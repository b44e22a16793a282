/*
 * Runnable that shows one play-image frame, 0 to 2, through a showPlayImg JavaScript call naming
 * the display component; updatePlayImage posts it to the UI thread.
 */
package unnamed;

import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;

class PlayImgRunnable implements Runnable {
    final ShareAndStopReplayController controller;
    final int frameIndex;

    PlayImgRunnable(ShareAndStopReplayController controller, int frameIndex) {
        this.controller = controller;
        this.frameIndex = frameIndex;
    }

    @Override
    public void run() {
        ((WidgetContainerForMMP) controller.widgetContainer).loadJavaScript("showPlayImg(" + frameIndex + ",'" + controller.displayComponent.toString() + "')");
    }
}
