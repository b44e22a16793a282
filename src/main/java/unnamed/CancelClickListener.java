package unnamed;

import android.view.View;

import com.iflytek.viafly.dialogmode.ui.WidgetAppLocalSearchView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;

/**
 * Cancel button of the dialog-mode app list: the list is emptied and taken off the container.
 */
public class CancelClickListener implements View.OnClickListener {

    final WidgetAppLocalSearchView appView;

    final WidgetContainerInterface container;

    public CancelClickListener(WidgetAppLocalSearchView appView, WidgetContainerInterface container) {
        this.appView = appView;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        appView.clearAppList();
        if (container != null) {
            container.removeCurrentAddDisplayComponent();
        }
    }
}
