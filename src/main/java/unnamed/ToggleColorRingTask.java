/*
 * Posted when the ring-switch row is clicked; running it calls toggleColorRing on the view, after
 * the click event has finished.
 */
package unnamed;

class ToggleColorRingTask implements Runnable {
    final ColorRingSettingView view;

    ToggleColorRingTask(ColorRingSettingView colorRingSettingView) {
        super();
        this.view = colorRingSettingView;
    }

    @Override
    public void run() {
        this.view.toggleColorRing();
    }
}
