/*
 * Contact bubble button drawn from skin resources on a single line, ellipsized at the end, whose
 * style and compound icon switch between pressed and normal while it is touched.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.iflytek.viafly.skin.customView.XButton;

import unnamed.AndroidUtils;

public class SmsContactItemView extends XButton {

    public SmsContactItemView(Context context) {
        super(context);
        setCustomCompoundDrawable("null,null,image.contact_item_compound_normal,null", 0);
        // The icon gap is 10 dp converted to pixels for the screen density.
        setCompoundDrawablePadding(AndroidUtils.dpToPx(getContext(), 10.0F));
        setCustomBackgound("stateList.contact_item_bubble_bg_states", 0);
        setCustomStyle("style_contact_item_bubble_normal",0);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnTouchListener(this);
    }


    /**
     * Down and move show the pressed style and icon, while up, cancel and any other action restore
     * the normal ones. The event still goes to super, so click handling works as before.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                setCustomStyle("style_contact_item_bubble_pressed",0);
                setCustomCompoundDrawable("null,null,image.contact_item_compound_pressed,null", 0);
                break;
            default:
                setCustomStyle("style_contact_item_bubble_normal",0);
                setCustomCompoundDrawable("null,null,image.contact_item_compound_normal,null", 0);
                break;
        }


        return super.onTouchEvent(event);
    }
}
