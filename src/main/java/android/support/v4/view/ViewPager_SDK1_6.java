/*
 * A ViewFlipper that pages through its child views, either by a horizontal fling or by index,
 * sliding pages with 200 ms translate animations. Touches on the view go to its own onTouch, which
 * feeds them to a GestureDetector. The detector's onFling moves one page in the fling direction
 * and wraps at either end. setCurrentItem instead steps one child at a time toward a target and
 * does not wrap. Both paths keep currentPage in step with each showNext/showPrevious call and
 * report the new index to the listener if one is set.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.PageChangeListener;

public class ViewPager_SDK1_6 extends ViewFlipper implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private final String tag = "ViewPager_SDK1_6";
	/**
	 * Mirrors the flipper's displayed child and starts at 0. It is changed only by setCurrentItem
	 * and onFling, each time alongside a showNext or showPrevious, so the two stay aligned only
	 * when pages are changed through those methods.
	 */
	private int currentPage;
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal travel in pixels between the down and up events before a fling counts as
	 * a page turn.
	 */
	private final int minSwipeDistance = 30;
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it.
	 */
	private final int minSwipeVelocity = 80;
	private PageChangeListener listener;

	public ViewPager_SDK1_6(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewPager_SDK1_6(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		// This view is the detector's listener, so the detector calls the on* gesture methods
		// below.
		gestureDetector = new GestureDetector(this);
		this.setOnTouchListener(this);
		// onDown returns false, so the detector does not claim ACTION_DOWN. Being long-clickable
		// makes View.onTouchEvent accept the down instead, and the view then keeps getting the
		// move and up events the detector needs to see a fling.
		this.setLongClickable(true);
	}

	private Animation getSlideInFromRightAnimation() {
		// Moves from one parent width to the right (+1.0) to its resting place; the vertical
		// position does not change.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(200L);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	private Animation getSlideOutToLeftAnimation() {

		// Moves from its resting place to one parent width to the left; together with
		// slide-in-from-right it forms a forward page turn.
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(200L);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	private Animation getSlideInFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(200L);
		inFromLeft.setInterpolator(new AccelerateInterpolator());

		return inFromLeft;
	}

	/**
	 * Mirror of the forward pair: this and slide-in-from-left are used for backward steps.
	 */
	private Animation getSlideOutToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, + 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(200L);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	public int getPageCount() {
		return this.getChildCount();
	}

	/**
	 * Out-of-range indexes and the current index do nothing. Otherwise it calls showNext or
	 * showPrevious once per step, for example from 0 to 3 it makes three showNext calls. The
	 * listener hears only the final index, 3.
	 */
	public void setCurrentItem(int index) {
		if ((index >= 0) && (index < getPageCount())) {
			if (currentPage != index) {
				while (currentPage != index) {
					if (currentPage > index) {
						--currentPage;
						this.setInAnimation(getSlideInFromLeftAnimation());
						this.setOutAnimation(getSlideOutToRightAnimation());
						this.showPrevious();
					} else {
						++currentPage;

						this.setInAnimation(getSlideInFromRightAnimation());
						this.setOutAnimation(getSlideOutToLeftAnimation());
						this.showNext();
					}
				}
				if (listener != null) {
					listener.onPageChanged(currentPage);
				}
			}
		}
	}

	/**
	 * The raw list is cast while iterating, so an element that is not a View throws
	 * ClassCastException partway through and leaves the earlier views added. Pages take list
	 * order.
	 */
	public void addPages(ArrayList viewPages) {
		for (View v : (ArrayList<View>) viewPages) {
			this.addView(v);
		}
	}

	public void setPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;

	}

	@Override
	public boolean onDown(MotionEvent e) {
		AppLogger.d(tag, "--------->> onShowPress()");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		AppLogger.d(tag, "--------->> onFling()");
		// A left flip means the finger moved left, for example from x=300 to x=200: 300 - 200 =
		// 100 > 30, and with speed over 80 it shows the next page.
		if (e1.getX() - e2.getX() > minSwipeDistance
				&& Math.abs(velocityX) > minSwipeVelocity) { // left flip
			// The index wraps like the flipper: with 3 pages, 2 becomes (3 + 3) % 3 = 0.
			currentPage = (++currentPage + getPageCount()) % getPageCount();

			this.setInAnimation(getSlideInFromRightAnimation());
			this.setOutAnimation(getSlideOutToLeftAnimation());

			this.showNext();
			if (listener != null) {
				listener.onPageChanged(currentPage);
			}
		} else if (e2.getX() - e1.getX() > minSwipeDistance
				&& Math.abs(velocityX) > minSwipeVelocity) { // right flip
			// Wraps backward like showPrevious: with 3 pages, 0 becomes (-1 + 3) % 3 = 2. With no
			// pages, either branch divides by zero and throws ArithmeticException.
			currentPage = (--currentPage + getPageCount()) % getPageCount();

			this.setInAnimation(getSlideInFromLeftAnimation());
			this.setOutAnimation(getSlideOutToRightAnimation());
			this.showPrevious();
			if (this.listener != null) {
				listener.onPageChanged(currentPage);
			}
		}
		// Returns false even after a page turn.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		AppLogger.d(tag, "--------->> onLongPress()");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		AppLogger.d(tag, "--------->> onScroll()");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		AppLogger.d(tag, "--------->> onShowPress()");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		AppLogger.d(tag, "--------->> onSingleTapUp()");
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppLogger.d(tag, "--------->> onTouch()");
		// The detector's return value decides whether this listener consumes the event. When it
		// returns false, the view's own onTouchEvent runs (see init).
		return gestureDetector.onTouchEvent(event);
	}

}
