/*
 * Runs the update dialog through its states: checking for a version, offering the update, and
 * closing with download handling. onCreate reads launch_type from the intent. checkUpdateVersion
 * then either shows the prompt from the updateInfo already held (type 1) or, when a network is
 * available, shows the checking state and asks updateChecker for a version (type 0). The reply
 * comes back through onUpdateInfoReceived, which stores updateInfo and picks a message or the
 * prompt. Clicks record clickedButton before finish so that finish can tell cancel from hide while
 * a download is shown.
 */
package com.iflytek.viafly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.yd.business.operation.entity.RunConfigInfo;
import com.iflytek.yd.business.operation.entity.UpdateInfo;
import com.iflytek.yd.business.operation.entity.UpdateType;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseUpdateDialog;

import unnamed.AppLogger;
import unnamed.DownloadManager;
import unnamed.RunConfigManager;
import unnamed.UpdateHandler;

/**
 * 更新提示框
 */
public final class UpdateDialog extends BaseUpdateDialog {
    /** 启动类型 */
    private int launchType = 0;
    /** 点击的按钮，作为finish时区分的一个条件 */
    private View clickedButton;

    /**
     * sendMessage posts every message through this handler, which is built around this dialog.
     */
    public Handler handler = new UpdateHandler(this);

    
	/** 显示结果 */
	public static void notifyResult(UpdateDialog dialog, int type, int error) {
		// Static forms delegate to the instance method of the same name on the dialog passed in.
		dialog.notifyResult(type, error);
	}

	/** 显示信息 */
	public static void showMessage(UpdateDialog dialog, String message) {
		dialog.showMessage(message);
	}
    
    /**
     * 显示检查更新状态的界面内容
     */
    private void showChecking() {
        // 标题
        titleText.setText(R.string.tip_get_version);
        // Checking state: only the spinner shows, and the single button, labelled cancel, replaces
        // the button pair; clicking it finishes the dialog.
        promptText.setVisibility(View.GONE);
        progressGet.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        // 按钮
        this.mDialogView.getDoubleButtonLayout().setVisibility(View.GONE);
        this.mDialogView.getSingleButton().setVisibility(View.VISIBLE);
        this.mDialogView.getSingleButton().setText(R.string.btn_cancel);
    }

    /**
     * 显示更新提示信息
     */
    private void showUpdatePrompt() {
        // 标题
        titleText.setText(R.string.title_update);
        promptText.setVisibility(View.VISIBLE);
        // Server text wins when it is non-empty; otherwise a default is joined from two string
        // halves, the forced pair for Force and the recommend pair for any other type.
        String info = "";
        if (updateInfo.getUpdateInfo() != null && updateInfo.getUpdateInfo().length() > 0) {
            info = updateInfo.getUpdateInfo();
        }
        else {
            if (updateInfo.getUpdateType() == UpdateType.Force) {
                info = getString(R.string.tip_force_update_head) + getString(R.string.tip_force_update_tail);
            }
            else {
                info = getString(R.string.tip_recommand_update_head) + getString(R.string.tip_recommand_update_tail);
            }
        }
        promptText.setText(info);
        progressGet.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
        // 按钮
        this.mDialogView.getDoubleButtonLayout().setVisibility(View.VISIBLE);
        this.mDialogView.getSingleButton().setVisibility(View.GONE);
        this.mDialogView.getPositiveButton().setText(R.string.btn_update);
        this.mDialogView.getNegativeButton().setText(R.string.cancel);

        // A forced update relabels the negative button as exit, and finish then also sends the
        // force-close broadcast.
        if (updateInfo.getUpdateType() == UpdateType.Force) {
            this.mDialogView.getNegativeButton().setText(R.string.exit);
        }
    }

    @Override
    protected String getDownloadUrl() {
        // A null updateInfo gives a null URL, which onUpdateInfoReceived treats as no update to
        // offer.
        return updateInfo != null ? updateInfo.getDownloadUrl() : null;
    }

    @Override
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        // obtainMessage takes a pooled Message already targeted at this handler, so only the
        // payload fields need setting.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void onUpdateInfoReceived(int errorType, int errorCode, Object info) {
        // instanceof is false for null, so a missing or wrongly typed reply shows the timeout
        // message and leaves updateInfo unchanged.
        if (info == null || !(info instanceof UpdateInfo)) {
            showMessage(getString(R.string.tip_net_timeout_error));
            return;
        }
        updateInfo = (UpdateInfo) info;
        // The prompt needs both a type other than NoNeed and a download URL; if either is missing,
        // the no-update message shows instead.
        if (UpdateType.NoNeed == updateInfo.getUpdateType() || getDownloadUrl() == null) {
            showMessage(getString(R.string.tip_noneed_update));
            return;
        }
        showUpdatePrompt();
    }

	@Override
	protected void checkUpdateVersion() {
		AppLogger.d("ViaFly_BaseUpdateDialog", "checkUpdateVersion type = " + launchType);
		// Type 1 shows the prompt straight from the held updateInfo; type 0 checks the network and
		// then queries; any other type does nothing here.
		if (1 == launchType) {
			showUpdatePrompt();
		} else if (launchType == 0) {
			if (!networkUtil.isNetworkAvailable()) {
				showMessage(getString(R.string.tip_no_network));
			} else {
				showChecking();
				this.updateChecker.checkVersion();
			}
		}
	}

	@Override
	protected void loadDefaultUpdateInfo() {
		updateInfo = new UpdateInfo();
		RunConfigInfo runConfigInfo = RunConfigManager.getInstance().getRunConfigInfo();
		updateInfo.setDownloadUrl(runConfigInfo.getDownloadUrl());
		updateInfo.setUpdateType(runConfigInfo.getUpdateType());
		updateInfo.setUpdateInfo(runConfigInfo.getUpdateInfo());
	}

	@Override
	protected void startDownload() {
		DownloadManager.download(this, getDownloadUrl(), 1);
	}

	@Override
	protected int getDialogFlags() {
		return 12582912;
	}

    @Override
    public void finish() {
        // While the download area shows, the negative button cancels the download; any other way
        // out, such as the hide-download button, only hides it.
        if (downloadLayout.getVisibility() == View.VISIBLE) {
            if (clickedButton == this.mDialogView.getNegativeButton()) {
                cancelDownload();
            }
            else {
                hideDownload();
            }
        }

        // super.finish runs before the force check, so a forced update broadcasts the close action
        // whichever button ended the dialog, hide-download included.
        super.finish();
        // 如果是强制更新
		if (updateInfo.getUpdateType() != null
				&& updateInfo.getUpdateType() == UpdateType.Force) {
            AppLogger.d("ViaFly_BaseUpdateDialog", "finish sendBroadcast ACTION_FORCE_CLOSE ");
		    sendBroadcast(new Intent("com.iflytek.viafly.ACTION_FORCE_CLOSE"));
        }
    }

    @Override
    public void onClick(View v) {
        // 取消更新
        if (v == this.mDialogView.getSingleButton()) {
            finish();
        }
        // 确定
        else if (v == this.mDialogView.getPositiveButton()) {
            // The positive button doubles as update and hide-download and is told apart by its
            // label: with the hide label it closes and finish keeps the download via hideDownload;
            // otherwise it starts the update.
            if (this.mDialogView.getPositiveButton().getText().equals(
                    getString(R.string.btn_hide_download))) {
                clickedButton = this.mDialogView.getPositiveButton();
                finish();
            }
            else {
                startUpdate();
            }
        }
        // 取消或退出
        else if (v == this.mDialogView.getNegativeButton()) {
            // Recorded so that finish cancels a running download rather than hiding it.
            clickedButton = this.mDialogView.getNegativeButton();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getIntent()) {
            // A missing extra keeps the default 0, the online-check path.
            launchType = getIntent().getIntExtra("launch_type", launchType);
        }
    }

    @Override
    protected void setView() {
        // 标题
        titleText = this.mDialogView.getTitleView();
        titleText.setText(R.string.title_update);
        // 内容
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the content once and binds the views that the show methods switch between;
        // nothing else in this class assigns them.
        View msgView = inflater.inflate(R.layout.dlg_update, null);
        promptText = (TextView) msgView.findViewById(R.id.update_text_prompt);
        progressGet = (ProgressBar) msgView.findViewById(R.id.update_progress_get);
        downloadLayout = (LinearLayout) msgView.findViewById(R.id.update_layout_download);
        downloadProgress = (ProgressBar) msgView.findViewById(R.id.update_progress_download);
        downloadLenText = (TextView) msgView.findViewById(R.id.update_text_download_len);
        this.mDialogView.getContentLayout().addView(msgView);
        // 按钮
        this.mDialogView.getPositiveButton().setText(R.string.btn_confirm);
        this.mDialogView.getDoubleButtonLayout().setVisibility(View.VISIBLE);
        this.mDialogView.getSingleButton().setVisibility(View.GONE);
    }
}
