/*
 * Renders HelpItem rows for the help page on top of ItemListAdapter, which supplies the items and
 * row views. Each row gets a skin background chosen by its position and shows the item's icon and
 * text when they are set.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.help.HelpActivity;
import com.iflytek.viafly.skin.customView.XLinearLayout;

import java.util.List;

/**
 * 帮助页面列表的自定义适配器
 */
public class HelpListAdapter extends ItemListAdapter {

    final HelpActivity activity;
    
    public HelpListAdapter(HelpActivity activity,Context context, List itemList, int itemViewID) {
        super(context, itemList, itemViewID);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        HelpItem item = (HelpItem) getItem(position);
        
        // convertView is replaced with the result of getConvertView(null), so the view handed in
        // by the list is not passed on.
        convertView = getConvertView(null);

        XLinearLayout background = (XLinearLayout) convertView.findViewById(R.id.help_item_layout);
        // Only positions 0 and 1 get the top and bottom background states, which fits a two-row
        // list; rows from position 2 on keep the layout's own background.
        if(position == 0){
            background.setCustomBackgound("statelist.setting_list_item_top_states", 0);
        }
        else if(position == 1){
            background.setCustomBackgound("statelist.setting_list_item_bottom_states", 0);
        }
        
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.help_icon);
        // A null icon or null content leaves the inflated view's defaults in place.
        if (item.getIcon() != null) {
            iconImage.setBackgroundDrawable(item.getIcon());
        }
        
        TextView content = (TextView) convertView.findViewById(R.id.help_content);
        if (item.getContent() != null) {
            content.setText(item.getContent());
        }
        
        return convertView;
    }

}
