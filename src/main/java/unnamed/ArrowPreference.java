package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;

/**
 * Row with a right arrow that opens another screen.
 */
public class ArrowPreference extends PreferenceItem {

	/** Row types: the position of the row in its group, which picks its background. */
	private static final String[] TYPE_BACKGROUNDS = {
			"statelist.setting_list_item_states",
			"statelist.setting_list_item_top_states",
			"statelist.setting_list_item_middle_states",
			"statelist.setting_list_item_bottom_states" };

	private XImageView arrowImage;

	public ArrowPreference(Context context) {
		super(context);
	}

	public ArrowPreference(Context context, int titleRes, int summaryRes) {
		super(context);
		setTitle(titleRes);
		setSummary(summaryRes);
	}

	@Override
	protected View createItemView(LayoutInflater inflater) {
		View view = super.createItemView(inflater);
		View screenView = inflater.inflate(R.layout.viafly_xpreference_screen, widgetContainer);
		arrowImage = (XImageView) screenView.findViewById(R.id.preference_screen_image);
		arrowImage.setCustomSrc("image.arrow_right", 0);
		return view;
	}

	/**
	 * 0 a row alone, 1 the first, 2 a middle and 3 the last row of a group.
	 */
	public void setType(int type) {
		if (type >= 0 && type < TYPE_BACKGROUNDS.length) {
			setBackground(TYPE_BACKGROUNDS[type]);
		}
	}
}
