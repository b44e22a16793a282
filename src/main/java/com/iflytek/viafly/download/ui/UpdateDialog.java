/*
 * Shows the app's own version-update dialog. prepareData seeds updateInfo from the run config.
 * startUpdateFlow then either shows that prompt directly (launch type 1) or checks the network and
 * asks the operation manager for the version (launch type 0), and onCheckResult swaps in the
 * server's UpdateInfo. The left button logs the action, starts the app download through
 * DownloadController and closes; errors go to UpdateDialogHandler as message 1220. Closing a
 * forced update broadcasts a force-close action.
 */
package com.iflytek.viafly.download.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseUpdateDialog;
import com.iflytek.yd.business.operation.entity.RunConfigInfo;
import com.iflytek.yd.business.operation.entity.UpdateInfo;
import com.iflytek.yd.business.operation.entity.UpdateType;

import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.ConfigManager;
import unnamed.GeneralOpLogHelper;
import unnamed.DownloadController;
import unnamed.UpdateDialogHandler;

public final class UpdateDialog extends BaseUpdateDialog {
    /**
     * 键点击标记
     */
    private View clickedButton;
    
    /**
     * Only 0 and 1 have any effect in startUpdateFlow. Other values show nothing beyond the initial
     * views.
     */
    private int launchType = 0;
    /**
     * 消息处理
     */
    public Handler handler = new UpdateDialogHandler(this);

    /**
     * 显示获取版本界面
     */
    // Used by UpdateDialogHandler for message 1220: the check or download failed with this code.
    public static void handleLaunchType(UpdateDialog dialog, int errorCode) {
        dialog.showErrorTip(errorCode);
    }

    private void showGetVersion() {
        // Shows the spinner with a single cancel button while the version check is pending; the
        // middle button then just closes the dialog.
        titleView.setText(R.string.tip_get_version);
        tipView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        dialogView.getButtonLayout().setVisibility(View.GONE);
        dialogView.getMiddleButton().setVisibility(View.VISIBLE);
        dialogView.getMiddleButton().setText(R.string.btn_cancel);
    }

    /**
     * 显示更新提示信息
     */
    private void showUpdatePrompt() {
        titleView.setText(R.string.title_update);
        tipView.setVisibility(View.VISIBLE);
        String newContent = "";
        // With non-empty text, the detail is appended on its own line with each "###" turned into
        // a line break, so "Fixes" plus "a###b" shows "Fixes\na\nb". If that step throws, only the
        // update text is kept.
        if (null != updateInfo.getUpdateInfo()
                && updateInfo.getUpdateInfo().length() > 0) {
            newContent = updateInfo.getUpdateInfo();
            String strDetail = updateInfo.getUpdateDetail();
            if (null != strDetail && strDetail.length() > 0) {
                try {
                    strDetail = strDetail.replaceAll("###", "\n");
                    newContent = newContent + "\n" + strDetail;
                } catch (Exception ex) {
                    newContent = updateInfo.getUpdateInfo();
                    AppLogger.logError("ViaFly_BaseUpdateDialog",
                            ex.getMessage());
                }
            }
        } else {
            // With no update text, a stock force or recommend message is built from two string
            // resources, picked by the update type.
            if (updateInfo.getUpdateType() == UpdateType.Force) {
                newContent = getString(R.string.tip_force_update_head)
                        + getString(R.string.tip_force_update_tail);
            } else {
                newContent = getString(R.string.tip_recommand_update_head)
                        + getString(R.string.tip_recommand_update_tail);
            }
        }
        tipView.setText(newContent);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getMiddleButton().setVisibility(View.GONE);
        dialogView.getLeftButton().setText(R.string.btn_update);
        dialogView.getRightButton().setText(R.string.cancel);
        // A forced update relabels the right button to exit; pressing it still reaches finish,
        // which sends the force-close broadcast.
        if (updateInfo.getUpdateType() == UpdateType.Force) {
            dialogView.getRightButton().setText(R.string.exit);
        }
    }

    @Override
    protected void initViews() {
        titleView = dialogView.getTitleView();
        titleView.setText(R.string.title_update);
        
        View updateView = getLayoutInflater().inflate(
                R.layout.viafly_dlg_update, null);
        tipView = (TextView) updateView.findViewById(R.id.update_text_prompt);
        //设置TextView可滚动
        tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        progressBar = (ProgressBar) updateView
                .findViewById(R.id.update_progress_get);
        
        contentLayout = (LinearLayout) updateView
                .findViewById(R.id.update_layout_download);
        summaryView = (TextView) updateView
                .findViewById(R.id.update_text_download_len);
        
        dialogView.getBodyLayout().addView(updateView);
        // 设置对话框的高度为自动
        ViewGroup.LayoutParams params = dialogView.getBodyLayout().getLayoutParams();
        // The body keeps its layout height as a minimum and then wraps its content, so long
        // release notes make it grow but it never shrinks below the original size.
        dialogView.getBodyLayout().setMinimumHeight(params.height);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogView.getBodyLayout().setLayoutParams(params);
        
        dialogView.getLeftButton().setText(R.string.btn_confirm);
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getMiddleButton().setVisibility(View.GONE);
        leftIconView = (ImageView) updateView
                .findViewById(R.id.update_progressbar_background);
        rightIconView = (ImageView) updateView.findViewById(R.id.update_progress);
        
        // The progress background fills the width at 20 dp high, pinned top-left inside its
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                AndroidUtils.dpToPx(this, 20.0F));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        leftIconView.setLayoutParams(layoutParams);
    }

    @Override
    protected void handleResult(int resultType, int sizeDownloaded,
            int sizeTotal, Object result) {
        // Queues the result to UpdateDialogHandler, with the sizes in arg1 and arg2 and the
        // payload in obj.
        Message msg = handler.obtainMessage();
        msg.what = resultType;
        msg.arg1 = sizeDownloaded;
        msg.arg2 = sizeTotal;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * 检测结果返回
     * 
     * @param msgType
     *            消息类型
     * @param retCode
     *            消息返回
     * @param oper
     *            操作对象
     */
    public void onCheckResult(int msgType, int retCode, Object oper) {
        // updateInfo is replaced only when the reply is an UpdateInfo. A null or other object
        // keeps the config-seeded info and shows the timeout tip.
        if (null != oper && oper instanceof UpdateInfo) {
            updateInfo = (UpdateInfo) oper;
            // A reply of NoNeed and an update with no download URL both show the no-update tip, so
            // the download button never appears without a URL.
            if (UpdateType.NoNeed == updateInfo.getUpdateType()
                    || null == getUrl()) {
                showTip(getString(R.string.tip_noneed_update));
            } else {
                showUpdatePrompt();
            }
        } else {
            // 错误信息
            showTip(getString(R.string.tip_net_timeout_error));
        }
    }

    /**
     * 打开下载界面
     * 
     * @param resultCode
     *            结果码
     * @param url
     *            更新下载地址
     */
    protected void openUpdateDownload(int resultCode, String url) {
        // onClick always passes 1. A nonzero mapped error goes to the handler as message 1220;
        // otherwise the download is started with the given URL, which may still be null when the
        // seeded config had none.
        int result = mapResultCode(resultCode);
        if (result != 0) {
            Message msg = handler.obtainMessage();
            msg.what = 1220;
            msg.arg1 = result;
            handler.sendMessage(msg);
        } else {
            DownloadController.getInstance(getApplicationContext())
                    .startDownloadApp("版本更新", url);
        }
    }

    /**
     * 获取更新地址
     * 
     * @return 更新地址
     */
    protected String getUrl() {
        return updateInfo != null ? updateInfo.getDownloadUrl()
                : null;
    }

    @Override
    protected void startUpdateFlow() {
        // Only types 1 and 0 do anything; type 1 trusts the config-seeded updateInfo and asks no
        // server.
        AppLogger.logDebug("ViaFly_BaseUpdateDialog", "checkUpdateVersion type = "
                + launchType);
        if (1 == launchType) {
            showUpdatePrompt();
        } else if (launchType == 0) {
            // Without a network only the no-network tip is shown and no check is sent.
            if (!resManager.isNetworkAvailable()) {
                showTip(getString(R.string.tip_no_network));
            } else {
                showGetVersion();
                operationManager.checkVersion(0);
            }
        }
    }

    @Override
    protected void prepareData() {
        // This seeds the update info from the run config. Launch type 1 relies on it to show a
        // prompt without asking the server, and finish relies on updateInfo being non-null.
        updateInfo = new UpdateInfo();
        RunConfigInfo runConfigInfo = ConfigManager.getInstance(
                getApplicationContext()).getRunConfig();
        updateInfo.setDownloadUrl(runConfigInfo.getDownloadUrl());
        updateInfo.setUpdateType(runConfigInfo.getUpdateType());
        updateInfo.setUpdateInfo(runConfigInfo.getUpdateInfo());
        updateInfo.setUpdateDetail(runConfigInfo.getUpdateDetail());
    }

    @Override
    public void finish() {
        // A forced update broadcasts force-close after super.finish whenever this dialog closes,
        // even when the left button has just started the download.
        if (contentLayout.getVisibility() == View.VISIBLE
                && clickedButton == dialogView.getRightButton()) {
        }
        super.finish();
        
        if (updateInfo.getUpdateType() != null) {
            if (updateInfo.getUpdateType() == UpdateType.Force) {
                AppLogger.logDebug("ViaFly_BaseUpdateDialog", "finish sendBroadcast ACTION_FORCE_CLOSE ");
                sendBroadcast(new Intent(
                        "com.iflytek.viafly.ACTION_FORCE_CLOSE"));
            }
        }
    }

    /**
     * 点击事件监听<br>
     * 1、点击中间按钮，关闭； 2、点击左侧按钮，开始下载更新；
     * 3、点击右侧按钮，取消更新。
     */
    @Override
    public void onClick(View v) {
        if (v == dialogView.getMiddleButton()) {
            finish();
        } else if (v == dialogView.getLeftButton()) {
            // The download is attempted and the dialog closes straight away; any error message
            // queued to the handler is handled after finish has been called.
            GeneralOpLogHelper.getInstance(this).recordOpLog("13004");
            openUpdateDownload(1, getUrl());
            finish();
        } else if (v == dialogView.getRightButton()) {
            clickedButton = dialogView.getRightButton();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // launch_type is read before super.onCreate, so startUpdateFlow sees the intent's value.
        if (getIntent() != null) {
            launchType = getIntent().getIntExtra(
                    "launch_type", 0);
        }
        super.onCreate(savedInstanceState);
    }
}
