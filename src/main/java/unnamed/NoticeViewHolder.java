/*
 * Groups one notice row's icon, text, button and picture views. The fields are package-private and
 * filled in by code in the same package.
 */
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

    TextView loadingTipView;

    TextView contentView;

    Button actionButton;

    ImageView picView;

    View picStateLayout;

    View picLayout;
}
