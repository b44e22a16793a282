/*
 * Holds the views of one download row; getView looks them up once when it inflates the row and
 * stores them as the row's tag, so recycled rows skip findViewById.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.skin.customView.XImageProgressBar;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XTextView;

/**
 * 一个保存下载条目的holder
 */
class DownloadItemHolder {
    TextView title;
    TextView path;
    XTextView tips;
    XImageProgressBar progress;
    TextView completeText;
    XImageView cancelButton;
    TextView cancelTips;
    XImageView icon;
    LinearLayout cancelLayout;
}
