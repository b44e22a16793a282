/*
 * Adapts a list of preference items to a list view, where each row is the item's own prebuilt view
 * and the row id is simply its position.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows each PreferenceItem through its own prebuilt view.
 */
public class PreferenceAdapter extends BaseAdapter {

	private final List<PreferenceItem> items;

	public PreferenceAdapter(List<PreferenceItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the item's own view is returned, so rows are not recycled.
		return items.get(position).getItemView();
	}
}
