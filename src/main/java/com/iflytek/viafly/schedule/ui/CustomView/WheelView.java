/*
 * A vertical picker that draws the adapter's items as text around a middle item framed by two
 * lines. Drags add pixel deltas to scrollingOffset through doScroll, which turns whole item
 * heights into changes of currentItem. MESSAGE_SCROLL and MESSAGE_JUSTIFY are posted to
 * WheelFlingHandler, and justify finally snaps the offset to the nearest item and calls
 * finishScrolling. WheelGestureListener and WheelFlingHandler reach the private state and steps
 * only through the static accessors.
 */
package com.iflytek.viafly.schedule.ui.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnWheelChangedListener;
import unnamed.WheelAdapter;
import unnamed.WheelFlingHandler;
import unnamed.WheelGestureListener;

/**
 * A vertical wheel of text items that scrolls by drag and fling and comes to rest on one item,
 * shown in the middle between two lines. The gesture listener and the fling handler drive it
 * through the static accessors.
 */
public class WheelView extends View {

    /** Message: go on scrolling, then justify. */
    private static final int MESSAGE_SCROLL = 0;
    /** Message: go on justifying, then finish. */
    private static final int MESSAGE_JUSTIFY = 1;

    /**
     * Duration in milliseconds of animated scrolls and of the justify snap.
     */
    private static final int SCROLLING_DURATION = 400;
    /**
     * An offset at or below this many pixels counts as resting on an item; justify also adds it
     * when snapping past half an item.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    /**
     * Both sizes are in dp and are multiplied by density where used.
     */
    private static final int TEXT_SIZE_DP = 24;
    private static final int ITEM_PADDING_DP = 12;

    private static final int ITEM_COLOR = 0xFF888888;
    private static final int CURRENT_ITEM_COLOR = Color.BLACK;
    private static final int LINE_COLOR = 0xFF33B5E5;

    private WheelAdapter adapter;
    /**
     * Index of the item drawn in the middle, between the two lines.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    /**
     * 0 means not yet computed; getItemHeight fills it lazily and setViewAdapter resets it.
     */
    private int itemHeight = 0;

    /** Cyclic wheels wrap from the last item to the first. */
    public boolean isCyclic = false;

    private final TextPaint itemPaint;
    private final Paint linePaint;
    private final float density;

    private final GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Scroller position at the start of a run, set by scroll and justify and read or written by
     * the helpers through the static accessors.
     */
    private int lastScrollY;
    /**
     * True from startScrolling until finishScrolling; while it is set, doScroll keeps the excess
     * offset at the ends of a non-cyclic wheel.
     */
    private boolean isScrollingPerformed;
    /**
     * Pixel shift of all items from their rest position; onDraw adds it to each item's y, so a
     * positive value moves the items down.
     */
    private int scrollingOffset;

    private final Handler animationHandler;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(TEXT_SIZE_DP * density);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(density * 2);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        // With long press off, a finger held still and then moved still produces scroll events.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        animationHandler = new WheelFlingHandler(this);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A negative selected index from the adapter keeps the current item.
        if (adapter != null && adapter.getSelectedIndex() >= 0) {
            currentItem = adapter.getSelectedIndex();
        }
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index out of range wraps on a cyclic wheel and is ignored otherwise. Animated, the wheel
     * scrolls there; else it jumps and tells the changing listeners.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // Example with 10 items on a cyclic wheel: -3 becomes 7 and 12 becomes 2.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        if (index == currentItem) {
            return;
        }
        // Animated, currentItem changes later, as doScroll sees the offset pass whole item
        // heights; otherwise it changes at once and the listeners are told of the old and new
        // index.
        if (animated) {
            scroll(index - currentItem, SCROLLING_DURATION);
        } else {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private void scroll(int itemsToScroll, int time) {
        // forceFinished stops any running animation so the new run starts from the current offset.
        // Example: 2 items of 60 px from offset 10 runs from 10 by 110 to 120.
        scroller.forceFinished(true);
        lastScrollY = scrollingOffset;
        int offset = itemsToScroll * getItemHeight();
        scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, time);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    /**
     * Height is the text's ascent-to-descent span plus the padding in pixels, truncated; with
     * density 2 and a span of 56 px, 56 + 24 = 80.
     */
    private int getItemHeight() {
        if (itemHeight == 0) {
            Paint.FontMetrics fm = itemPaint.getFontMetrics();
            itemHeight = (int) (fm.descent - fm.ascent + ITEM_PADDING_DP * density);
        }
        return itemHeight;
    }

    /**
     * Whole item heights in the offset move currentItem against the offset's sign. Example: height
     * 80, currentItem 5, offset 0 plus delta 170 gives count 2, pos 3 and a remaining offset of
     * 10.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemsCount = adapter == null ? 0 : adapter.getItemsCount();
        // With no items the offset is dropped and nothing moves.
        if (itemsCount == 0) {
            scrollingOffset = 0;
            return;
        }
        if (isCyclic) {
            while (pos < 0) {
                pos += itemsCount;
            }
            pos %= itemsCount;
        } else if (isScrollingPerformed) {
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        } else {
            pos = Math.max(pos, 0);
            pos = Math.min(pos, itemsCount - 1);
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
        // Only a positive offset is folded. Example: view height 400 and offset 950 gives 950 %
        // 400 + 400 = 550.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    private void setNextMessage(int message) {
        // Clearing first leaves at most one animation message pending.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * Scrolls to the nearest item, or finishes when the wheel already rests on one.
     */
    private void justify() {
        if (adapter == null) {
            return;
        }
        // The justify run starts at 0 and covers offset pixels, so the recorded scroller position
        // restarts at 0.
        lastScrollY = 0;
        int offset = scrollingOffset;
        int height = getItemHeight();
        // For a positive offset this holds while currentItem is below the item count; otherwise it
        // holds while currentItem is above 0.
        boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
        // Past half an item the snap goes on to the next item. Example: height 80, offset 50
        // becomes 50 - 81 = -31, and offset 30 stays 30.
        if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) height / 2) {
            if (offset < 0) {
                offset += height + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= height + MIN_DELTA_FOR_SCROLLING;
            }
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        isScrollingPerformed = true;
    }

    /**
     * Ends a scroll: the wheel rests on its current item.
     */
    public void finishScrolling() {
        isScrollingPerformed = false;
        scrollingOffset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits the widest item text plus padding on both sides; height is visibleItems item
        // heights, e.g. 5 × 80 = 400, plus vertical padding. resolveSize applies the parent's
        // constraints.
        int maxWidth = 0;
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                String text = adapter.getItem(i);
                if (text != null) {
                    maxWidth = Math.max(maxWidth, (int) Math.ceil(itemPaint.measureText(text)));
                }
            }
        }
        int width = maxWidth + (int) (ITEM_PADDING_DP * 2 * density) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int height = getItemHeight();
        float centerY = getHeight() / 2.0f;
        float centerX = getWidth() / 2.0f;
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        // Shifting the baseline by half of -(ascent + descent) centres each line of text on its y.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        // One extra item is drawn on each side, so 5 visible items draw i from -3 to 3, covering
        // items that slide in during a scroll.
        int half = visibleItems / 2 + 1;
        int count = adapter.getItemsCount();
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                // The double modulo keeps the index non-negative: with 10 items, -2 becomes ((-2 %
                // 10) + 10) % 10 = 8.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            itemPaint.setColor(i == 0 ? CURRENT_ITEM_COLOR : ITEM_COLOR);
            canvas.drawText(text, centerX, centerY + i * height + scrollingOffset + baselineShift, itemPaint);
        }
        // The two lines sit half an item height above and below the centre and frame the current
        // item.
        canvas.drawLine(0, centerY - height / 2.0f, getWidth(), centerY - height / 2.0f, linePaint);
        canvas.drawLine(0, centerY + height / 2.0f, getWidth(), centerY + height / 2.0f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            // Without an adapter, touches are consumed and ignored.
            return true;
        }
        // An ACTION_UP that the gesture detector does not consume starts justify, which snaps to
        // the nearest item.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /**
     * Each static accessor forwards to the given wheel's private field or method.
     */
    public static Scroller getScroller(WheelView wheel) {
        return wheel.scroller;
    }

    public static int getLastScrollY(WheelView wheel) {
        return wheel.lastScrollY;
    }

    public static void setLastScrollY(WheelView wheel, int y) {
        wheel.lastScrollY = y;
    }

    public static void doScroll(WheelView wheel, int delta) {
        wheel.doScroll(delta);
    }

    public static Handler getAnimationHandler(WheelView wheel) {
        return wheel.animationHandler;
    }

    public static void justify(WheelView wheel) {
        wheel.justify();
    }

    public static boolean isScrollingPerformed(WheelView wheel) {
        return wheel.isScrollingPerformed;
    }

    public static void clearMessages(WheelView wheel) {
        wheel.clearMessages();
    }

    public static int getCurrentItem(WheelView wheel) {
        return wheel.currentItem;
    }

    public static int getItemHeight(WheelView wheel) {
        return wheel.getItemHeight();
    }

    public static int getScrollingOffset(WheelView wheel) {
        return wheel.scrollingOffset;
    }

    public static WheelAdapter getAdapter(WheelView wheel) {
        return wheel.adapter;
    }

    public static void setNextMessage(WheelView wheel, int message) {
        wheel.setNextMessage(message);
    }

    public static void startScrolling(WheelView wheel) {
        wheel.startScrolling();
    }
}
