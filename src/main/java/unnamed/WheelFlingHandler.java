/*
 * Drives one animation step of a wheel view per message: it advances the view's scroller, scrolls
 * by the change in Y since the last step, and either posts the same message code to the wheel's
 * animation handler or ends the animation. Code 0 ends with justify, any other code with
 * finishScrolling.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Scroller;

import com.iflytek.viafly.schedule.ui.CustomView.WheelView;

/**
 * Wheel fling handler
 */
public class WheelFlingHandler extends Handler {
    final WheelView wheelView;
    
  public WheelFlingHandler(WheelView wheel) {
        super();
        wheelView = wheel;
  }
  
  @Override
  public void handleMessage(Message msg) {
      Scroller scroller = WheelView.getScroller(wheelView);
      scroller.computeScrollOffset();
      int currY = scroller.getCurrY();
      // Delta is the last Y minus the current Y, so going from 120 to 100 scrolls by 20.
      int delta = WheelView.getLastScrollY(wheelView) - currY;
      WheelView.setLastScrollY(wheelView, currY);
      if (delta != 0) {
          WheelView.doScroll(wheelView, delta);
      }
      
      // scrolling is not finished when it comes to final Y
      // so, finish it manually 
      if (Math.abs(currY - scroller.getFinalY()) < 1) {
          currY = scroller.getFinalY();
          scroller.forceFinished(true);
      }
      // Reaching the final Y within one pixel forces the scroller finished above, so this branch
      // stops re-posting.
      if (!scroller.isFinished()) {
          WheelView.getAnimationHandler(wheelView).sendEmptyMessage(msg.what);
      } else if (msg.what == 0) {
          WheelView.justify(wheelView);
      } else {
          wheelView.finishScrolling();
      }
  }
  
}
