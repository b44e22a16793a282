/*
 * Deferred add posted by addComponentIfFlagged. The flag holder is read when the task runs, not
 * when it is posted, so a flag that turns false during the delay suppresses the add.
 */
package unnamed;

import com.iflytek.viafly.interfaces.DisplayComponent;

final class ConditionalAddTask implements Runnable {
    final private AddFlagHolder flag;
    final private DisplayComponent component;
    final ResultDisplayController owner;

    public ConditionalAddTask(final ResultDisplayController context,AddFlagHolder flag, DisplayComponent component) {
        this.owner=context;
        this.flag = flag;
        this.component = component;
    }

    @Override
    public void run() {
        if (flag.getAddFlag()) {
            // Goes to the container directly instead of through owner.addComponent; both end in
            // addDisplayComponent.
            owner.display.addDisplayComponent(component);
        }
    }
}
