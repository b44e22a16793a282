/*
 * A settings row that extends PreferenceLayoutItem with a screen image, a left image and a tips
 * text, inflated into the parent's widgetContainer. The two setters need createItemView to have
 * run first, because the views are only looked up there.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XTextView;

/**
 * 带图片和提示文字的设置项自定义视图
 */
public class PreferenceScreenView extends PreferenceLayoutItem {

    private XImageView screenImage; // 设置项图片
    private XImageView leftImage;
    private XTextView tipsText; // 设置项说明文字

    public PreferenceScreenView(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(LayoutInflater inflater) {
        View itemLayoutView = super.createItemView(inflater);

        // Passing widgetContainer as the root attaches the inflated layout to it and returns the
        // container, so the lookups below search within it.
        View screenView = inflater.inflate(R.layout.viafly_xpreference_screen, this.widgetContainer);
        screenImage = (XImageView) screenView.findViewById(R.id.preference_screen_image);
        leftImage = (XImageView) screenView.findViewById(R.id.left_image);
        tipsText = (XTextView) screenView.findViewById(R.id.promot_tips);
        // The container is hidden right after it is filled, so these views stay invisible until
        // something makes widgetContainer visible again.
        widgetContainer.setVisibility(View.GONE);

        return itemLayoutView;
    }

    /**
     * 绑定设置项自定义图片
     * 
     * @param image 图片键
     */
    public void setScreenImage(String image, int constant) {
        screenImage.setCustomSrc(image, constant);
    }
    
    /**
     * 设置左侧图片的可见性
     * @param visibility View.GONE/View.VISIBLE
     */
    public void setLeftImageVisibility(int visibility){
        leftImage.setVisibility(visibility);
    }
}
