/*
 * Binds contact rows from a cursor to ContactSortView items, with a checkbox on every row and a
 * letter header on the first row of each sort-key letter group. Because bindView gets no position,
 * getView stores it in mPosition just before the base class calls bindView. Checked state is kept
 * per position in mCheckList and the checked contacts in mContactList. Each checkbox change sends
 * mContactList to the checked-change listener, while cursor content changes go to a separate
 * content listener.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;

import java.util.HashSet;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.ContactManager;
import unnamed.StringUtils;

public class ContactSortAdapter extends CursorAdapter {
    private static final String TAG = "ViaFly_ContactSortAdapter";

    /**
     * Positions (boxed ints) of checked rows, used to restore checkbox state when a row view is
     * reused.
     */
    HashSet mCheckList;

    /**
     * ContactItems of checked rows, passed whole to the checked-change listener on every toggle.
     */
    HashSet mContactList;

    private Context mContext;

    private final LayoutInflater mFactory;

    /**
     * Position of the row being bound, set by getView just before bindView reads it.
     */
    private int mPosition;

    ContactSortAdapter.OnCheckedChangeListener mCheckedChangeListener;

    private OnContentChangedListener mOnContentChangedListener;

    public ContactSortAdapter(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mFactory = LayoutInflater.from(context);
        mCheckList = new HashSet();
        mContactList = new HashSet();
    }

    /**
     * Returns null only for a null cursor; if a column read throws, the partly filled item is
     * still returned. Columns come by index from ContactManager's name list: 0 name, 1 number, 2
     * sort key, 3 contact id, 4 photo id.
     */
    private ContactItem getQuerySortItem(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ContactItem contactItem = new ContactItem();
        try {
            String phoneNum = cursor.getString(cursor.getColumnIndex(ContactManager
                    .getInstance(mContext).getColumnNames()[1]));
            String contactName = cursor.getString(cursor.getColumnIndex(ContactManager
                    .getInstance(mContext).getColumnNames()[0]));
            String sortKey = cursor.getString(cursor.getColumnIndex(ContactManager.getInstance(
                    mContext).getColumnNames()[2]));
            long contactId = cursor.getLong(cursor.getColumnIndex(ContactManager.getInstance(mContext)
                    .getColumnNames()[3]));
            long photoId = cursor.getLong(cursor.getColumnIndex(ContactManager.getInstance(mContext)
                    .getColumnNames()[4]));

            contactItem.setNumber(phoneNum);
            contactItem.setName(contactName);
            contactItem.setSortKey(sortKey);
            contactItem.setContactId(contactId);
            contactItem.setPhotoId(photoId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contactItem;
    }

    private void showBindView(final int position, ContactSortView view, Cursor cursor) {
        if (view == null) {
            AppLogger.logError(TAG, "ContactSortView is null");
            return;
        }

        if (cursor == null) {
            AppLogger.logError(TAG, "cursor is null");
            return;
        }

        final ContactItem currentSortKey = getQuerySortItem(cursor);
        String nowIndexLetter = StringUtils.getIndexLetter(currentSortKey.getSortKey());
        String beforeIndexLetter = null;
        // 得到上个索引的字母
        ContactItem previousSortKey = null;
        // Moves the cursor one row back to read the previous row's sort key; at the first row this
        // fails and no previous item is read.
        if (cursor.moveToPrevious()) {
            previousSortKey = getQuerySortItem(cursor);
        }
        if (null != previousSortKey && null != currentSortKey) {
            beforeIndexLetter = StringUtils.getIndexLetter(previousSortKey.getSortKey());
            nowIndexLetter = StringUtils.getIndexLetter(currentSortKey.getSortKey());
            // A header is shown only when the letter changes: previous "A" and current "B" give
            // "B", while two "B" rows give null.
            if (beforeIndexLetter != null && nowIndexLetter != null && !beforeIndexLetter.equals(nowIndexLetter)) {
                beforeIndexLetter = nowIndexLetter;
            } else {
                beforeIndexLetter = null;
            }
        }
        // The first row gets its own letter as header when the SDK level is above 7, since it has
        // no previous row to compare with.
        if (position - 1 < 0 && null != nowIndexLetter && AndroidUtils.getSdkVersion() > 7) {
            beforeIndexLetter = nowIndexLetter;
        }
        view.bind(mContext, beforeIndexLetter, currentSortKey);

        // The listener is installed before setChecked below, so restoring state on a reused view
        // updates this position rather than the row it was last bound to.
        view.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLogger.logInfo(TAG, "onCheckedChanged | isChecked = " + isChecked + " position = "
                        + position);
                if (isChecked) {
                    mCheckList.add(position);
                } else {
                    mCheckList.remove(position);
                }

                // mContactList follows mCheckList for this position, so the listener receives the
                // current selection set.
                if (mCheckList.contains(position)) {
                    mContactList.add(currentSortKey);
                } else {
                    mContactList.remove(currentSortKey);
                }

                if (mCheckedChangeListener != null) {
                    mCheckedChangeListener.onContentChanged(mContactList);
                }
            }
        });

        view.getCheckBox().setChecked(mCheckList.contains(position));

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views from other layouts are logged and left unbound.
        if (!(view instanceof ContactSortView)) {
            AppLogger.logError(TAG, "Unexpected bound view: " + view);
            return;
        }

        ContactSortView selectBoxView = (ContactSortView)view;
        showBindView(mPosition, selectBoxView, cursor);
    }

    HashSet getCheckHashSet() {
        return mCheckList;
    }

    HashSet getContactItems() {
        return mContactList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.logInfo(TAG, "getView position = " + position);
        mPosition = position;
        // The base implementation positions the cursor and calls newView or bindView, which reads
        // mPosition.
        return super.getView(position, convertView, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ContactSortView selectBoxView = (ContactSortView)mFactory.inflate(
                R.layout.viafly_contact_sort_item, parent, false);
                return selectBoxView;
    }

    /**
     * Does not call the base method, so no automatic requery happens here; the listener is told
     * only when a cursor is attached and open.
     */
    @Override
    protected void onContentChanged() {
        if (getCursor() != null && !getCursor().isClosed() && mOnContentChangedListener != null) {
            mOnContentChangedListener.onContentChanged(this);
        }
    }

    void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mCheckedChangeListener = onCheckedChangeListener;
    }

    public void setOnContentChangedListener(OnContentChangedListener l) {
        mOnContentChangedListener = l;
    }

    /**
     * Called when the {@link android.database.Cursor} held by the adapter has
     * changed its contents.
     */
    public interface OnContentChangedListener {
        void onContentChanged(ContactSortAdapter adapter);
    }

    /**
     * interface of check change
     * 
     */
    interface OnCheckedChangeListener {

        public abstract void onContentChanged(HashSet selectedItems);
    }

}
