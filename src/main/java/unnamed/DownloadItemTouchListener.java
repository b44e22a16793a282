/*
 * Drives the cancel/delete area of one download row. A press swaps the button to its pressed
 * image, moving away or a cancel restores the normal image, and a release near the press point
 * acts on the row. For status 3 the release opens DownloadDeleteDialog with the DownloadInfo as an
 * extra; for other statuses it calls the adapter's handleItemClick. Each getView call creates a
 * new listener, so it refers to the item and holder bound at that moment.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.viafly.download.ui.DownloadDeleteDialog;
import com.iflytek.yd.download.DownloadInfo;

class DownloadItemTouchListener implements View.OnTouchListener {
    /**
     * Press coordinates from ACTION_DOWN; the MOVE and UP checks measure distance from them.
     */
    float downX, downY;

    final DownloadListAdapter adapter;
    final DownloadInfo downloadInfo;
    final DownloadItemHolder holder;

    DownloadItemTouchListener(DownloadListAdapter adapter, DownloadInfo downloadInfo,
            DownloadItemHolder holder) {

        this.adapter = adapter;
        this.downloadInfo = downloadInfo;
        this.holder = holder;
        downX = 0;
        downY = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                /**
                 * 键入按下键时候的操作
                 */
                if (downloadInfo.getStatus() == 3) {
                    holder.cancelButton.setCustomBackgound(
                            "image.sms_dlg_btn_delete_pressed", 0);
                } else {
                    holder.cancelButton.setCustomBackgound(
                            "image.sms_btn_close_press", 0);
                }
                // Returning true for the press makes the view deliver the following MOVE and UP
                // events to this listener.
                ret = true;
                break;

            // Leaving the 20-unit box around the press only restores the image and does not end
            // the gesture, because UP compares against the press point again.
            case MotionEvent.ACTION_MOVE:

                /**
                 * 移动大于一定的距离就置为取消
                 */
                if ((Math.abs(event.getX() - downX) > 20)
                        || (Math.abs(event.getY() - downY) > 20)) {
                    /**
                     * 背景恢复原样
                     */
                    if (downloadInfo.getStatus() == 3) {
                        holder.cancelButton.setCustomBackgound(
                                "image.sms_dlg_btn_delete_normal", 0);
                    } else {
                        holder.cancelButton
                                .setCustomBackgound("image.sms_btn_close_normal", 0);
                    }

                }

                ret = true;
                break;

            case MotionEvent.ACTION_CANCEL:

                /**
                 * 背景恢复原样
                 */
                if (downloadInfo.getStatus() == 3) {
                    holder.cancelButton
                            .setCustomBackgound("image.sms_dlg_btn_delete_normal", 0);
                } else {
                    holder.cancelButton
                            .setCustomBackgound("image.sms_btn_close_normal", 0);
                }
                ret = true;
                break;

            case MotionEvent.ACTION_UP:
                // Tap test: both offsets must be at most 20; e.g. press at (100, 50) and release
                // at (115, 60) acts, while release at (125, 50) does not.
                if (downloadInfo.getStatus() == 3) {
                    /**
                     * 背景恢复原样
                     */
                    holder.cancelButton
                            .setCustomBackgound("image.sms_dlg_btn_delete_normal", 0);
                    AppLogger.d("Via_DownloadListAdapter", "start deletedialog");

                    if ((Math.abs(event.getX() - downX) <= 20)
                            && (Math.abs(event.getY() - downY) <= 20)) {
                        /**
                         * 如果位移在一定范围内需要弹出删除框
                         */
                        Intent intent = new Intent();
                        // The context is cast to Activity for startActivityForResult, so the
                        // adapter must be built with an Activity context or this throws
                        // ClassCastException; the request code is 0.
                        intent.setClass(adapter.context, DownloadDeleteDialog.class);
                        intent.putExtra("DOWNLOAD_INFO", downloadInfo);

                        ((Activity)adapter.context).startActivityForResult(intent, 0);
                    }
                } else {
                    holder.cancelButton
                            .setCustomBackgound("image.sms_btn_close_normal", 0);

                    if ((Math.abs(event.getX() - downX) <= 20)
                            && (Math.abs(event.getY() - downY) <= 20)) {
                        /**
                         * 如果位移在一定范围内
                         */
                        adapter.handleItemClick(downloadInfo);
                    }
                }

                ret = true;
                break;

            default:
                break;
        }
        return ret;
    }
}
