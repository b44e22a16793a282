/*
 * Feeds touch gestures into a wheel view. A drag starts scrolling and moves the wheel by the
 * negated distance; a fling starts the view's scroller from the wheel's current pixel position and
 * hands over to animation messages; a touch down while scrolling stops the scroller and clears
 * pending messages.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.iflytek.viafly.schedule.ui.CustomView.WheelView;

/**
 * Wheel gestures listener
 */
public class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheelView;
    
    public WheelGestureListener(WheelView wheel) {
        super();
        wheelView = wheel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returns true only when it had to stop a running scroll, claiming the gesture.
        if (WheelView.isScrollingPerformed(wheelView)) {
            WheelView.getScroller(wheelView).forceFinished(true);
            WheelView.clearMessages(wheelView);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Converts item and offset to pixels: item 3 with height 40 and offset 5 gives 125.
        WheelView.setLastScrollY(wheelView, WheelView.getCurrentItem(wheelView) * WheelView.getItemHeight(wheelView) + WheelView.getScrollingOffset(wheelView));
        int maxY;
        if (wheelView.isCyclic) {
            maxY = Integer.MAX_VALUE;
        } else {
            // A non-cyclic wheel is bounded by its total item height, so 10 items of 40 give 0 to
            // 400; a cyclic wheel is effectively unbounded both ways.
            maxY = WheelView.getAdapter(wheelView).getItemsCount() * WheelView.getItemHeight(wheelView);
        }
        
        int minY = wheelView.isCyclic ? -maxY : 0;
        // Vertical velocity is negated and halved, so a fling at 1000 becomes -500.
        WheelView.getScroller(wheelView).fling(0, WheelView.getLastScrollY(wheelView),
                0, (int) -velocityY / 2,
                0, 0,
                minY, maxY);
        
        // Code 0 is the one WheelFlingHandler ends with justify.
        WheelView.setNextMessage(wheelView, 0);
        return true;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        WheelView.startScrolling(wheelView);
        WheelView.doScroll(wheelView, (int) -distanceY);
        return true;
    }
}
