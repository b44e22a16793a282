/*
 * Tests whether a touch event's raw screen point falls inside a view's current on-screen bounds.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class ViewTouchUtil {

    public static boolean isTouchInsideView(MotionEvent event, View frameLayout) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        int[] mLocationInWindow = new int[2];
        // A GONE view never contains the touch, while an INVISIBLE view is still tested. Edges are
        // inclusive: with left 100 and width 50, raw X 150 counts as inside.
        if (frameLayout.getVisibility() != View.GONE) {
            frameLayout.getLocationOnScreen(mLocationInWindow); // 获取mask在屏幕上的坐标。
            final int mask_left = mLocationInWindow[0];
            final int mask_top = mLocationInWindow[1];
            final int mask_right = mask_left + frameLayout.getWidth();
            final int mask_bottom = mask_top + frameLayout.getHeight();

            return (Y >= mask_top && Y <= mask_bottom)
                    && (X >= mask_left && X <= mask_right);
        } else {
            return false;
        }
    }
}
