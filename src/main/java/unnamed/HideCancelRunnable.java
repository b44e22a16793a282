/*
 * Runnable that, when run, hides the cancel button of the answer view it was built with.
 */
package unnamed;

import com.iflytek.viafly.dialogmode.ui.WidgetViaFlyAnswerView;

/**
 * 到时隐藏回答控件的取消按钮
 */
public class HideCancelRunnable implements Runnable {

    private final WidgetViaFlyAnswerView view;

    public HideCancelRunnable(WidgetViaFlyAnswerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.hideCancelButton();
    }
}
