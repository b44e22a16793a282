/*
 * Binds rows of the received-message cursor to SmsListItem views, building each row's MessageItem
 * through MessageItemCache. Cursor content changes become a callback instead of an automatic
 * requery. The activity supplies each cursor through changeCursor and, as the listener, clears the
 * cache and reloads.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.iflytek.viafly.R;
import com.iflytek.viafly.sms.util.MessageItem;
import com.iflytek.viafly.sms.util.MessageItemCache;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import unnamed.AppLogger;

public class SmsListAdapter extends CursorAdapter {

    private final static String TAG = "SmsListAdapter";

    private final LayoutInflater mFactory;

    private OnContentChangedListener mOnContentChangedListener;

    public SmsListAdapter(Context context, Cursor cursor) {
        // With auto-requery off, CursorAdapter does not requery on its own; onContentChanged below
        // is the only reaction to provider changes.
        super(context, cursor, false /* auto-requery */);
        mFactory = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // newView inflates viafly_sms_list_item; any other view is logged and left unbound.
        if (!(view instanceof SmsListItem)) {
            AppLogger.logStub(TAG, "Unexpected bound view: " + view);

            return;
        }

        SmsListItem headerView = (SmsListItem) view;

        long msgId = cursor.getLong(cursor
                .getColumnIndex("_id"));

        String itemInfoId = "";

        // On the KUPAI_5880 model the cursor must also have an "itemInfoid" column, read and
        // passed to a separate cache lookup; other models key the cache by _id alone.
        final String phoneModel = IflyTelMgrFactory.getPhoneModel();
        if (phoneModel.equals(IflyTelMgrConstant.KUPAI_5880)) {
            itemInfoId = cursor.getString(cursor.getColumnIndex("itemInfoid"));
            MessageItem mi = MessageItemCache.getKUPAICachedMessageItem(
                    context, msgId, itemInfoId, cursor);
            headerView.bind(mi);
        } else {
            MessageItem mi = MessageItemCache.getCachedMessageItem(context,
                    msgId, cursor);
            headerView.bind(mi);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mFactory.inflate(R.layout.viafly_sms_list_item, parent,
                false /* do not attach to root */);
        return view;
    }

    /**
     * Callback invoked when the content of the cursor changed.
     */
    @Override
    protected void onContentChanged() {
        // Nothing is reported once the cursor is closed or removed, e.g. after onDestroy calls
        // changeCursor(null).
        if ((getCursor() != null) && !getCursor().isClosed()) {
            if (mOnContentChangedListener != null) {
                mOnContentChangedListener.onContentChanged(SmsListAdapter.this);
            }
        }
    }

    /**
     * Only one listener is kept; pass null to detach it.
     */
    public void setOnContentChangedListener(OnContentChangedListener l) {
        mOnContentChangedListener = l;
    }

    /**
     * @ClassName: OnContentChangedListener
     * 
     * @Description: 内容改变监听接口
     */
    public static interface OnContentChangedListener {
        void onContentChanged(SmsListAdapter adapter);
    }
}
