/*
 * Declares two touch checks a widget offers its parent: whether an event falls inside it and
 * whether the parent may intercept.
 */
package com.iflytek.viafly.dialogmode.ui;

import android.view.MotionEvent;

public interface WidgetInterface {


    boolean isInMyView(MotionEvent ev);

    boolean isAllowParentInterceptTouchEvent();

}
