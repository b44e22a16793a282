/*
 * Backs an expandable help list with thirteen feature groups. Each group row shows an icon, a
 * title and the group's first example phrase, and expands into one child view that lists all of
 * its phrases. The three lists filled once in loadData share one index: entry i of imageKeys,
 * titles and childItems all describe group i, so adding or reordering a feature means changing all
 * three together. Group rows and child views are built fresh on every call instead of reusing the
 * convertView passed in. Icons and backgrounds are set through skin keys rather than resource ids.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;

import java.util.ArrayList;

/**
 * @Description: Help信息中心展示语点说明到功能Adapter
 */
public class HelpFunctionExpandableAdapter extends BaseExpandableListAdapter {

    /* ImageKey数据源列表 */
    private ArrayList imageKeys;

    /* Title数据源列表 */
    private ArrayList titles;

    /* Summary数据源列表 */
    private ArrayList childItems;

    /**
     * Created once from the constructor's context and used only by getGroupView to inflate the
     * group row layout.
     */
    private LayoutInflater inflater;

    /* context对象 */
    private Context context;

    /**
     * <br>功能简述:初始化ExpandListView的Adapter
     * @param _context
     */
    public HelpFunctionExpandableAdapter(Context _context) {
        context = _context;
        inflater = LayoutInflater.from(context);
        // Runs inside the constructor, so all three lists are filled before the list view can ask
        // for a group or child.
        loadData(context);
    }

    /**
     * <br>功能简述:加载分组及展开后子项展示数据
     */
    private void loadData(Context context) {

        // Skin image keys for the group icons, in group order; getGroupView passes entry i to
        // setCustomSrc.
        imageKeys = new ArrayList();
        imageKeys.add("image.main_item_call");
        imageKeys.add("image.main_item_message");
        imageKeys.add("image.main_item_contact");
        imageKeys.add("image.main_item_reminder");
        imageKeys.add("image.main_item_app");
        imageKeys.add("image.main_item_open_web_page");
        imageKeys.add("image.main_item_restaurant");
        imageKeys.add("image.main_item_music");
        imageKeys.add("image.main_item_ticketing");
        imageKeys.add("image.main_item_search_weather");
        imageKeys.add("image.main_item_search_stock");
        imageKeys.add("image.main_item_map_navigator");
        imageKeys.add("image.main_item_chat");

        // Titles are read from string resources once here and kept as plain strings for the
        // adapter's lifetime.
        titles = new ArrayList();
        titles.add(context.getResources().getString(R.string.call_title));
        titles.add(context.getResources().getString(R.string.sms_title));
        titles.add(context.getResources().getString(R.string.contact_title));
        titles.add(context.getResources().getString(R.string.remind_setting_title));
        titles.add(context.getResources().getString(R.string.app_title));
        titles.add(context.getResources().getString(R.string.website_title));
        titles.add(context.getResources().getString(R.string.restaurant_title));
        titles.add(context.getResources().getString(R.string.music_search));// 音乐
        titles.add(context.getResources().getString(R.string.trainandflight_title));
        titles.add(context.getResources().getString(R.string.weather_title));
        titles.add(context.getResources().getString(R.string.stock_title));
        titles.add(context.getResources().getString(R.string.map_title));// 地图
        titles.add(context.getResources().getString(R.string.chat));// 闲聊

        // Each entry is a whole String[] of example phrases for one group; getChild returns that
        // array, and getGroupView shows its element 0 as the summary.
        childItems = new ArrayList();
        childItems.add(context.getResources().getStringArray(R.array.help_call));
        childItems.add(context.getResources().getStringArray(R.array.help_message));
        childItems.add(context.getResources().getStringArray(R.array.help_contact));
        childItems.add(context.getResources().getStringArray(R.array.help_reminder));
        childItems.add(context.getResources().getStringArray(R.array.help_app));
        childItems.add(context.getResources().getStringArray(R.array.help_open_webpage));
        childItems.add(context.getResources().getStringArray(R.array.help_restaurant));
        childItems.add(context.getResources().getStringArray(R.array.help_music));
        childItems.add(context.getResources().getStringArray(R.array.help_trainandflight));
        childItems.add(context.getResources().getStringArray(R.array.help_weather));
        childItems.add(context.getResources().getStringArray(R.array.help_stocks));
        childItems.add(context.getResources().getStringArray(R.array.help_location));
        childItems.add(context.getResources().getStringArray(R.array.help_intelligent_answer));
    }

    @Override
    public Object getChild(int _groupPosition, int _childPosition) {
        AppLogger.debug("ViaFly_HelpYuDianFunctinAdapter", "------------------->>> getChild()");
        // _childPosition is ignored and the group's whole phrase array is returned, which fits
        // getChildrenCount reporting one child per group.
        return childItems.get(_groupPosition);
    }

    @Override
    public long getChildId(int _groupPosition, int _childPosition) {
        // With one child per group, the list only asks for position 0 within range, so the id is
        // 0.
        return _childPosition;
    }

    /**
     * 构建展开后的子项视图
     */
    @Override
    public View getChildView(int _groupPosition, int _childPosition, boolean _isLastChild,
            View _convertView, ViewGroup _parent) {
        AppLogger.debug("ViaFly_HelpYuDianFunctinAdapter", "------------------->>> getChildView()");

        // A new container is built on every call and _convertView is ignored, so nothing is
        // recycled; it stacks a top divider, one text row per phrase and a bottom divider.
        XLinearLayout topLinearLayout = new XLinearLayout(context);
        topLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The background and the dividers are skin keys resolved by the custom views, so the
        // expanded block follows the current skin.
        topLinearLayout.setCustomBackgound("image.help_yudian_function_expand_bg", 0);

        XImageView lineImageView = new XImageView(context);
        lineImageView.setCustomBackgound("image.list_item_divider", 0);
        topLinearLayout.addView(lineImageView);
        
        // ChildItem数据处理
        String[] childItemValues = (String[]) getChild(_groupPosition, _childPosition);

        XTextView tempTextView;
        for (int i = 0; i < childItemValues.length; i++) {
            tempTextView = new XTextView(context);
            tempTextView.setCustomStyle("style_yudian_function_child_item_summary", 0);
            tempTextView.setText(childItemValues[i]);
            topLinearLayout.addView(tempTextView);

            // Every row gets a 72 dp left indent; the first row also gets 10 px of top padding and
            // the last 10 px of bottom padding. For three phrases, rows 0, 1 and 2 get top 10,
            // none and bottom 10. With a single phrase only the first branch runs, so that row
            // gets no bottom padding.
            if(0 == i){
                tempTextView.setPadding(AndroidUtils.dpToPx(context, 72.0F), 10, 0, 0);
            }else if(childItemValues.length - 1 == i){
                tempTextView.setPadding(AndroidUtils.dpToPx(context, 72.0F), 0, 0, 10);
            }else{
                tempTextView.setPadding(AndroidUtils.dpToPx(context, 72.0F), 0, 0, 0);
            }
        }
        // A closing divider after the phrase rows frames the expanded block top and bottom.
        XImageView bottomLineImageView = new XImageView(context);
        bottomLineImageView.setCustomBackgound("image.list_item_divider", 0);
        topLinearLayout.addView(bottomLineImageView);
        
        return topLinearLayout;
    }

    @Override
    public int getChildrenCount(int _groupPosition) {
        AppLogger.debug("ViaFly_HelpYuDianFunctinAdapter", "------------------->>> getChildrenCount()");
        // Exactly one child per group: the single view built in getChildView that lists all of
        // that group's phrases.
        return 1;
    }

    @Override
    public Object getGroup(int _groupPosition) {
        AppLogger.debug("ViaFly_HelpYuDianFunctinAdapter", "------------------->>> getGroup()");

        return titles.get(_groupPosition);
    }

    @Override
    public int getGroupCount() {
        AppLogger.debug("ViaFly_HelpYuDianFunctinAdapter", "------------------->>> getGroupCount()");

        // The group count comes from titles alone, so imageKeys and childItems must hold at least
        // as many entries, or getGroupView throws IndexOutOfBoundsException for the extra groups.
        return titles.size();
    }

    @Override
    public long getGroupId(int _groupPosition) {
        AppLogger.debug("ViaFly_HelpYuDianFunctinAdapter", "------------------->>> getGroupId()");

        return _groupPosition;
    }

    @Override
    public View getGroupView(int _groupPosition, boolean _isExpanded, View _convertView,
            ViewGroup _parent) {
        AppLogger.debug("ViaFly_HelpYuDianFunctinAdapter", "------------------->>> getGroupView()");

        AppLogger.debug("ViaFly_HelpYuDianFunctinAdapter", "------------------->>> convertView :"
                + _convertView);

        // A new row is inflated on each call with a null parent, replacing whatever convertView
        // the list passed in.
        _convertView = inflater.inflate(R.layout.viafly_help_yudian_function_group_item, null);

        XImageView iconImageView = (XImageView)_convertView.findViewById(R.id.help_yudian_function_group_item_icon);

        XTextView titleTextView = (XTextView)_convertView.findViewById(R.id.help_yudian_function_group_item_title);

        XTextView summaryTextView = (XTextView)_convertView.findViewById(R.id.help_yudian_function_group_item_summary);

        XImageView indicatorImageView = (XImageView)_convertView.findViewById(R.id.help_yudian_function_group_item_indicator);

        
        // The cast relies on imageKeys holding only Strings, as loadData puts them there.
        iconImageView.setCustomSrc((String)imageKeys.get(_groupPosition), 0);

        String titleVal = (String) titles.get(_groupPosition);
        if (null != titleVal) {
            titleTextView.setText(titleVal);
        }

        String[] groupItemValues = (String[]) childItems.get(_groupPosition);

        // The summary is the first phrase of the group's array, so every help array resource needs
        // at least one item or this index throws.
        String summaryVal = groupItemValues[0];
        if (null != summaryVal) {
            summaryTextView.setText(summaryVal);
        }

        // The arrow points down while expanded and right while collapsed; because the row is
        // rebuilt on each call, the arrow follows the state the list passes in.
        if (_isExpanded) {
            indicatorImageView.setCustomSrc("image.arrow_down", 0);
        } else {
            indicatorImageView.setCustomSrc("image.arrow_right", 0);
        }
        return _convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not declared stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The phrase views are display-only, so child rows cannot be selected.
        return false;
    }
}
