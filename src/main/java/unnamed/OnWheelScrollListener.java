package unnamed;

import com.iflytek.viafly.schedule.ui.CustomView.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() is called whenever wheel view scroll is started
 * <p>The onScrollingFinished() is called whenever wheel view scroll is ended
 */
public interface OnWheelScrollListener {

    /** Whenever wheel scrolling is started */
    void onScrollingStarted(WheelView wheel);

    /** Whenever wheel scrolling is ended */
    void onScrollingFinished(WheelView wheel);
}
