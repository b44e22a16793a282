/*
 * TimerTask that advances the controller's play image on each tick; startProgressTimer runs it
 * every 300 ms off the UI thread.
 */
package unnamed;

import java.util.TimerTask;

class PlayAnimTask extends TimerTask {
    final ShareAndStopReplayController controller;

    PlayAnimTask(ShareAndStopReplayController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.updatePlayImage();
    }
}
