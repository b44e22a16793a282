/*
 * Runnable that calls shareScreenshot; onShareClick posts it, 500 ms late while soft input shows.
 */
package unnamed;

class ShareScreenshotRunnable implements Runnable {
    final ShareAndStopReplayController controller;

    ShareScreenshotRunnable(ShareAndStopReplayController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.shareScreenshot();
    }
}
