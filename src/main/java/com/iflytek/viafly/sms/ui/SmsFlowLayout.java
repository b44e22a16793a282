/*
 * Arranges children in rows from left to right, wrapping to a new row when the next child would
 * pass the right edge. onMeasure measures each visible child, counts wraps and stores one row
 * height: the tallest child plus its vertical spacing. onLayout then places children with the same
 * wrap test and steps down by that stored height, so it depends on line_height from the preceding
 * measure pass. Every child ends up with this class's LayoutParams, carrying 10 px horizontal and
 * 1 px vertical spacing.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AppLogger;

/**
 * 自定义流布局 处理流布局中子视图的换行和大小
 */
public class SmsFlowLayout extends ViewGroup
{

   private static final String TAG = "SmsFlowLayout";

   public SmsFlowLayout(Context context)
   {
      super(context);
   }

   public SmsFlowLayout(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   /**
    * FlowLayout Params
    */
   public static class LayoutParams extends ViewGroup.LayoutParams
   {

      /**
       * Gap in pixels added after each child within a row.
       */
      public int horizontal_spacing;
      /**
       * Added to each child's measured height when the shared row height is computed.
       */
      public int vertical_spacing;

      /**
       * 布局参数
       * 
       * @param horizontal_spacing 水平间距
       * @param vertical_spacing 垂直间距
       */
      public LayoutParams(int horizontal_spacing, int vertical_spacing)
      {
         super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         this.horizontal_spacing = horizontal_spacing;
         this.vertical_spacing = vertical_spacing;
      }
   }

   @Override
   protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams)
   {
      // Rejecting other params makes the framework convert them through generateLayoutParams, so
      // the casts in onMeasure and onLayout succeed.
      return layoutParams instanceof SmsFlowLayout.LayoutParams;
   }

   @Override
   protected ViewGroup.LayoutParams generateDefaultLayoutParams()
   {
      // Default spacing: 10 px between items in a row and 1 px added under each item.
      return new LayoutParams(10, 1);
   }

   @Override
   public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
   {
      // Children inflated from XML, or added with other params, get the same spacing.
      return generateDefaultLayoutParams();
   }

   @Override
   protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams)
   {
      // The given params are discarded, so any width, height or spacing they held is replaced by
      // the defaults.
      return generateDefaultLayoutParams();
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom)
   {
      AppLogger.logInfo(TAG, "onLayout() | changed=" + changed);
      int childCount = this.getChildCount();
      View view = null;
      // Wrap limit measured from this view's left edge. For example, with width 300, no padding
      // and children 120 wide, the first two start at 0 and 130. The third would end at 380, so it
      // moves to x 0 one line_height lower.
      int width = right - left - this.getPaddingRight();
      int childLeft = this.getPaddingLeft();
      int childTop = this.getPaddingTop();
      for (int i = 0; i < childCount; i++)
      {
         view = this.getChildAt(i);
         // Gone children take no space and do not affect wrapping.
         if (view.getVisibility() == View.GONE)
         {
            continue;
         }
         int childWidth = view.getMeasuredWidth();
         int childHeight = view.getMeasuredHeight();
         SmsFlowLayout.LayoutParams params = (SmsFlowLayout.LayoutParams) view.getLayoutParams();
         if (childLeft + childWidth > width)
         {
            childLeft = this.getPaddingLeft();
            // Every row advances by the same height from onMeasure, so a row of short children
            // keeps the gap of the tallest child overall.
            childTop += line_height;
         }

         view.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
         childLeft += childWidth + params.horizontal_spacing;
      }
   }

   private int line_height;

   public int getLineHeight()
   {
      // Row height from the last measure pass; 0 before the first one.
      return line_height;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      AppLogger.logInfo(TAG, "onMeasure() | widthMeasureSpec=" + widthMeasureSpec
            + " | heightMeasureSpec=" + heightMeasureSpec);

      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);

      assert widthMode != MeasureSpec.UNSPECIFIED;

      int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
      int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

      // Sizes now exclude padding, which is added back in setMeasuredDimension.
      sizeWidth = sizeWidth - this.getPaddingLeft() - this.getPaddingRight();
      sizeHeight = sizeHeight - this.getPaddingTop() - this.getPaddingBottom();

      final int childCount = this.getChildCount();
      View view = null;
      int childWidth = 0;

      int childLeft = this.getPaddingLeft();
      int childTop = 0;
      int childLineHeight = 0;
      int rowCount = 0;

      // 子视图的高度测量规格
      int childHeightSpec;
      // Under an AT_MOST bound, children may take at most the inner height. Under EXACTLY and
      // UNSPECIFIED they are measured with no height limit.
      if (heightMode == MeasureSpec.AT_MOST)
      {
         childHeightSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST);
      }
      else
      {
         childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      }

      for (int i = 0; i < childCount; i++)
      {
         view = this.getChildAt(i);
         if (view.getVisibility() == View.GONE)
         {
            continue;
         }
         SmsFlowLayout.LayoutParams params = (SmsFlowLayout.LayoutParams) view.getLayoutParams();
         // Each child may be at most as wide as the content width, so a wider child is capped
         // there.
         view.measure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST),
               childHeightSpec);
         childWidth = view.getMeasuredWidth();

         // Row height is a running maximum over all children; for example, heights 40 and 60 with
         // spacing 1 give 61.
         childLineHeight = Math.max(childLineHeight, view.getMeasuredHeight()
               + params.vertical_spacing);
         // Same wrap test as onLayout, with the left padding added because childLeft starts at
         // that padding.
         if (childLeft + childWidth > sizeWidth + this.getPaddingLeft())
         {
            childLeft = this.getPaddingLeft();
            // rowCount counts wraps, so there are rowCount + 1 rows, which is why one more line
            // height is added to childTop for the final height.
            rowCount++;
         }
         childLeft += childWidth + params.horizontal_spacing;
      }
      // onLayout advances every row by the final maximum, so the rows above the last take it too.
      childTop += rowCount * childLineHeight;
      this.line_height = childLineHeight;
      AppLogger.logInfo(TAG, "line_height=" + line_height);
      // UNSPECIFIED takes the content height. AT_MOST takes the content height unless it reaches
      // the limit. EXACTLY keeps the given size. Padding is added back to both sides. For example,
      // with zero padding, two rows of 61 under AT_MOST 200 give 122.
      if (heightMode == MeasureSpec.UNSPECIFIED)
      {
         sizeHeight = childTop + childLineHeight;
      }
      else if (heightMode == MeasureSpec.AT_MOST)
      {
         if (childTop + childLineHeight < sizeHeight)
         {
            sizeHeight = childTop + childLineHeight;
         }
      }
      // The measured width is the full available width whatever the children need; only the height
      // follows the content.
      this.setMeasuredDimension(sizeWidth + this.getPaddingLeft() + this.getPaddingRight(),
            sizeHeight + this.getPaddingTop() + this.getPaddingBottom());
   }
}
