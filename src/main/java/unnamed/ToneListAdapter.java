/*
 * List adapter for tone entries. Each row shows a RingtoneItem title, a background and divider
 * chosen by the row's place in the list, and a check mark and highlight colour when it is the
 * selected row. Rows are inflated once and then reused through the ToneItemViewHolder kept in each
 * view's tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XRelativeLayout;
import com.iflytek.viafly.skin.customView.XTextView;

import java.util.ArrayList;

public class ToneListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Kept by reference, so the adapter shows whatever the caller's list holds at the next redraw;
     * null counts as empty.
     */
    private ArrayList items;

    /**
     * -1 matches no position, so no row is marked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public ToneListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != items ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        ToneItemViewHolder holder = null;
        if (converView == null) {
            // A new row is inflated only when there is no view to reuse; its holder is stored in
            // the tag for later calls.
            converView = inflater.inflate(R.layout.viafly_incoming_telegram_setting_item, null);
            holder = new ToneItemViewHolder();
            holder.layoutView = (XRelativeLayout) converView
                    .findViewById(R.id.incoming_call_item_layout);
            holder.nameView = (XTextView) converView.findViewById(R.id.broadcast_tone_item_name);
            holder.selectFlagView = (XImageView) converView
                    .findViewById(R.id.broadcast_tone_item_select_flag);
            holder.dividerView = (XImageView) converView.findViewById(R.id.call_tone_item_divider);
            converView.setTag(holder);
        } else {
            holder = (ToneItemViewHolder) converView.getTag();
        }
        
        // Items are read as RingtoneItem, so setItems must be given RingtoneItem objects; any
        // other type throws ClassCastException.
        AppLogger.debug("mToneNameList.get(position)------------------>>>", ((RingtoneItem) items.get(position)).getTitle());
        
        // update text
        holder.nameView.setText(((RingtoneItem) items.get(position)).getTitle());

        // row background and divider depend on the item's place in the list
        if (position == 0) {
            // Position 0 takes this branch even when it is the only row, so a single row gets the
            // top background and a visible divider. With three rows, row 2 gets the bottom style
            // with no divider and row 1 gets the middle style.
            holder.layoutView.setCustomBackgound("statelist.setting_list_item_top_states", 0);
            holder.dividerView.setVisibility(View.VISIBLE);
        } else if (position == this.getCount() - 1) {
            holder.layoutView.setCustomBackgound("statelist.setting_list_item_bottom_states", 0);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.layoutView.setCustomBackgound("statelist.setting_list_item_middle_states", 0);
        }
        // Every row sets both the flag visibility and the text colour, so a reused view never
        // keeps the selection look of its earlier position.
        if (this.selectedIndex == position) {
            holder.selectFlagView.setVisibility(View.VISIBLE);
			AppLogger.debug("Via_TelegramBroadcastSettingAdapter", "play index = "
                    + this.selectedIndex + "pos =" + position);
            holder.nameView.setTextColor(Color.parseColor("#0FA2E7"));
        } else {
            holder.selectFlagView.setVisibility(View.GONE);
            holder.nameView.setTextColor(Color.parseColor("#454547"));
        }

        return converView;
    }

}
