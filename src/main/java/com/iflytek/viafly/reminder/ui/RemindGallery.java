/*
 * Extends Gallery so each drag is locked to one direction and fling scrolling is turned off. On a
 * down it stores a copy of the event, clears its state and passes the event to both its own
 * onTouchEvent and normal dispatch. On the first move where one axis leads the other by more than
 * 15 pixels, a vertical lead hands the gesture to normal dispatch, while a horizontal lead makes
 * the gallery feed the rest of the gesture to its own onTouchEvent.
 */
package com.iflytek.viafly.reminder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class RemindGallery extends Gallery {
	private float downX = 0;
	private float downY = 0;
	/**
	 * True until this gesture's direction is decided.
	 */
	private boolean allowHorizontal = true;
	
	/**
	 * Copy of the latest down, recycled when the next down arrives; moves measure their offset
	 * from it.
	 */
	private MotionEvent lastDownEvent;
	private boolean intercepting;

	public RemindGallery(Context context) {
		super(context);
	}

	public RemindGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemindGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		
		// Returning false without calling super skips the base Gallery fling scroll.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consume = true;
		final float x = ev.getX();
		final float y = ev.getY();
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (lastDownEvent != null) {
				lastDownEvent.recycle();
			}
			// A copy is kept because the event passed in can be reused after dispatch.
			lastDownEvent = MotionEvent.obtain(ev);
			intercepting = false;
			
			this.allowHorizontal = true;
			onTouchEvent(ev);
			
			return super.dispatchTouchEvent(ev);
			
		case MotionEvent.ACTION_MOVE:
			if(allowHorizontal){
				try {
					float moveX = x - lastDownEvent.getX();
					float moveY = y - lastDownEvent.getY();
					if(!(moveX > 0)){
						moveX = -moveX;
					}
					if(!(moveY > 0)){
						moveY = -moveY;
					}
					
					// E.g. offsets x 5, y 25 give 20 > 15, so vertical; x 30, y 10 give
					// horizontal; leads of 15 or less stay undecided.
					if(moveY - moveX > 15){
						this.allowHorizontal = false;
						this.intercepting = false;
						return super.dispatchTouchEvent(ev);
						
					}else if(moveX - moveY > 15){
						this.allowHorizontal = false;
						this.intercepting = true;
						onTouchEvent(ev);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
	
		}
		// Once horizontal is chosen, later events go only to the gallery's own onTouchEvent and
		// are reported as consumed.
		if (intercepting) {
			// 已经开始拦截了
			onTouchEvent(ev);
		} else {
			consume = super.dispatchTouchEvent(ev);
		}
		return consume;
	}

}
