/*
 * A dialog activity that gets the TTS resource zip onto external storage and unpacks it. It
 * switches one shared set of views (title, tip text, spinner, download layout, buttons) between
 * prompt, checking, unzipping and result screens. Control moves through the status field:
 * checkLocalResource posts a handler message that depends on whether the zip exists, and the
 * confirm button then either unpacks the zip with UnzipTask or checks the network and requests
 * download info. That request's reply comes back through sendResultMessage and onDownResResult,
 * which starts the download. The static relay methods give code outside the class access to the
 * private screen and status methods.
 */
package com.iflytek.viafly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.yd.business.operation.entity.DownResInfo;
import com.iflytek.yd.business.operation.entity.RunConfigInfo;
import com.iflytek.util.system.FileManager;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseUpdateDialog;

import java.util.List;

import unnamed.ConfigManager;
import unnamed.DownloadManager;
import unnamed.PhoneNumberFormatter;
import unnamed.RunConfigManager;
import unnamed.UnzipTask;
import unnamed.UpdateHandler;
import unnamed.UpdateStatus;

/**
 * TTS音频资源更新
 */
public class TtsResourceUpdateDialog extends BaseUpdateDialog {

    /**
     * Kept so that cancelUnzip can stop a running unzip.
     */
    private UnzipTask updateTask;

    private String fileName;

    /**
     * Set when the user picks the hide-download button; finish then hides the dialog instead of
     * closing it.
     */
    private boolean hideRequested = false;

    /**
     * Read from the launching intent; it picks which text the update prompt shows.
     */
    private boolean firstUse = false;

    /**
     * The current phase. onClick and cancelUnzip check it to decide what a button press does.
     */
    private UpdateStatus status = UpdateStatus.IDLE_STATUS;

    /**
     * Set by the cancel button; it makes finish close the dialog even while the download layout is
     * visible.
     */
    private boolean cancelRequested = false;
    
    /**
     * Built with this dialog; it receives the messages posted by sendResultMessage,
     * checkLocalResource and checkNetworkAndDownload.
     */
    public Handler handler = new UpdateHandler(this);
    
    public static void relayUpdatePrompt(TtsResourceUpdateDialog dialog) {
        dialog.showUpdatePrompt();
    }

    public static void relayMessage(TtsResourceUpdateDialog dialog, String msg) {
        dialog.showTip(msg);
    }

    public static void relayNotice(TtsResourceUpdateDialog dialog, String notice) {
        dialog.showTip(notice);
    }

    public static void relayStartUnzip(TtsResourceUpdateDialog dialog) {
        dialog.startUnzip();
    }

    public static void relayStatus(TtsResourceUpdateDialog dialog, UpdateStatus status) {
        dialog.setStatus(status);
    }

    public static void relayProgress(TtsResourceUpdateDialog dialog, int total, int progress) {
        dialog.updateProgress(total, progress);
    }

    public static String relayResourcePath(TtsResourceUpdateDialog dialog) {
        return dialog.getResourcePath();
    }

    public static void relayUnzipping(TtsResourceUpdateDialog dialog) {
        dialog.showUnzipping();
    }

    public static void relayUnzipResult(TtsResourceUpdateDialog dialog, boolean result) {
        dialog.showUnzipResult(result);
    }

    public static void relayUnzipConfirm(TtsResourceUpdateDialog dialog) {
        dialog.showUnzipConfirm();
    }

    private void showUnzipConfirm() {
        mTitleView.setText(R.string.tts_unzip_title);
        mTipContent.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mUpdateLayout.setVisibility(View.GONE);

        mTipContent.setText(getResources().getString(R.string.tts_sd_content));

        mDialogView.getButtonLayout().setVisibility(View.VISIBLE);
        mDialogView.getSingleButton().setVisibility(View.GONE);
        mDialogView.getConfirmButton().setVisibility(View.VISIBLE);
        // Pressing this button while the status is UNZIP_STATUS runs startUnzip in onClick.
        mDialogView.getConfirmButton().setText(getResources().getString(R.string.tts_unzip_confirm));

        // 显示关闭按钮
        mDialogView.getCancelButton().setVisibility(View.VISIBLE);

    }

    private void showUpdatePrompt() {
        mTitleView.setText(R.string.tts_update_title);
        mTipContent.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mUpdateLayout.setVisibility(View.GONE);

        // First use gets its own text. Otherwise the download text is passed through
        // PhoneNumberFormatter before it is shown.
        if (firstUse) {
            mTipContent.setText(getResources().getString(R.string.tts_first_download_content));
        } else {
            mTipContent.setText(PhoneNumberFormatter
                    .format(getResources().getString(R.string.tts_download_content)));

        }

        mDialogView.getButtonLayout().setVisibility(View.VISIBLE);
        mDialogView.getSingleButton().setVisibility(View.GONE);
        mDialogView.getConfirmButton().setVisibility(View.VISIBLE);
        mDialogView.getConfirmButton().setText(getResources().getString(R.string.tts_down_confirm));

        // 显示关闭按钮
        mDialogView.getCancelButton().setVisibility(View.VISIBLE);
    }

    private void startUnzip() {
        // Keeps the first name listed for the zip path. A null or empty list leaves fileName as it
        // was, and the task starts either way.
        List nameList = FileManager.getFileNameListFromPath(getResourcePath());
        if (nameList != null && nameList.size() > 0) {
            fileName = (String) nameList.get(0);
        }
        updateTask = new UnzipTask(this);
        updateTask.execute();
    }

    private void checkNetworkAndDownload() {
        // With no network, an empty message goes to the handler and the status is left unchanged.
        boolean connectEnable = mNetworkHelper.isNetworkAvailable();
        if (!connectEnable) {
            handler.sendEmptyMessage(0);
            return;
        }
        // 开始获取版本信息
        mOperationManager.getDownRes(0, 0);
        // 显示检查版本界面
        showCheckingVersion();
    }

    private void showUnzipResult(boolean isSuccess) {

        mTipContent.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mUpdateLayout.setVisibility(View.GONE);

        if (isSuccess) {
            mTitleView.setText(getResources().getString(R.string.tts_unzip_success_title));
            mDialogView.getButtonLayout().setVisibility(View.VISIBLE);
            mDialogView.getSingleButton().setVisibility(View.GONE);
            mDialogView.getConfirmButton().setVisibility(View.VISIBLE);
            mTipContent.setText(getResources().getString(R.string.tts_unzip_success));
            // onClick's last branch looks for this update_tts label to switch the TTS engine type.
            mDialogView.getConfirmButton().setText(getResources().getString(R.string.update_tts));
            // 显示关闭按钮
            mDialogView.getCancelButton().setVisibility(View.VISIBLE);
        } else {
            mTitleView.setText(getResources().getString(R.string.tts_unzip_failure_title));
            // On failure only the single button remains, and pressing it finishes the dialog.
            mDialogView.getButtonLayout().setVisibility(View.GONE);
            mDialogView.getSingleButton().setVisibility(View.VISIBLE);
            mDialogView.getSingleButton().setText(R.string.btn_confirm);
            mTipContent.setText(getResources().getString(R.string.tts_unzip_failed));
        }

    }

    private void showUnzipping() {
        mTitleView.setText(getResources().getString(R.string.tts_unzip_title));
        mTipContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mUpdateLayout.setVisibility(View.GONE);
        mDialogView.getButtonLayout().setVisibility(View.GONE);
        mDialogView.getSingleButton().setVisibility(View.VISIBLE);
        // Pressing this single button while unzipping runs cancelUnzip in onClick.
        mDialogView.getSingleButton().setText(R.string.btn_cancel);
    }

    private void showCheckingVersion() {
        mTitleView.setText(getResources().getString(R.string.tts_check_version_title));
        mTipContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mUpdateLayout.setVisibility(View.GONE);
        mDialogView.getButtonLayout().setVisibility(View.GONE);
        mDialogView.getSingleButton().setVisibility(View.VISIBLE);
        mDialogView.getSingleButton().setText(R.string.btn_cancel);
    }

    private void readFirstUseFlag(Intent intent) {
        if (intent != null) {
            firstUse = intent.getBooleanExtra("com.iflytek.viafly.first_use", false);
        }
    }

    private void setStatus(UpdateStatus newStatus) {
        status = newStatus;
    }

    private boolean isFileExist(String path) {
        return FileManager.checkFileExist(path);
    }

    private UpdateStatus getStatus() {
        return status;
    }

    private String getResourcePath() {
        // One fixed path under the external storage root serves as the download target, the
        // existence check and the unzip source.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ViaFly/res/tts_res_1048.zip";
    }

    @Override
    protected String getDownloadUrl() {
        // Returns null until prepareDownloadInfo or onDownResResult fills mDownResInfo.
        if (mDownResInfo != null) {
            return mDownResInfo.getDownloadUrl();
        } else {
            return null;
        }
    }

    @Override
    public void sendResultMessage(int type, int requestId, int errorCode, Object result) {
        // Packs the callback into a handler message: what is the type, arg1 the request id, arg2
        // the error code and obj the result.
        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.arg1 = requestId;
        msg.arg2 = errorCode;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    public void onDownResResult(int errorCode, int type, Object result) {
        // A null result also fails the instanceof check. Either way the timeout tip is shown and
        // the status goes back to idle.
        if (result == null || !(result instanceof DownResInfo)) {
            showTip(getString(R.string.tip_net_timeout_error));
            setStatus(UpdateStatus.IDLE_STATUS);
            return;
        }

        // 保存下载资源信息并开始下载
        mDownResInfo = (DownResInfo) result;
        // Info that arrives without a URL counts as a version error rather than a network error.
        if (getDownloadUrl() != null) {
            beginDownload();
        } else {
            showTip(getString(R.string.tip_check_version_error));
            setStatus(UpdateStatus.IDLE_STATUS);
        }
    }

    @Override
    protected void checkLocalResource() {
        // The status is set before the message is posted: 6 if the zip already exists, 2 if it
        // does not.
        setStatus(UpdateStatus.CHECK_RES_STATUS);
        if (isFileExist(getResourcePath())) {
            handler.sendEmptyMessage(6);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void prepareDownloadInfo() {
        mDownResInfo = new DownResInfo();
        // 直接使用运行配置中的下载地址
        RunConfigInfo rcInfo = RunConfigManager.getInstance().getRunConfigInfo();
        mDownResInfo.setDownloadUrl(rcInfo.getDownloadUrl());
    }

    @Override
    protected void startDownload() {
        DownloadManager.startDownload(this, getDownloadUrl(), 1,
                getResourcePath());
    }

    @Override
    protected int getMaxDownloadSize() {
        return 6291456;
    }

    @Override
    public void finish() {
        // Hides when a hide was asked for or a download is showing, unless cancel was pressed. For
        // example, pressing back during a download calls onHideDialog, while the cancel button
        // calls onCloseDialog.
        if ((hideRequested || mUpdateLayout.getVisibility() == View.VISIBLE) && !cancelRequested) {
            onHideDialog();
        } else {
            onCloseDialog();
        }

        // This runs on every finish, so the status always goes back to IDLE_STATUS.
        cancelUnzip();
        super.finish();
    }

    @Override
    protected void setUpdateTitle() {
        super.setUpdateTitle();
        mTitleView.setText(getResources().getString(R.string.tts_update_title));
    }

    private void cancelUnzip() {
        // The task is cancelled only while unzipping, but the status is reset in every case.
        if (getStatus() == UpdateStatus.UNZIP_STATUS && updateTask != null) {
            updateTask.cancel(true);
        }
        setStatus(UpdateStatus.IDLE_STATUS);
    }

    @Override
    public void onClick(View v) {
        // 点击确定按钮
        if (v == mDialogView.getConfirmButton()) {
            // What confirm does depends on the status: unzip while unzipping, hide or download
            // while downloading, and otherwise act only on the update_tts label.
            if (getStatus() == UpdateStatus.UNZIP_STATUS) {
                startUnzip();
            } else if (getStatus() == UpdateStatus.DOWNLOAD_STATUS) {
                // The label tells an ongoing download, which shows hide-download, apart from the
                // initial download prompt.
                if (mDialogView.getConfirmButton().getText().equals(getString(R.string.btn_hide_download))) {
                    hideRequested = true;
                    finish();
                } else {
                    // 检测网络现况
                    checkNetworkAndDownload();
                }
            } else {
                if (mDialogView.getConfirmButton().getText().equals(getString(R.string.update_tts))) {
                    // 设置TTS引擎类型
                    ConfigManager.getInstance().setInt("com.iflytek.viafly.IFLY_TTS_ENGINE_TYPE",
                            1);
                    finish();
                }
            }
        } else if (v == mDialogView.getSingleButton()) {
            // 解压中点击取消时停止解压
            if (getStatus() == UpdateStatus.UNZIP_STATUS && updateTask != null) {
                cancelUnzip();
            }
            finish();
        } else if (v == mDialogView.getCancelButton()) {
            // This makes finish close the dialog instead of hiding it.
            cancelRequested = true;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The first-use flag is read before super.onCreate, so it is already set if the base
        // onCreate leads to showUpdatePrompt.
        readFirstUseFlag(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void setView() {
        // Builds the inner layout into the base dialog's content area and fills the shared view
        // fields that every screen method above relies on. The dialog starts in the two-button
        // layout.
        mTitleView = mDialogView.getTitleView();
        mTitleView.setText(R.string.tts_update_title);
        View innerView = (View) getLayoutInflater().inflate(R.layout.tts_res_update, null);
        mTipContent = (TextView) innerView.findViewById(R.id.tts_tip_content);
        mProgressBar = (ProgressBar) innerView.findViewById(R.id.tts_progress);
        mUpdateLayout = (LinearLayout) innerView.findViewById(R.id.tts_update_layout);
        mDownloadProgress = (ProgressBar) innerView.findViewById(R.id.tts_download_progress);
        mDownloadLength = (TextView) innerView.findViewById(R.id.tts_download_len);
        mDialogView.getContentLayout().addView(innerView);
        mDialogView.getConfirmButton().setText(R.string.btn_confirm);
        mDialogView.getCancelButton().setText(R.string.btn_cancel);
        mDialogView.getButtonLayout().setVisibility(View.VISIBLE);
        mDialogView.getSingleButton().setVisibility(View.GONE);
    }
}
