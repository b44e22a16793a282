/*
 * Records a spoken feedback message and uploads it with the intent's feedback type, text and
 * contact. onCreate sets up the operation manager and a wake lock, creates the recorder, and
 * starts recording on a new thread through RecordStartRunnable. Recorder callbacks and the upload
 * result are posted to handler as messages 0, 1 and 2, and the public methods let outside code
 * drive the UI. The view moves through four states: progress while starting or sending, a wave
 * image with record-ok and cancel, an error with retry and cancel, and an info message with
 * confirm. Stopping the activity cancels the upload, deletes the recording and finishes.
 */
package com.iflytek.viafly.ui.model.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import unnamed.AndroidUtils;
import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.RecordFeedBackHandler;
import unnamed.RecordHttpContext;
import unnamed.RecordStartRunnable;
import unnamed.RecorderListener;
import unnamed.ServerUrls;
import unnamed.SoundRecorderPlayer;

/**
 * 录音功能的UI模块。 所需要做的应该是:弹出后的入口阶段，录音阶段，提交录音阶段以及完成阶段(或者失败阶段）
 * 
 */
public final class RecordFeedBackDialog extends BaseDialog implements OnOperationResultListener, RecorderListener {
	private ProgressBar progressBar;
	private TextView promptView; // 描述文字
	private TextView titleView;
	private ImageView waveImageView; // 录音动画
	/**
	 * Five wave images, indexed from 0 to 4 by updateRecordUI. They are loaded by the field
	 * initializer when the instance is constructed, so themeManager is used as it stands at that
	 * point.
	 */
	private Drawable[] waveDrawables = { themeManager
			.getDrawable("image.dlg_wave0", 0),
			themeManager.getDrawable("image.dlg_wave1", 0),
			themeManager.getDrawable("image.dlg_wave2", 0),
			themeManager.getDrawable("image.dlg_wave3", 0),
			themeManager.getDrawable("image.dlg_wave4", 0) };
	private HttpContext httpContext = new RecordHttpContext(this);

	/**
	 * Receives message 0 from onResult, message 1 from onStateChanged, and message 2, carrying an
	 * error string, from onError.
	 */
	public Handler handler = new RecordFeedBackHandler(this);

	private AppEnvironment resManager;
	private OperationManager operationManager;// 相关的更新操作
	private PowerManager.WakeLock wakeLock; // 唤醒锁
	private SoundRecorderPlayer recordManager; // 录音相关管理
	/**
	 * The default of 4 matches the default used when reading the ext_type extra.
	 */
	private int feedbackType = 4; // 反馈消息类型
	private String feedbackInfo; // 反馈消息内容
	private String contact; // 反馈人联系联系方式

	/**
	 * These static helpers give outside code, such as the handler and runnable classes, access to
	 * private state and actions through a dialog instance.
	 */
	public static void doSubmit(RecordFeedBackDialog dialog) {
		dialog.submitFeedback();
	}

	public static AppEnvironment getResourceManager(RecordFeedBackDialog dialog) {
		return dialog.resManager;
	}

	public static SoundRecorderPlayer getRecordManager(RecordFeedBackDialog dialog) {
		return dialog.recordManager;
	}

	public static void showSendingState(RecordFeedBackDialog dialog) {
		dialog.showSendingState();
	}

	/**
	 * The left button's label becomes the retry text, which is how onClick recognises a retry.
	 */
	private void showError(String text) {
		promptView.setVisibility(View.VISIBLE);
		promptView.setText(text);
		waveImageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mDialogView.getSingleCancelButton().setVisibility(View.GONE);
		mDialogView.getFootLevel2Bar().setVisibility(View.VISIBLE);
		mDialogView.getLeftButton().setText(R.string.btn_suggest_submit_retry);
		mDialogView.getRightButton().setText(R.string.btn_cancel);
	}

	private void showInfo(String text) {
		promptView.setVisibility(View.VISIBLE);
		promptView.setText(text);
		waveImageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mDialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
		mDialogView.getSingleCancelButton().setText(R.string.btn_confirm);
		mDialogView.getFootLevel2Bar().setVisibility(View.GONE);
	}

	/**
	 * Shows only the progress bar and the single button. Pressing that button finishes the
	 * activity, and onStop then cancels the upload.
	 */
	private void showSendingState() {
		promptView.setVisibility(View.GONE);
		waveImageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		mDialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
		mDialogView.getFootLevel2Bar().setVisibility(View.GONE);
	}

	/**
	 * 录音内容提交
	 */
	private void submitFeedback() {
		// Extras that are missing leave these fields null. They are sent as empty strings instead.
		if (feedbackInfo == null) {
			feedbackInfo = "";
		}
		if (contact == null) {
			contact = "";
		}
		// Uses the recorder's output file path, so a recording must exist before this is called.
		operationManager.feedBackRecord(feedbackType, feedbackInfo, contact,
				recordManager.getOutputFile().getAbsolutePath());
	}

	@Override
	protected void initViews() {
		titleView = mDialogView.getMainTitle();
		titleView.setText(R.string.tip_suggestion);
		titleView.setGravity(Gravity.CENTER);
		// Inflated without a parent and added to the body explicitly on the next lines.
		View bodyView = getLayoutInflater().inflate(
				R.layout.viafly_dlg_record_feedback, null);

		promptView = (TextView) bodyView.findViewById(R.id.feedback_text_prompt);
		waveImageView = (ImageView) bodyView.findViewById(R.id.feedback_image_wav);
		progressBar = (ProgressBar) bodyView.findViewById(R.id.feedback_progress_put);
		mDialogView.getBodyLayout().addView(bodyView);

		// 默认录制按钮不显示
		waveImageView.setVisibility(View.GONE);
		// Starts in the progress state until updateRecordUI switches the view to the wave image.
		progressBar.setVisibility(View.VISIBLE);
		mDialogView.getFootLevel2Bar().setVisibility(View.GONE);
		mDialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
		mDialogView.getDialogLayout().setMinimumHeight(AndroidUtils.dpToPx(this, 290.0F));
	}

	@Override
	protected void initData() {
		mDialogView.getSingleCancelButton().setOnClickListener(this);
		mDialogView.getRightButton().setOnClickListener(this);
		mDialogView.getLeftButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mDialogView.getLeftButton()) {
			// The action depends on the left button's current label, because one button serves
			// both the recording state and the error state.
			if (getString(R.string.btn_suggest_record_ok).equals(
					mDialogView.getLeftButton().getText())) {
				// Recording is stopped before submitting, so the file being uploaded is complete.
				recordManager.stopRecording();
				submitFeedback();
				showSendingState();
			} else if (getString(R.string.btn_suggest_submit_retry).equals(
					mDialogView.getLeftButton().getText())) {
				submitFeedback();
				showSendingState();
			}
		} else if (v == mDialogView.getRightButton()) {
			finish();
		} else if (v == mDialogView.getSingleCancelButton()) {
			finish();
		}
	}

	/**
	 * dialog启动时候的动作，初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resManager = AppEnvironment.getInstance(getApplicationContext());
		operationManager = OperationManagerFactory.newInstance(this, httpContext,
				resManager.getAppConfig(), ServerUrls.getOsspUrl());
		// The lock keeps the screen on but dimmed. It is acquired in onStateChanged when the state
		// is 1 and released for any other state.
		wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");
		getWindow().setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
				"image.setting_item_normal", 0));

		// Sets feedbackType, feedbackInfo and contact from the intent's ext_type, ext_info and
		// ext_contact extras; ext_type defaults to 4.
		if (getIntent() != null) {// 传递过来的文本信息
			feedbackType = getIntent().getIntExtra("ext_type", 4);
			feedbackInfo = getIntent().getStringExtra("ext_info");
			contact = getIntent().getStringExtra("ext_contact");
		}

		recordManager = new SoundRecorderPlayer();
		// The listener is set before the recording thread starts, so the first state callbacks
		// reach this dialog.
		recordManager.setListener(this);

		// 在线程中开启录音
		RecordStartRunnable run = new RecordStartRunnable(this);
		new Thread(run).start();
	}

	/**
	 * Shows a message with only the single button, and hides the wave image and the progress bar.
	 */
	public void showText(String text) {
		promptView.setVisibility(View.VISIBLE);
		promptView.setText(text);
		waveImageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mDialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
		mDialogView.getFootLevel2Bar().setVisibility(View.GONE);
	}

	public void updateRecordUI() {
		// Switches the layout to the recording state only the first time. Later calls find the
		// wave image already visible and only swap its drawable.
		if (waveImageView.getVisibility() != View.VISIBLE) {
			promptView.setVisibility(View.GONE);
			waveImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			mDialogView.getSingleCancelButton().setVisibility(View.GONE);
			mDialogView.getFootLevel2Bar().setVisibility(View.VISIBLE);
			mDialogView.getLeftButton().setText(R.string.btn_suggest_record_ok);
			mDialogView.getRightButton().setText(R.string.btn_cancel);
		}

		int maxValue = recordManager.getAmplitude();
		// Scales the amplitude onto levels 0 to 4. For example, 16384 gives 16384 × 4 / 32768 =
		// 2.0, which is level 2, and 32767 gives about 3.9999, which rounds to level 4.
		int level = Math.round(maxValue * 4.0f / 32768.0f);
		AppLogger.logDebug("ViaFly_RecordFeedBackDialog", "updateRecordUI max=" + maxValue + " index " + level);
		// Keeps the index inside the array. An amplitude of 40000 gives about 4.88, which rounds
		// to 5 and is clamped to 4.
		if (level >= waveDrawables.length) {
			level = waveDrawables.length - 1;
		}
		waveImageView.setBackgroundDrawable(waveDrawables[level]);
	}

	/**
	 * 封装的录音接口的回调
	 */
	@Override
	public void onStateChanged(int state) {
		AppLogger.logDebug("ViaFly_RecordFeedBackDialog", "onStateChanged " + state);
		// State 1 acquires the wake lock and posts message 1. Any other state releases the lock if
		// it is held and drops any pending message 1.
		if (state == 1) {
			wakeLock.acquire();
			handler.sendEmptyMessage(1); // 录音有声音变化
			if (recordManager.getOutputFile() != null) {
				AppLogger.logDebug("ViaFly_RecordFeedBackDialog", "RECORDING_STATE "
						+ recordManager.getOutputFile().getAbsolutePath());
			}
		} else {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			handler.removeMessages(1);
		}
	}

	/**
	 * 封装的录音接口的回调(录音出错的时候处理)
	 */
	@Override
	public void onError(int error) {
		AppLogger.logDebug("ViaFly_RecordFeedBackDialog", "onStateChanged " + error);
		// Error 1 uses the tip_suggestion_record_error_sdcard text. Every other code keeps the
		// internal-error text.
		String errorString = getString(R.string.tip_suggestion_record_error_internal);
		switch (error) {
		case 1:
			errorString = getString(R.string.tip_suggestion_record_error_sdcard);
			break;
		default:
		}
		// Pending message 1 is removed first, so no recording-state message is still queued behind
		// the error.
		handler.removeMessages(1);
		handler.sendMessage(handler.obtainMessage(2, errorString));
	}

	/**
	 * 供外面Handler调用 onResult回调
	 */
	public void onSendResult(int error, int report, Object resultObj) {
		AppLogger.logDebug("ViaFly_RecordFeedBackDialog", "onResult BLC errorCode=" + error + " " + resultObj);
		// A missing result is shown as a no-network error with a retry button.
		if (resultObj == null) {
			showError(getString(R.string.tip_suggestion_send_no_net));
			return;
		}
		BasicInfo result = (BasicInfo) resultObj;
		// On success the confirm-only info state is shown. Otherwise the server's description is
		// shown if there is one, or the send_net_err text if not, with a retry button.
		if (result != null && result.isSuccessful()) {
			showInfo(getString(R.string.tip_suggestion_sendsucc));
		} else {
			String tip = getString(R.string.tip_suggestion_send_net_err);
			if (result != null && result.getDesc() != null) {
				tip = result.getDesc();
			}
			showError(tip);
		}
	}

	@Override
	public void onResult(int operationType, OperationInfo result, long userData,
			int report) {
		// Posts message 0, with the operation type in arg1, the report in arg2 and the result as
		// obj, for the handler to process.
		handler.sendMessage(handler.obtainMessage(0,
				operationType, report, result));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any upload in progress and deletes the recording file before finishing, so
		// nothing carries on after the dialog is gone.
		operationManager.cancel();
		recordManager.deleteRecording();
		finish();
	}
}
