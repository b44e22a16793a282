/*
 * A contact row with a letter header or divider, icon, name, number and checkbox. onFinishInflate
 * looks up the child widgets, so bind works only on a view inflated from its layout. bind then
 * fills those widgets from a ContactItem and keeps that item for getContactItem.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.skin.customView.XCheckBox;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;

import unnamed.ContactManager;

public class ContactSortView extends XLinearLayout {
    private XImageView mDivider;

    private XTextView mHeadView;

    private XImageView mContactIconImageView;

    private XTextView mNameTextView;

    private XTextView mNumberView;

    private XCheckBox mItemCheckBox;

    private ContactItem mItem;

    public ContactSortView(Context context) {
        super(context);
    }

    public ContactSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A non-null title shows the header and hides the divider, so the first row of a group gets a
     * letter instead of a line. A null item is stored, but the widgets keep their previous
     * content.
     */
    public final void bind(Context context, String title, ContactItem cInfo) {
        mItem = cInfo;
        if (cInfo != null) {
            mNameTextView.setText(cInfo.getName());
            mNumberView.setText(cInfo.getNumber());

            if (title != null) {
                mDivider.setVisibility(View.GONE);
                mHeadView.setVisibility(View.VISIBLE);
                mHeadView.setText(title);
            } else {
                mDivider.setVisibility(View.VISIBLE);
                mHeadView.setVisibility(View.GONE);
            }

            // Uses the contact photo bytes when any are returned, otherwise the skin's default
            // contact icon.
            byte[] contactPhoto = ContactManager.getInstance(context).loadContactPhoto(cInfo.getContactId(),
                    cInfo.getPhotoId());
            if (null != contactPhoto && contactPhoto.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(contactPhoto, 0, contactPhoto.length);
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                mContactIconImageView.setBackgroundDrawable(bd);
            } else {
                mContactIconImageView.setCustomBackgound("image.contact_add_list_item_icon_default",0);
            }
        }
    }

    public final XCheckBox getCheckBox() {
        return mItemCheckBox;
    }

    public ContactItem getContactItem() {
        return mItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDivider = (XImageView)findViewById(R.id.contact_sort_item_divider);
        mHeadView = (XTextView)findViewById(R.id.contact_header);
        mItemCheckBox = (XCheckBox)findViewById(R.id.contact_sort_item_check);
        mContactIconImageView = (XImageView)findViewById(R.id.contact_sort_item_icon);
        mNameTextView = (XTextView)findViewById(R.id.contact_sort_item_contact_name);
        mNumberView = (XTextView)findViewById(R.id.contact_sort_item_contact_number);
    }

    /**
     * Flips the checkbox; setChecked fires any checked-change listener, such as the adapter's, so
     * selection tracking updates too.
     */
    void tooggleCheck() {
        if (mItemCheckBox.isChecked()) {
            mItemCheckBox.setChecked(false);
        } else {
            mItemCheckBox.setChecked(true);
        }
    }
}
