/*
 * Adapter that shows violation items as list rows, each showing time, place and cause, in rows
 * inflated from a layout id chosen by the caller. Rows are recycled: the first bind looks up the
 * child views once and keeps them in a ViewHolder stored as the row's tag. A null list is shown as
 * an empty list.
 */
package com.iflytek.viafly.dialogmode.ui.motor_violation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.viafly.R;
import com.iflytek.viafly.motor_violation.MotorViolationItem;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;

import java.util.List;

public class MotorViolationMoreAdapter extends BaseAdapter {

    private static final String TAG = "ViaFly_MotorViolationMoreAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private int mLayoutId;
    /**
     * Raw list; elements are cast to MotorViolationItem when read.
     */
    private List mHistoryList;

    static class ViewHolder {
        XTextView mTime;
        XTextView mAddress;
        XTextView mReason;
        XLinearLayout mOuter;
    }

    public MotorViolationMoreAdapter(Context context, int layout, List list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layout;
        mHistoryList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is then not asked for any.
        return (mHistoryList == null) ? 0 : mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mHistoryList == null) ? null : (MotorViolationItem) mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position; -1 only when the list is null.
        return (mHistoryList == null) ? -1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end return no view instead of throwing.
        if (position >= mHistoryList.size()) {
            return null;
        }
        ViewHolder holder = null;
        View view = convertView;
        // A new row is inflated and its children cached; a recycled row reuses the cached holder
        // and skips findViewById.
        if (convertView == null) {
            view = mInflater.inflate(mLayoutId, null);
            holder = new ViewHolder();
            holder.mOuter = (XLinearLayout) view.findViewById(R.id.outer_id);
            holder.mTime = (XTextView) view.findViewById(R.id.item_time);
            holder.mAddress = (XTextView) view.findViewById(R.id.item_address);
            holder.mReason = (XTextView) view.findViewById(R.id.item_reason);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MotorViolationItem data = (MotorViolationItem) getItem(position);
        String time = data.getViolationTime();
        String address = data.getViolationPlace();
        String reason = data.getViolationCause();

        // Null or empty fields are set to "" so a recycled row never keeps the previous item's
        // text.
        if (!TextUtils.isEmpty(time)) {
            holder.mTime.setText(time);
        } else {
            holder.mTime.setText("");
        }

        if (!TextUtils.isEmpty(address)) {
            holder.mAddress.setText(address);
        } else {
            holder.mAddress.setText("");
        }
        if (!TextUtils.isEmpty(reason)) {
            holder.mReason.setText(reason);
        } else {
            holder.mReason.setText("");
        }
        holder.mOuter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                
            }
        });
        return view;
    }
}
