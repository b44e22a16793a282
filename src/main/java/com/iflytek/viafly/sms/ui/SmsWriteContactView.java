/*
 * A single contact chip for the message recipients row: it inflates one themed button and toggles
 * it between a normal and a delete state. The first tap switches to the delete background and
 * icon, then reports onClickView. A tap while already in delete state reports onDeleteView and
 * leaves the look unchanged, so removal is up to the listener. resetState returns the chip to
 * normal without notifying anyone, and setShowText shortens long labels.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XButton;

import unnamed.AppLogger;

/**
 * 短信写入控件
 */
public class SmsWriteContactView extends LinearLayout implements View.OnClickListener {

    /**
     * Labels longer than this many characters are cut and given an ellipsis, e.g. "Zhang San"
     * becomes "Zha...".
     */
    public static final int MAX_CONTACT_SHOW_TEXT_LENGTH = 3;
    private static final String TAG = "SmsWriteContactView";

    public static final int STATE_NORMAL = 1;
    public static final int STATE_DELETE = 2;

    private Context mContext;

    private XButton mBtnContact;

    /**
     * Holds either STATE_NORMAL or STATE_DELETE; only onClick moves it to delete and only
     * resetState moves it back.
     */
    private int mCurrentState = STATE_NORMAL;

    /**
     * onClickView fires right after the chip enters delete state. onDeleteView fires on a tap made
     * while in delete state.
     */
    public interface OnSmsContactViewListener {
        public void onClickView(View view);

        public void onDeleteView(View view);
    }

    private OnSmsContactViewListener mOnSmsContactViewListener;

    public SmsWriteContactView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * 初始化VIEW
     */
    private void initView() {
        AppLogger.debug(TAG, "initView()");

        // 内容
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View h = inflater.inflate(R.layout.sms_write_title_contact_item, null);
        this.addView(h);

        // Looking up from this view works only because the inflated layout was added just above.
        mBtnContact = (XButton) findViewById(R.id.btn_contact);
        mBtnContact.setOnClickListener(this);
        mBtnContact.setCustomBackgound("stateList.sms_write_title_contact_area_normal_states", 0);
        mBtnContact.setCustomCompoundDrawable("null,null,null,null", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact:
                // The state is switched before the listener runs, so a listener calling resetState
                // on other chips sees this one already in delete state.
                if (mCurrentState == STATE_NORMAL) {
                    mBtnContact.setCustomCompoundDrawable(
                        "null,null,image.sms_write_title_contact_delete,null", 0);
                    mBtnContact.setCustomBackgound(
                        "stateList.sms_write_title_contact_area_delete_states", 0);
                    mCurrentState = STATE_DELETE;
                    invalidate();
                    // click
                    if (mOnSmsContactViewListener != null) {
                        mOnSmsContactViewListener.onClickView(this);
                    }
                } else if (mCurrentState == STATE_DELETE) {
                    // delete
                    if (mOnSmsContactViewListener != null) {
                        // The chip does not remove itself or change state here; the listener owns
                        // removal.
                        mOnSmsContactViewListener.onDeleteView(this);
                    }
                }
                break;
        }
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Restores the normal look and state silently; no listener callback is made.
        mBtnContact.setCustomBackgound("stateList.sms_write_title_contact_area_normal_states", 0);
        mBtnContact.setCustomCompoundDrawable("null,null,null,null", 0);
        mCurrentState = STATE_NORMAL;
    }

    public void setOnSmsContactViewListener(OnSmsContactViewListener l) {
        mOnSmsContactViewListener = l;
    }

    public void setShowText(String showText) {
        AppLogger.debug(TAG, "setShowText() | showText=" + showText);
        // A null label is ignored and the previous text is kept.
        if (showText != null) {
            if (showText.length() > MAX_CONTACT_SHOW_TEXT_LENGTH) {
                showText = showText.substring(0, MAX_CONTACT_SHOW_TEXT_LENGTH) + "...";
            }

            mBtnContact.setText(showText);
        }
    }

}
