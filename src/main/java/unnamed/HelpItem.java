/*
 * Holds the data for one help list row: an optional icon and text, which HelpListAdapter.getView
 * reads and skips when null. The HelpActivity is fixed when the item is built and never changes.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.iflytek.viafly.settings.help.HelpActivity;

/**
 * 帮助页面列表项的数据实体
 */
public class HelpItem implements AuthInfoBase {

    /**
     * 本列表项对应的icon图标
     */
    private Drawable icon;

    private String content;
    
    /**
     * Assigned only through the private constructor, which the public one delegates to.
     */
    final HelpActivity activity;
    
    
    private HelpItem(HelpActivity activity){
        this.activity = activity;
    }

    public HelpItem(HelpActivity activity, AccessMarker marker){
        this(activity);
    }

    /**
     * 获取列表项icon
     * 
     * @return Drawable
     */
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    
    public void setContent(String content){
        this.content=content;
    }
    
    public String getContent(){
        return content;
    }
}
