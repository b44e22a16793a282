/*
 * Builds the shared preference row from one layout and keeps handles to its background, text area,
 * title, summary, divider and widget slot. Subclasses add a control into the slot, and callers use
 * the handles to resize or hide parts. Every method after createItemView dereferences one of these
 * handles, so each assumes createItemView filled them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;

public abstract class PreferenceLayoutItem extends PreferenceItemBase {

	public PreferenceLayoutItem(Context context) {
		super(context);
	}
	public View itemView;
	public XLinearLayout baseLayout;
	public LinearLayout textLayout;
	protected ImageView divider;
	protected LinearLayout widgetContainer;

	@Override
	protected View createItemView(LayoutInflater inflater) {
	
		// A null parent leaves the view unattached; the list adapter returns it as a row later.
		View view = inflater.inflate(R.layout.viafly_xpreference_base, null);
		baseLayout = (XLinearLayout)view.findViewById(R.id.xpreference_base_layout);
		textLayout = (LinearLayout) view.findViewById(R.id.xpreference_text_layout);
		titleView = (XTextView) view.findViewById(R.id.xpreference_base_title);
		summaryView = (XTextView) view.findViewById(R.id.xpreference_base_summary);
		
		divider = (ImageView) view.findViewById(R.id.xpreference_item_divider);
		widgetContainer = (LinearLayout) view.findViewById(R.id.xpreference_base_widget_container);
		itemView = view;
		return view;
	}

	/**
	 * 设置内部控件容器的宽度
	 */
	public void applyDefaultWidth() {
		// setMinimumWidth takes pixels, so this is 200 px regardless of screen density.
		widgetContainer.setMinimumWidth(200);
	}

	/**
	 * 设置内部控件容器可见性
	 */
	public void setWidgetVisibility(int visibility) {
		widgetContainer.setVisibility(visibility);
	}
	/**
	 * 设置divider可见性
	 */
	public void setDividerVisibility(int visibility) {
		divider.setVisibility(visibility);
	}

	/**
	 * 设置文本区域的最小高度（dp）
	 */
	public void setMinimumHeightDp(Context context,float dp){
		// The dp value is converted to pixels by AndroidUtils.dpToPx before it is applied.
		textLayout.setMinimumHeight(AndroidUtils.dpToPx(context, dp));
	}
	/**
	 * 设置文本区域的最小高度
	 */
	public void setMinimumHeight(int height){
		textLayout.setMinimumHeight(height);
	}

	public void setBackground(String backgroundName) {
		baseLayout.setCustomBackgound(backgroundName, 0);
	}

}
