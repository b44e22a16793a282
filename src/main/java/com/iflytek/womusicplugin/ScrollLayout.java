/*
 * Lays its children out side by side in one row, each child measured with the layout's own size
 * specs, so an exact width spec makes every child as wide as the layout.
 */
package com.iflytek.womusicplugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the player's pages side by side, one screen wide each.
 */
public class ScrollLayout extends ViewGroup {

	/** Told which page is shown after the pages were switched. */
	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	public ScrollLayout(Context context) {
		super(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Children get the parent's specs unchanged, with no space subtracted for padding.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				// Each visible child starts where the previous one ended, at the top; GONE
				// children take no space. Two children 480 wide span 0 to 480 and 480 to 960.
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}
}
