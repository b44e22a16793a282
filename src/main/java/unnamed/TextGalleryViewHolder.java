/*
 * Holds a gallery page's TextView so recycled pages skip findViewById.
 */
package unnamed;

import android.widget.TextView;

class TextGalleryViewHolder {
	TextView textView;
	final TextGalleryAdapter adapter;

	TextGalleryViewHolder(TextGalleryAdapter adapter) {
		this.adapter = adapter;
	}

}
