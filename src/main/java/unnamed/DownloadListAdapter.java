/*
 * Feeds a ListView with download rows. setDownloadInfoList supplies the displayed DownloadInfo
 * objects, and setDownloadCacheList supplies a second list used only to look up titles by id.
 * getView sets each row's icon by type; it sets the right-hand button, path line, tips, progress
 * bar and size text by status. It then attaches a DownloadItemTouchListener, which calls back into
 * handleItemClick or opens the delete dialog.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageProgressBar;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.yd.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {

    /**
     * Package-visible so DownloadItemTouchListener can start activities with it; it must be an
     * Activity for the delete dialog path.
     */
    Context context;
    /**
     * Raw list scanned by getTitleById; its elements are read as DownloadInfo, so any other
     * element type throws ClassCastException during the scan.
     */
    private ArrayList downloadCacheList;
    private List downloadInfoList;

    private static final String TAG = "Via_DownloadListAdapter";

    public DownloadListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Linear scan for the first entry whose id matches. It falls back to the fixed placeholder
     * title when the cache list is null, the id is 0 or negative, nothing matches, or the matching
     * entry's title is null.
     */
    private String getTitleById(long downloadId) {
        if (downloadCacheList != null && downloadId > 0) {
            Iterator<DownloadInfo> it = downloadCacheList.iterator();
            while (it.hasNext()) {
                DownloadInfo tmp = it.next();
                if (tmp.getId() == downloadId) {
                    AppLogger.d(TAG, "getTitle = " + tmp.getTitle());
                    if (tmp.getTitle() != null) {
                        return tmp.getTitle();
                    } else {
                        return "当前任务";
                    }
                }
            }
            return "当前任务";
        }
        return "当前任务";
    }

    /**
     * Builds "percent%-size": e.g. 512,000 of 1,024,000 bytes gives 51,200,000 / 1,024,000 = 50,
     * then "50%-" and the total formatted by Formatter.formatFileSize. The multiplication happens
     * in long before the int cast; a total of 0 or less yields an empty string, and current bytes
     * above the total give more than 100%.
     */
    private String formatProgress(DownloadInfo downloadInfo) {
        String tips = "";
        long totleBytes = downloadInfo.getTotleBytes();
        if (totleBytes > 0) {
            long totale = downloadInfo.getCurrentBytes();
            int pencent = (int) (totale * 100 / totleBytes);
            StringBuilder sb = new StringBuilder();
            sb.append(pencent);
            sb.append("%");
            sb.append("-");
            sb.append(Formatter.formatFileSize(context, totleBytes));
            AppLogger.d(TAG, "getFormatByte sb.tostring = " + sb.toString());
            tips = sb.toString();
        } else {
            AppLogger.d(TAG, "getFormatByte sb.tostring = null");
        }
        return tips;
    }

    /**
     * Returns the directory part with its trailing slash: "/sdcard/a.mp3" has its last slash at
     * index 7 and gives "/sdcard/". A path with no slash, a slash only at index 0, or a slash as
     * the last character gives an empty string.
     */
    private String getParentPath(String filePath) {
        String parentPath = "";

        if (filePath != null) {
            int index = filePath.lastIndexOf("/");

            if (index > 0 && index < filePath.length() - 1) {
                parentPath = filePath.substring(0, index + 1);
            }
        }
        return parentPath;
    }

    /**
     * For types 5 and 6 it also removes the URL from MusicManager's cache with codes 7 and 9
     * respectively, then asks DownloadController to remove the task by URL; a null info only logs.
     */
    final void handleItemClick(final DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            AppLogger.d(TAG, "info != null type = " + downloadInfo.getType() + "url = "
                    + downloadInfo.getUrl());
            if (downloadInfo.getType() == 5) {
                MusicManager
                        .removeCacheItem(downloadInfo.getUrl(), 7);
            } else if (downloadInfo.getType() == 6) {
                MusicManager
                        .removeCacheItem(downloadInfo.getUrl(), 9);
            }

        } else {
            AppLogger.d(TAG, "info = null");
        }
        if (downloadInfo != null) {
            String url = downloadInfo.getUrl();
            DownloadController.getInstance(context).removeDownloadTask(url);
        }
    }

    /**
     * Both setters store the reference only: no copy is made and nothing here refreshes the list.
     */
    public void setDownloadCacheList(ArrayList list) {
        downloadCacheList = list;

        AppLogger.d(TAG, "setDownloadCashList");
    }

    public void setDownloadInfoList(List list) {

        AppLogger.d(TAG, "setDownloadInfoList");
        downloadInfoList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and getItem then returns null, but an out-of-range position
        // on a non-null list throws from List.get.
        return downloadInfoList != null ? downloadInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return downloadInfoList != null ? downloadInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move in the list.
        return position;
    }

    /**
     * @param position the position of download item
     * @param view view to be displayed in listiew, including icon, title,tips and current progress
     * @param parent parent view
     * @return view -- return the current view
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final DownloadInfo downloadInfo;
        final DownloadItemHolder holder;

        // View-holder pattern: a new row is inflated and its views are cached in the tag, while a
        // recycled row's holder is read back from the tag.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.viafly_download_item, null);

            holder = new DownloadItemHolder();

            holder.title = (TextView) view.findViewById(R.id.download_title);
            holder.path = (TextView) view.findViewById(R.id.download_path);
            holder.tips = (XTextView) view.findViewById(R.id.download_tips);
            holder.progress = (XImageProgressBar) view.findViewById(R.id.download_progress);
            holder.completeText = (TextView) view.findViewById(R.id.complete_text);
            holder.cancelTips = (TextView) view.findViewById(R.id.download_cancel_tips);
            holder.cancelButton = (XImageView) view.findViewById(R.id.download_cancel);
            holder.icon = (XImageView) view.findViewById(R.id.download_icon);
            holder.cancelLayout = (LinearLayout) view.findViewById(R.id.download_cancel_layout);

            view.setTag(holder);
        } else {
            holder = (DownloadItemHolder) view.getTag();
        }

        // Bounds check before binding; if it fails, the view is returned unchanged and no touch
        // listener is attached.
        if (downloadInfoList != null && position >= 0 && position < downloadInfoList.size()) {
            downloadInfo = (DownloadInfo) downloadInfoList.get(position);

            Resources res = context.getResources();
            /**
             * 设置图标
             */
            int type = downloadInfo.getType();
            // Types 5 and 6 share the music icon, 1 uses the market icon, and every other type
            // gets the generic app icon.
            switch (type) {
                case 1:
                    holder.icon.setCustomBackgound("image.android_market_icon", 0);
                    break;
                case 5:
                    holder.icon.setCustomBackgound("image.music_icon", 0);
                    break;
                case 6:
                    holder.icon.setCustomBackgound("image.music_icon", 0);
                    break;
                default:
                    holder.icon.setCustomBackgound("image.app_icon", 0);
                    break;

            }
            /**
             * 设置右侧按钮背景和描述
             */
            if (downloadInfo.getStatus() == 3) {
                // Status 3 gets the delete label and background plus a visible parent-folder line;
                // any other status gets the cancel label and hides the path. The path text is only
                // set when a file path exists.
                holder.cancelTips.setText("删除");
                holder.cancelButton.setCustomBackgound("statelist.sms_dlg_btn_delete", 0);
                holder.path.setVisibility(View.VISIBLE);
                if (downloadInfo.getFilePath() != null) {
                    holder.path.setText(getParentPath(downloadInfo.getFilePath()));
                }

            } else {
                holder.cancelTips.setText("取消");
                holder.cancelButton.setCustomBackgound("statelist.sms_btn_close", 0);
                holder.path.setVisibility(View.GONE);

            }

            /**
             * 设置标题
             */

            holder.title.setText(getTitleById(downloadInfo.getId()));

            // Tips and progress depend on status. 4, 5 and 1 each show their own tip, the
            // formatProgress text and a bar in the stop colour. 3 hides the bar and shows only the
            // total size. Every other status is drawn as an active download.
            long totleBytes = downloadInfo.getTotleBytes();

            if (downloadInfo.getStatus() == 4) {
                /**
                 * 设置状态提示信息 为暂停下载。点击继续进行下载
                 */
                holder.tips.setText("已暂停，点击继续");
                holder.tips.setCustomStyle("style_download_stop_tips", 0);
                /**
                 * 置换下载内容描述
                 */
                holder.completeText.setText(formatProgress(downloadInfo));

                holder.progress.setVisibility(View.VISIBLE);

                holder.progress.setProgressBarAndBg("color.download_stop_progress",
                        "color.download_progress_bg");
                holder.progress.setProgress(downloadInfo.getCurrentBytes(),
                        downloadInfo.getTotleBytes());

            } else if (downloadInfo.getStatus() == 5) {
                AppLogger.d(TAG, "info.getRetryCnt() = " + downloadInfo.getRetryCnt());
                // More than one retry switches the failure tip from retry to continue; e.g. a
                // retry count of 1 still reads retry.
                if (downloadInfo.getRetryCnt() > 1) {
                    holder.tips.setText("下载失败，点击继续");
                } else {
                    holder.tips.setText("下载失败，点击重试");
                }
                holder.completeText.setText(formatProgress(downloadInfo));

                holder.tips.setCustomStyle("style_download_stop_tips", 0);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgressBarAndBg("color.download_stop_progress",
                        "color.download_progress_bg");
                holder.progress.setProgress(downloadInfo.getCurrentBytes(),
                        downloadInfo.getTotleBytes());
            } else if (downloadInfo.getStatus() == 1) {

                holder.tips.setCustomStyle("style_download_tips", 0);
                holder.tips.setText(res.getText(R.string.download_pending));
                holder.completeText.setText(formatProgress(downloadInfo));
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgressBarAndBg("color.download_stop_progress",
                        "color.download_progress_bg");
                holder.progress.setProgress(downloadInfo.getCurrentBytes(),
                        downloadInfo.getTotleBytes());

            } else if (downloadInfo.getStatus() == 3) {
                // Types 3 and 8 show a plain finished tip instead of the tap-to-open tip.
                if (downloadInfo.getType() != 3 && downloadInfo.getType() != 8) {
                    holder.tips.setText("点击打开");
                } else {
                    holder.tips.setText("下载完成");
                }

                /**
                 * 下载完成时，隐藏进度条
                 */
                holder.progress.setVisibility(View.GONE);
                holder.completeText.setVisibility(View.VISIBLE);
                holder.tips.setCustomStyle("style_download_tips", 0);

                holder.completeText.setText(Formatter.formatFileSize(context, totleBytes));

            } else {

                /**
                 * 设置可见
                 */
                holder.progress.setVisibility(View.VISIBLE);

                /**
                 * 对进度条的背景进行初始化
                 */
                holder.progress.getProgressBarBg().setCustomBackgound("color.download_progress_bg",
                        0);

                /**
                 * 对进度条进行初始化
                 */
                holder.progress.getProgressBar().setCustomBackgound("color.download_progress", 0);
                // Unlike the other branches, this one sets the bar and background colours
                // separately and uses the active colour rather than the stop colour, so a recycled
                // row drawn in the stop colour switches back.
                holder.tips.setCustomStyle("style_download_tips", 0);

                /**
                 * 计算百分比
                 */
                StringBuilder sb = new StringBuilder();
                // The percent is computed as in formatProgress; with a total of 0 or less the size
                // text stays empty and setProgress is not called.
                if (totleBytes > 0) {
                    /**
                     * 读取已经下载的流量
                     */
                    long totale = downloadInfo.getCurrentBytes();
                    int pencent = (int) (totale * 100 / totleBytes);
                    sb.append(pencent);
                    sb.append("%");
                    sb.append("-");
                    sb.append(Formatter.formatFileSize(context, totleBytes));

                    /**
                     * 设置进度
                     */
                    holder.progress.setProgress(totale, totleBytes);
                }
                AppLogger.d(TAG, "sb.toString() = " + sb.toString());

                /**
                 * 设置描述
                 */
                holder.tips.setText("正在下载，点击暂停");
                holder.completeText.setText(sb.toString());
                AppLogger.d(TAG, "pos = " + position + " sb.tostring = " + sb.toString());
            }
            /**
             * 为取消/删除按钮区域设置触摸监听
             */
            holder.cancelLayout.setOnTouchListener(new DownloadItemTouchListener(this,
                    downloadInfo, holder));
        }

        return view;
    }

}
