package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A section header between the rows: a title only, without a widget.
 */
public class SectionPreference extends PreferenceItem {

	public SectionPreference(Context context, int titleRes) {
		super(context);
		setTitle(titleRes);
	}

	@Override
	protected View createItemView(LayoutInflater inflater) {
		View view = super.createItemView(inflater);
		widgetContainer.setVisibility(View.GONE);
		return view;
	}
}
