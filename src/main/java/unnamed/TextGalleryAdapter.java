/*
 * Supplies gallery pages, each a TextView showing one CharSequence from the list. Views are
 * recycled through a holder stored as the tag.
 */
package unnamed;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.viafly.R;

import java.util.ArrayList;

public class TextGalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int count = 1;
	private int layoutResId;
	private ArrayList items;

	public TextGalleryAdapter(Context context, int layoutResId, ArrayList result) {
		inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		items = result;
		// The size is read once here; getCount keeps returning it even if the list changes later.
		count = result.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item; getView reads the text from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextGalleryViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new TextGalleryViewHolder(this);
			holder.textView = ((TextView) convertView
					.findViewById(R.id.gallery_content));
			convertView.setTag(holder);
		} else {
			holder = (TextGalleryViewHolder) convertView.getTag();
		}
		// The list elements must be CharSequence, or this cast throws.
		holder.textView.setText((CharSequence) items.get(position));
		holder.textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
		return convertView;
	}

}
