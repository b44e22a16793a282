/*
 * Runnable that showWelcomeComponent posts with the caller's delay; when it runs, it adds the
 * captured welcome component to the display container without any check.
 */
package unnamed;

import com.iflytek.viafly.interfaces.DisplayComponent;

final class AddWelcomeDisplayTask implements Runnable {
    final private DisplayComponent component;
    final ResultDisplayController owner;

    public AddWelcomeDisplayTask(final ResultDisplayController context,DisplayComponent component) {
        this.owner=context;
        this.component = component;
    }

    @Override
    public void run() {
        owner.addComponent(component);
    }
}
