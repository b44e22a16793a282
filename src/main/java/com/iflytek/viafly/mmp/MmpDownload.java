/*
 * Handles downloads requested by the embedded browser. startDownload shows a dialog that either
 * starts an app download through DownloadController or, when a finished and complete file already
 * exists, offers to install it. The constructor registers the instance as a download listener
 * under its simple class name. The listener callbacks post messages to mHandler, which shows the
 * matching toast. mTaskUrl links the two halves: it is set when the user confirms a download and
 * cleared when the pending status for that same url arrives, so one confirmation yields at most
 * one added-to-list toast.
 */
package com.iflytek.viafly.mmp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.mmp.core.webcore.ExternalDownloader;
import com.iflytek.viafly.R;
import com.iflytek.yd.download.DownloadInfo;

import java.io.File;

import unnamed.AppLogger;
import unnamed.DownloadController;
import unnamed.DownloadStatusListener;

public class MmpDownload implements ExternalDownloader, DownloadStatusListener {

    private static final String TAG = "Via_MmpDownload";

    public static final String DESCRIPTION = "desc";
    public static final String TITLE = "title";
    public static final String PACKAGE_NAME = "pkg";
    public static final String VERSION = "ver";

    private Dialog mDialog;

    String mTaskUrl;

    Context mContext;

    public MmpDownload(Context context) {
        this.mContext = context;
        DownloadController.getInstance(mContext).registerDownloadListener(
                MmpDownload.class.getSimpleName(), this);
    }

    /**
     * 判断下载文件是否可以打开。
     * 
     * @param url 下载文件url。
     * @return true 可以打开，false 不可以打开。
     */
    private boolean canOpenFile(String url) {
        // Returns true only when a task exists for url and its file on disk is exactly as long as
        // the task's total byte count. A missing file, a partial file or an unknown url all give
        // false.
        boolean isCompleted = false;
        if (null == url) {
            return isCompleted;
        }
        DownloadInfo dtask = getDownloadInfo(url);
        if (null == dtask) {
            return isCompleted;
        }
        File dfile = new File(dtask.getFilePath());
        if (dfile.exists() && dfile.length() == dtask.getTotleBytes()) {
            isCompleted = true;
        }
        return isCompleted;
    }

    final DownloadInfo getDownloadInfo(String dlId) {
        return DownloadController.getInstance(mContext).queryDownloadTask(dlId);
    }

    /**
     * Returns 0 when no task is known for the url, which never matches the finished status tested
     * in showInfoDialog.
     */
    private int getDownloadStatus(String dlId) {
        DownloadInfo dtask = getDownloadInfo(dlId);
        if (null != dtask) {
            return dtask.getStatus();
        }
        return 0;
    }

    private boolean isDialogShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    /**
     * The url doubles as the download task id for status lookups. If the task is finished and
     * canOpenFile confirms the file, the message is replaced by the install tip and confirming
     * launches the package installer. Otherwise confirming records the url in mTaskUrl and starts
     * the download. In both cases a cancel button dismisses the dialog, and the built dialog is
     * kept in mDialog so isDialogShowing can block a second one.
     */
    private void showInfoDialog(final String title, String description, final String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(description);
        int downloadStatus = getDownloadStatus(url);
        AppLogger.i("Via_MmpDownload", "showInfoDialog begin, url is " + url + " ,status is "
                + downloadStatus);
        // status 3: download finished
        if (downloadStatus == 3 && canOpenFile(url)) {
            builder.setMessage(mContext.getResources().getString(R.string.tip_install));
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            DownloadInfo dlInfo = getDownloadInfo(url);
                            // Only tasks of type 1 start the installer; for any other type,
                            // confirming starts nothing.
                            if (dlInfo.getType() == 1) {
                                // 可以安装
                                Intent startInstall = new Intent(Intent.ACTION_VIEW);
                                // This flag lets the installer start even when mContext is not an
                                // activity.
                                startInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startInstall.setDataAndType(
                                        Uri.parse("file://" + dlInfo.getFilePath()),
                                        "application/vnd.android.package-archive");
                                mContext.startActivity(startInstall);
                            }
                        }
                    });

        } else {
            builder.setPositiveButton(mContext.getResources().getString(R.string.download_confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            mTaskUrl = url;
                            DownloadController.getInstance(mContext).startDownloadApp(title, url);
                        }
                    });
        }
        builder.setNegativeButton(mContext.getResources().getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    public static final int MSG_START_DOWNLOAD = 0;
    public static final int MSG_DOWNLOAD_ERROR = 1;

    public static final int MSG_EXIST_TASK = 1;

    public static final int MSG_NO_SDCARD = 2;
    public static final int MSG_NO_NET = 3;

    /**
     * Created during field initialisation with the no-argument constructor, so it runs on the
     * looper of the thread that builds this object. The listener callbacks post here so that the
     * toasts are shown on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_DOWNLOAD:
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.added_to_download_list),
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DOWNLOAD_ERROR:
                    // Each recognised error code shows its own string resource, and an
                    // unrecognised code shows no toast.
                    if (msg.arg1 == 801801) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_sdcard),
                                Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 801802) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.tip_sdcard_no_space),
                                Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 900) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.no_net),
                                Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 901) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.is_downloading),
                                Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 907) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.exist_file),
                                Toast.LENGTH_SHORT).show();
                    }
                default:
            }
        }
    };

    @Override
    public void startDownload(final String url, Bundle ext) {
        try {
            String title = null;
            String description = null;
            // While an earlier dialog is still showing, the request is dropped. The title and
            // description come from the ext bundle's title and desc keys, and a null bundle leaves
            // both null. Any exception is logged with the url rather than passed back to the
            // browser.
            if (!isDialogShowing()) {
                if (ext != null) {
                    title = ext.getString(TITLE);
                    description = ext.getString(DESCRIPTION);
                }
                showInfoDialog(title, description, url);
            }
        } catch (Exception e) {
            AppLogger.e("Via_MmpDownload", "startDownload error, url is " + url, e);
        }
    }

    @Override
    public void downloadError(int errCode, Intent downloadInfo) {
        // The error code travels in arg1 so that handleMessage can pick the toast.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWNLOAD_ERROR, errCode, 0));
    }

    @Override
    public void downloadStatusChanged(Intent downloadInfo) {
        AppLogger.d(TAG, "downloadStatusChanged");
        String url = downloadInfo
                .getStringExtra("url");
        AppLogger.d(TAG, "url = " + url + "mTastUrl = " + mTaskUrl);
        if (null == downloadInfo) {
            return;
        }
        // Only this exact pending action string passes; other status broadcasts are ignored.
        if (!"com.iflytek.viaflycom.iflytek.yd.download.pendding".equals(downloadInfo.getAction())) {
            return;
        }
        // A match means the download the user just confirmed has been queued.
        if (url != null && url.equals(mTaskUrl)) {
            // 开始了下载
            mTaskUrl = null;
            mHandler.sendEmptyMessage(MSG_START_DOWNLOAD);
        }

    }

    @Override
    public void installStatusChanged(Intent downloadInfo) {

    }

}
