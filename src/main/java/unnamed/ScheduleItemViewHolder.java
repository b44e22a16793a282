/*
 * Caches a schedule row's child views in the row's tag, so getView can bind recycled rows without
 * repeating findViewById.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.skin.customView.XImageView;

class ScheduleItemViewHolder
{

    XImageView logoView;
    LinearLayout logoLayout;
    View detailLayout;
    TextView contentText;
    TextView dayText;
    TextView timeText;

}
