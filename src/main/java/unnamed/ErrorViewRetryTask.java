/*
 * Posted when the error row is clicked; running it replays the stored failed request through the
 * view's refreshResult.
 */
package unnamed;

class ErrorViewRetryTask implements Runnable {
    final ColorRingSettingView view;

    ErrorViewRetryTask(ColorRingSettingView colorRingSettingView) {
        super();
        this.view = colorRingSettingView;
    }

    @Override
    public void run() {
        this.view.refreshResult();
    }
}
