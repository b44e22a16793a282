/*
 * Runnable that calls hideProgress on its controller; stopProgressTimer posts it 300 ms late.
 */
package unnamed;

class HideProgressRunnable implements Runnable {
    final ShareAndStopReplayController controller;

    HideProgressRunnable(ShareAndStopReplayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hideProgress();
    }
}
