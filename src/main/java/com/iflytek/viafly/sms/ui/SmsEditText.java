/*
 * EditText that aligns text to the left and sets a 20 dp top padding, keeping the inherited left,
 * right and bottom padding.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;

import com.iflytek.viafly.skin.customView.XEditText;

import unnamed.AndroidUtils;

/**
 * 自定义EditText，左对齐并设置顶部内边距
 */
public class SmsEditText extends XEditText
{

   private static final String TAG = "SmsEditText";

   private static final int MAX_LINE_SIZE = 200;

   private Bitmap mDividerBitmap;

   private int mRepeatCount;

   private int mScreenWidth;

   public SmsEditText(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      setGravity(Gravity.LEFT);
      // The top padding is converted from dp, so the gap scales with screen density.
      setPadding(getPaddingLeft(), AndroidUtils.dpToPx(context, 20.0F),
            getPaddingRight(), getPaddingBottom());
   }
}
