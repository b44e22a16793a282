/*
 * Serves each list row as the view its preference item built in its constructor. Rows are never
 * recycled, and the convertView the list offers is ignored.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首选项的列表项的适配器
 */
public class PreferenceListAdapter extends ItemListAdapter {

	public PreferenceListAdapter(Context context, List items,
			int layoutResource) {
		super(context, items, layoutResource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreferenceLayoutItem item = (PreferenceLayoutItem) get(position);
		return item.getItemView();
	}

}
