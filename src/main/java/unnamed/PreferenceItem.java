package unnamed;

import android.content.Context;

/**
 * A row of the sub-setting lists shown through PreferenceAdapter: the base item layout with
 * titles and summaries also settable from string resources.
 */
public abstract class PreferenceItem extends PreferenceLayoutItem {

	public PreferenceItem(Context context) {
		super(context);
	}

	public void setTitle(int res) {
		setTitleRes(res);
	}

	public void setSummary(int res) {
		setSummaryRes(res);
	}

	/**
	 * The title text shown, or null when the item has no title view.
	 */
	public String getTitle() {
		return titleView == null ? null : titleView.getText().toString();
	}
}
