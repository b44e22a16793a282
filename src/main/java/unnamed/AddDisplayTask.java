/*
 * Runnable that showComponentWithSpeech posts on the controller's handler; when its delay elapses,
 * it adds the stored component to the controller's display container.
 */
package unnamed;

import com.iflytek.viafly.interfaces.DisplayComponent;

final class AddDisplayTask implements Runnable {
    final private DisplayComponent component;
    final ResultDisplayController owner;

    public AddDisplayTask(final ResultDisplayController context,DisplayComponent component) {
        this.owner=context;
        this.component = component;
    }

    @Override
    public void run() {
        owner.addComponent(component);
    }
}
