/*
 * Runs the shared part of an update dialog and leaves the update logic to a subclass. onCreate
 * gets AppEnvironment, builds an OperationManager from httpContext, the app config and the OSSP
 * URL, and then calls prepareData and startUpdateFlow on the subclass. Operation callbacks reach
 * this class through onResult and are passed on to the subclass's handleResult. The subclass
 * switches the shared views between states with showTip and showErrorTip. The activity finishes
 * itself whenever it stops.
 */
package com.iflytek.viafly.ui.model.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.yd.business.operation.entity.DownResInfo;
import com.iflytek.yd.business.operation.entity.UpdateInfo;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import unnamed.AppEnvironment;
import unnamed.DialogHttpContext;
import unnamed.DownloadController;
import unnamed.ServerUrls;

/**
 * Base for update dialogs. Subclasses supply prepareData, startUpdateFlow and handleResult, and get the
 * clicks of all three footer buttons that initData registers.
 */
public abstract class BaseUpdateDialog extends BaseDialog implements OnOperationResultListener {
	protected DownResInfo downResInfo;// 下载任务的信息
	protected UpdateInfo updateInfo;
	public AppEnvironment resManager;
	protected OperationManager operationManager;// 相关的更新操作
	/**
	 * Built when the instance is constructed, with this dialog as its argument, so it already
	 * exists when onCreate passes it to OperationManagerFactory.
	 */
	protected HttpContext httpContext = new DialogHttpContext(this);
	/**
	 * 同样作为调整UI
	 */
	protected TextView titleView;// 对话框标题
	protected TextView tipView;// 文字提示
	protected ProgressBar progressBar;// 进度条
	protected LinearLayout contentLayout;// 更新内容提示布局
	protected TextView summaryView;// 应用程序更新内容简介
	protected ImageView leftIconView;// 图标
	protected ImageView rightIconView;// 图标

	/**
	 * Set to true only by showErrorTip for code 900. Nothing in this class ever resets it or reads
	 * it.
	 */
	protected boolean netErrorShown;// 弹出网络错误
	protected boolean cancelled = false;

	protected abstract void prepareData();

	protected abstract void startUpdateFlow();

	protected abstract void handleResult(int operation, int errorCode,
			int errorType, Object result);

	/**
	 * Replaces the progress bar and the update-content layout with a plain message. It also turns
	 * the footer into one button, relabelled to confirm.
	 */
	protected void showTip(String text) {
		tipView.setVisibility(View.VISIBLE);
		tipView.setText(text);
		progressBar.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		mDialogView.getFootLevel2Bar().setVisibility(View.GONE);
		mDialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
		mDialogView.getSingleCancelButton().setText(R.string.btn_confirm);
	}

	/**
	 * @param errorCode
	 *            从operation回调中得到的api error code
	 */
	protected void showErrorTip(int errorCode) {
		// The body switches to the tip view before the code is checked. For a code other than 900,
		// 801801 or 801802, the tip text and the footer buttons stay as they were.
		tipView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		// Code 900 shows the tip_check_net_err text and a two-button footer, with settings on the
		// left and cancel on the right.
		if (errorCode == 900) {
			netErrorShown = true;
			tipView.setText(getString(R.string.tip_check_net_err));
			mDialogView.getSingleCancelButton().setVisibility(View.GONE);
			mDialogView.getFootLevel2Bar().setVisibility(View.VISIBLE);
			mDialogView.getLeftButton().setVisibility(View.VISIBLE);
			mDialogView.getRightButton().setVisibility(View.VISIBLE);
			mDialogView.getLeftButton().setText(
					getString(R.string.btn_setting));
			mDialogView.getRightButton()
					.setText(getString(R.string.btn_cancel));
		} else if (errorCode == 801801) {
			// Codes 801801 and 801802 both end with only the single confirm button. They differ
			// only in the tip text: tip_no_sdcard or tip_sdcard_no_space.
			tipView.setText(getString(R.string.tip_no_sdcard));
			mDialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
			mDialogView.getLeftButton().setVisibility(View.GONE);
			mDialogView.getRightButton().setVisibility(View.GONE);
			mDialogView.getSingleCancelButton().setText(
					getString(R.string.btn_confirm));
		} else if (errorCode == 801802) {
			tipView.setText(getString(R.string.tip_sdcard_no_space));
			mDialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
			mDialogView.getLeftButton().setVisibility(View.GONE);
			mDialogView.getRightButton().setVisibility(View.GONE);
			mDialogView.getSingleCancelButton().setText(
					getString(R.string.btn_confirm));
		}
	}

	@Override
	protected void initData() {
		// All three footer buttons are routed to this activity's onClick, so a subclass must tell
		// them apart by view identity.
		mDialogView.getSingleCancelButton().setOnClickListener(this);
		mDialogView.getRightButton().setOnClickListener(this);
		mDialogView.getLeftButton().setOnClickListener(this);
	}

	protected int mapResultCode(int resultCode) {
		// Delegates to the DownloadController singleton for this context and returns its download
		// status for the given code.
		return DownloadController.getInstance(this).queryDownloadStatus(
				resultCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resManager = AppEnvironment.getInstance(getApplicationContext());
		// The manager reports back to this dialog as its OnOperationResultListener.
		operationManager = OperationManagerFactory.newInstance(this,
				httpContext, resManager.getAppConfig(), ServerUrls.getOsspUrl());// 相关的更新操作
		// Data is prepared before the background is set and before startUpdateFlow runs.
		prepareData();
		getWindow().setBackgroundDrawable(
				ThemeManager.getInstance().getDrawable(
						"image.setting_item_normal", 0));
		startUpdateFlow();
	}

	@Override
	public void onResult(int operation, OperationInfo result, long userData,
			int report) {
		// Passes a fixed first argument of 1 to handleResult, then the callback's operation and
		// report values, then the OperationInfo.
		handleResult(1, operation, report, result);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means the dialog never survives being moved to the background.
		finish();
	}
}
