package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 提供itemView快速引用
 */

class NoticeViewHolder {

    ImageView iconView;

    TextView titleView;

    TextView timeView;

    Button actionButton;

    ImageView picView;

    View divider;

    View itemView;
}
