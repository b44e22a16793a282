/*
 * Row view for one received message: onFinishInflate looks up the contact, body, date and mode
 * views in the inflated layout, and bind fills them from a MessageItem. The adapter calls bind for
 * each row, and the activity reads the bound item back through getMessageItem when the row is
 * tapped.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.sms.util.MessageItem;

/**
 * 功能简述：短信邮箱条目
 */
public class SmsListItem extends RelativeLayout {
    private MessageItem mItem;
    private XImageView mModeView;
    private XTextView mSmsTextView;
    private XTextView mFromView;
    private XTextView mDateView;

    public SmsListItem(Context context) {
        super(context);
    }

    public SmsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 功能简述：加载短信邮箱item 详细描述：短信邮箱adapter 调用方法：
     * 
     * @param mi
     */
    public final void bind(MessageItem mi) {
        // The item is stored even when null, so getMessageItem then returns null while the text
        // views keep their earlier contents.
        mItem = mi;
        if (mItem != null) {
            // 消息发送方
            mFromView.setText(mItem.getContact());
            // 消息内容处理
            mSmsTextView.setText(mItem.getBody());
            // 消息发送时间
            mDateView.setText(mItem.getDate(getContext()));

            String mode = mItem.getMode();

            // Mode "1" shows the CDMA logo and "2" shows the GSM logo. Any other mode hides
            // mModeView.
            if (mode != null && mode.equals("1")) {
                mModeView.setVisibility(VISIBLE);
                mModeView.setCustomBackgound(
                        "image.sms_list_sim_cdma_logo", 0);
            } else if (mode != null
                    && mode.equals("2")) {
                mModeView.setVisibility(VISIBLE);
                mModeView.setCustomBackgound(
                        "image.sms_list_sim_gsm_logo", 0);
            } else {
                mModeView.setVisibility(GONE);
            }

        }
    }
    
    /**
     * 获取消息条目信息
     * 
     * @return 消息条目信息
     */
    public MessageItem getMessageItem() {
        // Returns the item from the most recent bind, or null before the first one.
        return mItem;
    }


    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind uses these fields, so it needs a view created by inflating a layout with these ids;
        // neither constructor sets them.
        mFromView = (XTextView) findViewById(R.id.sms_contact);
        mSmsTextView = (XTextView) findViewById(R.id.sms_text);
        mDateView = (XTextView) findViewById(R.id.sms_date);
        mModeView = (XImageView) findViewById(R.id.mode_view);

    }

}
