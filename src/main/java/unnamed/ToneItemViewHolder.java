/*
 * Holds one tone row's views so ToneListAdapter can fill a recycled row without looking them up
 * again.
 */
package unnamed;

import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XRelativeLayout;
import com.iflytek.viafly.skin.customView.XTextView;

class ToneItemViewHolder {
    XTextView nameView;

    XImageView selectFlagView;

    XImageView dividerView;

    XRelativeLayout layoutView;
}
