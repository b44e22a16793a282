/*
 * Lets a dialog container ask a widget about a touch.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * 对话容器中的控件：是否自行处理触摸，以及触摸点是否落在控件内
 */
public interface DialogWidget {

    boolean handlesTouch();

    boolean isTouchInside(MotionEvent event);
}
