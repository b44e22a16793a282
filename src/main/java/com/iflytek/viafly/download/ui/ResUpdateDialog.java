/*
 * Shows a dialog that offers, downloads and unpacks one optional resource package, chosen by the
 * download type in the launching intent (3 or 8 get their own texts). startUpdateFlow checks
 * whether the package zip is already on disk and posts a message to ResUpdateHandler. That handler
 * and ResUpdateTask drive the screens through the static accessors. When the user confirms,
 * DownloadController is asked for the download info, and the reply arrives through
 * onOperationResult and the handler. onResultReceived then picks the package and starts the
 * download. status is shared by the handler, the task and the buttons; finish always resets it and
 * cancels a running unpack.
 */
package com.iflytek.viafly.download.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseUpdateDialog;
import com.iflytek.yd.business.operation.entity.DownResInfo;
import com.iflytek.yd.business.operation.entity.RunConfigInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.util.system.FileManager;

import unnamed.AndroidUtils;
import unnamed.StringUtils;
import unnamed.ConfigManager;
import unnamed.DownloadController;
import unnamed.OperationResultListener;
import unnamed.InstallManager;
import unnamed.ResUpdateHandler;
import unnamed.ResUpdateTask;
import unnamed.ResUpdateStatus;

/**
 * 升级资源弹出框
 * 
 */
public class ResUpdateDialog extends BaseUpdateDialog implements
        OperationResultListener {
    /**
     * handler对象
     */
    public Handler handler = new ResUpdateHandler(this);
    /**
     * 资源更新状态
     */
    private ResUpdateStatus status = ResUpdateStatus.IDLE_STATUS;

    //下载类型，3为粤语
    private int downloadType;

    /**
     * 资源更新的异步任务
     */
    private ResUpdateTask updateTask;

    /**
     * 读取要更新的资源类型
     */
    // Accessors for ResUpdateHandler and ResUpdateTask.
    public static void setStatusFor(ResUpdateDialog dialog, ResUpdateStatus status) {
        dialog.setStatus(status);
    }

    public static void showDownloadPromptFor(ResUpdateDialog dialog) {
        dialog.showDownloadPrompt();
    }

    public static void triggerCheckTask(ResUpdateDialog dialog) {
        dialog.executeCheckTask();
    }

    public static void showUnzipResultFor(ResUpdateDialog dialog, boolean success) {
        dialog.showUnzipResult(success);
    }

    /** Message 1220: the check or download failed with this mapped code. */
    public static void setStepFor(ResUpdateDialog dialog, int errorCode) {
        dialog.showErrorTip(errorCode);
    }

    /**
     * Lets the handler and task pick the zip path and texts for the same package the dialog shows.
     */
    public static int getDownloadType(ResUpdateDialog dialog) {
        return dialog.downloadType;
    }

    public static void showUnzipViewFor(ResUpdateDialog dialog) {
        dialog.showUnzipView();
    }

    /**
     * A null intent keeps the field's current value rather than resetting it to 0.
     */
    private void readDownloadType(Intent intent) {
        if (intent != null) {
            downloadType = intent.getIntExtra(
                    "com.iflytek.viafly.EXTRA_DOWNLOAD_TYPE", 0);
        }
    }

    /**
     * 设置当前的资源更新状态
     * 
     * @param status
     */
    private void setStatus(ResUpdateStatus status) {
        this.status = status;
    }

    /**
     * 显示解压结果
     * 
     * @param success true:解压成功，false：解压失败
     */
    private void showUnzipResult(boolean success) {
        // Both outcomes hide the progress bar and the size layout and leave only the tip text and
        // a confirm button.
        tipView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        if (success) {
            titleView.setText(getResources().getString(
                    R.string.res_unzip_success_title));
            dialogView.getButtonLayout().setVisibility(View.VISIBLE);
            dialogView.getMiddleButton().setVisibility(View.VISIBLE);
            dialogView.getMiddleButton().setText(R.string.btn_confirm);
            tipView.setText(getResources().getString(R.string.res_unzip_success));
        } else {
            titleView.setText(getResources().getString(
                    R.string.res_unzip_failure_title));
            dialogView.getButtonLayout().setVisibility(View.GONE);
            dialogView.getMiddleButton().setVisibility(View.VISIBLE);
            dialogView.getMiddleButton().setText(R.string.btn_confirm);
            tipView.setText(getResources().getString(R.string.res_unzip_failed));
        }
    }

    private boolean fileExists(String filePath) {
        return FileManager.checkFileExist(filePath);
    }

    /**
     * 返回当前的资源更新状态
     * @return
     */
    private ResUpdateStatus getStatus() {
        return status;
    }

    /**
     * 显示下载提示信息
     */
    private void showDownloadPrompt() {
        /* 显示标题 */
        if (downloadType == 3) {
            titleView.setText(R.string.yueyu_res_update_title);
        } else if (downloadType == 8) {
            titleView.setText(R.string.cnsms_res_update_title);
        }
        /* 显示内容信息 */
        tipView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        if (downloadType == 3) {
            tipView.setText(StringUtils
                    .toHalfWidth(getResources().getString(
                            R.string.yueyu_res_download_content)));
        } else if (downloadType == 8) {
            tipView.setText(StringUtils
                    .toHalfWidth(getResources().getString(
                            R.string.cnsms_res_download_content)));
        }
        /* 显示按键信息 */
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getMiddleButton().setVisibility(View.GONE);
        dialogView.getLeftButton().setVisibility(View.VISIBLE);
        dialogView.getLeftButton().setText(getResources().getString(R.string.res_down_confirm));
        dialogView.getRightButton().setVisibility(View.VISIBLE);
    }

    /**
     * 启动资源更新的异步任务
     */
    private void executeCheckTask() {
        // A new task is built on each call, since the field keeps only the latest one, and
        // resetState can cancel only that one.
        updateTask = new ResUpdateTask(this);
        updateTask.execute();
    }

    /**
     * 从服务器端下载
     */
    private void startDownload() {
        // Only the download info for the type is requested here; the actual file download starts
        // later in installResource, after onResultReceived sees the reply.
        DownloadController.getInstance(getApplicationContext())
                .requestDownRes(downloadType);
        // 显示获取版本界面
        showCheckingView();
    }

    /**
     * 显示获取版本界面
     */
    private void showCheckingView() {
        titleView.setText(getResources().getString(R.string.check_res_version_title));
        tipView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dialogView.getButtonLayout().setVisibility(View.GONE);
        dialogView.getMiddleButton().setVisibility(View.VISIBLE);
        dialogView.getMiddleButton().setText(R.string.btn_cancel);
    }

    /**
     * 显示解压资源界面
     */
    private void showUnzipView() {
        if (downloadType == 3) {
            titleView.setText(getResources().getString(R.string.yueyu_res_unzip_title));
        } else if (downloadType == 8) {
            titleView.setText(getResources().getString(R.string.cnsms_res_unzip_title));
        }
        tipView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dialogView.getButtonLayout().setVisibility(View.GONE);
        dialogView.getMiddleButton().setVisibility(View.VISIBLE);
        dialogView.getMiddleButton().setText(R.string.btn_cancel);
    }

    /**
     * 取消正在进行的解压任务，并重置状态
     */
    private void resetState() {
        // The task is cancelled only during unpacking; in any other state it is left running, but
        // the status still drops to idle.
        if (getStatus() == ResUpdateStatus.UNZIP_STATUS && updateTask != null) {
            updateTask.cancel(true);
        }
        setStatus(ResUpdateStatus.IDLE_STATUS);
    }

    /**
     * 创建后，初始化视图
     */
    @Override
    protected void initViews() {
        titleView = dialogView.getTitleView();
        if (downloadType == 3) {
            titleView.setText(R.string.yueyu_res_update_title);
        } else if (downloadType == 8) {
            titleView.setText(R.string.cnsms_res_update_title);
        }

        // The body view is inflated without a parent and then added to the dialog body below, so
        // the base class fields all point into this one view.
        View contentView = getLayoutInflater().inflate(
                R.layout.viafly_tts_res_update, null);
        tipView = (TextView) contentView.findViewById(R.id.tts_tip_content);
        progressBar = (ProgressBar) contentView.findViewById(R.id.tts_progress);
        contentLayout = (LinearLayout) contentView
                .findViewById(R.id.tts_update_layout);
        summaryView = (TextView) contentView
                .findViewById(R.id.tts_download_len);
        
        dialogView.getBodyLayout().addView(contentView);
        dialogView.getLeftButton().setText(R.string.btn_confirm);
        dialogView.getRightButton().setText(R.string.btn_cancel);
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getMiddleButton().setVisibility(View.GONE);
        leftIconView = (ImageView) contentView
                .findViewById(R.id.tts_update_progressbar_background);
        rightIconView = (ImageView) contentView
                .findViewById(R.id.tts_update_progress);

        // The progress background fills the width at a fixed 20 dp height, pinned to the top-left
        // of its RelativeLayout parent.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                AndroidUtils.dpToPx(this, 20.0F));
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        leftIconView.setLayoutParams(param);
    }

    @Override
    public void handleResult(int resultType, int sizeDownloaded,
            int sizeTotal, Object result) {
        // Any thread may call this; the result is queued to ResUpdateHandler, with the sizes in
        // arg1 and arg2 and the payload in obj.
        Message msg = handler.obtainMessage();
        msg.what = resultType;
        msg.arg1 = sizeDownloaded;
        msg.arg2 = sizeTotal;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * 处理获取资源下载信息的结果
     */
    public void onResultReceived(int requestID, int resultCode, Object oper) {
        // A DownResInfo reply replaces the config-seeded one from prepareData. Server code 30
        // installs package type 8 and code 23 installs type 3; any other code with a URL does
        // nothing.
        if (null != oper && oper instanceof DownResInfo) {
        	downResInfo = (DownResInfo) oper;
            if (null != getUrl()) {
                if (resultCode == 30) {
                    installResource(11, getUrl());
                } else if (resultCode == 23) {
                    installResource(1, getUrl());
                }
            } else {
                showTip(getString(R.string.tip_check_version_error));
                setStatus(ResUpdateStatus.IDLE_STATUS);
            }
        } else {
            // 错误信息
            int result = mapResultCode(resultCode);
            // Only a mapped error of 900 goes to the handler as message 1220; every other failure
            // shows the timeout tip here and returns to idle.
            if (result == 900) {
                Message msg = handler.obtainMessage(); // 失败了
                msg.what = 1220;
                msg.arg1 = result;
                handler.sendMessage(msg);
            } else {
                showTip(getString(R.string.tip_net_timeout_error));
                setStatus(ResUpdateStatus.IDLE_STATUS);
            }
        }
    }

    /**
     * 安装资源
     * 
     * @param resultCode
     *            结果码
     * @param url
     *            下载地址
     */
    protected void installResource(int resultCode, String url) {
        // resultCode is the local code 1 or 11, not the server code. If it maps to a nonzero
        // error, message 1220 is posted and the dialog stays open; otherwise the download starts
        // and the dialog closes.
        int result = mapResultCode(resultCode);
        if (result != 0) {
            Message msg = handler.obtainMessage();
            msg.what = 1220;
            msg.arg1 = result;
            handler.sendMessage(msg);
        } else {
            if (resultCode == 1) {
                // Local code 1 saves to the type 3 zip path, and code 11 saves to the type 8 zip
                // path, so a later startUpdateFlow finds the file there.
                DownloadController.getInstance(getApplicationContext())
                        .startDownload(
                                3,
                                "粤语资源", url,
                                InstallManager.getInstance(
                                        getApplicationContext())
                                        .getResourceZipPath(3));
            } else if (resultCode == 11) {
                DownloadController.getInstance(getApplicationContext())
                        .startDownload(
                                8,
                                "离线听写资源", url,
                                InstallManager.getInstance(
                                        getApplicationContext())
                                        .getResourceZipPath(8));
            }
            finish();
        }
    }

	@Override
	public void onOperationResult(OperationInfo operationInfo, int nRequestId,
			int resultCode) {
        // The result code travels in arg1 and the request id in arg2, swapped against the
        // parameter names of handleResult. The handler must read them in that order.
        handleResult(1, resultCode,
                nRequestId, operationInfo);
        // Uses the same simple-name key as onCreate, so a second registration would need a new
        // onCreate.
        DownloadController.getInstance(getApplicationContext())
                .unregisterOperationListener(
                        ResUpdateDialog.class.getSimpleName());
	}

    /**
     * 获取下载地址
     * @return
     */
    protected String getUrl() {
        return downResInfo != null ? downResInfo.getDownloadUrl() : null;
    }

    /**
     * 创建后，定义业务
     */
    @Override
    protected void startUpdateFlow() {
        // Message 6 is sent when the zip for this type already exists, and message 2 when it does
        // not; ResUpdateHandler decides what each one shows.
        setStatus(ResUpdateStatus.CHECK_RES_STATUS);
        // 如果资源存在就解压
        if (fileExists(InstallManager.getInstance(getApplicationContext())
                .getResourceZipPath(downloadType))) {
            handler.sendEmptyMessage(6);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void prepareData() {
        // Seeded with the run config's URL so getUrl has a value before any server reply arrives.
        downResInfo = new DownResInfo();
        RunConfigInfo configInfo = ConfigManager.getInstance(
                getApplicationContext()).getRunConfig();
        downResInfo.setDownloadUrl(configInfo.getDownloadUrl());
    }

    @Override
    public void finish() {
        // Runs before super.finish, so every close path, including the buttons, installResource
        // and onClick, cancels an unpack in progress.
        resetState();
        super.finish();
    }

    /**
     * 点击事件监听<br>
     * 1、点击左侧按钮，开始下载资源； 2、点击中间按钮，取消解压操作并关闭；
     * 3、点击右侧按钮，关闭。
     */
    @Override
    public void onClick(View view) {
        if (view == dialogView.getLeftButton()) {
            // Outside DOWNLOAD_STATUS the left button only opens system settings, and only when
            // the base class has shown the network error.
            if (getStatus() == ResUpdateStatus.DOWNLOAD_STATUS) {
                // 开始下载资源安装包
                startDownload();
            } else if (netErrorShown) {
                // 直接到系统设置界面
                AndroidUtils.openSystemSettings(this);
            }
        } else if (view == dialogView.getMiddleButton()) {
            // resetState already runs again inside finish, so this guard only changes the order,
            // not the outcome.
            if (getStatus() == ResUpdateStatus.UNZIP_STATUS
                    && updateTask != null) {
                // 取消解压
                resetState();
            }
            finish();
        } else if (view == dialogView.getRightButton()) {
            finish();
        }
    }

    /**
     * 注册资源下载监听，读取要更新的资源类型
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 注册资源下载监听
        DownloadController.getInstance(getApplicationContext())
                .registerOperationListener(
                        ResUpdateDialog.class.getSimpleName(), this);
        // 读取要更新的资源类型(ID)
        readDownloadType(getIntent());
        // The listener is registered and the type is read before super.onCreate, so anything that
        // runs during it already sees both.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. Calling it again after onOperationResult has
        // already unregistered is expected on the normal path.
        DownloadController.getInstance(getApplicationContext())
                .unregisterOperationListener(
                        ResUpdateDialog.class.getSimpleName());
        super.onDestroy();
    }
}
