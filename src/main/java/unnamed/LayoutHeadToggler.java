/*
 * Shows or hides the base_activity_head view inside a ResizeLinearLayout, depending on how much
 * the layout's height changed.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.view.ResizeLinearLayout;

public class LayoutHeadToggler implements Runnable {
    final ResizeLinearLayout layout;
    final int oldHeight;
    final int newHeight;

    public LayoutHeadToggler(ResizeLinearLayout layout, int oldHeight, int newHeight) {
        this.layout = layout;
        this.oldHeight = oldHeight;
        this.newHeight = newHeight;
    }

    @Override
    public void run() {
        // Example: a height going from 800 to 500 drops by 300, so the head is hidden; any growth,
        // or a drop of 50 or less, shows it.
        if ( ( oldHeight - newHeight ) > 50 ) { //高度减少超过50时隐藏头部
            layout.findViewById(R.id.base_activity_head).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.base_activity_head).setVisibility(View.VISIBLE);
        }
    }
}
