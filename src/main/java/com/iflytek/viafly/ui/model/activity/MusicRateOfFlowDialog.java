/*
 * Asks whether to play music while on a mobile network. The playlist index comes from the
 * EXTRA_INDEX intent extra and defaults to 0. The left button stops playback, and the right button
 * plays that index if the playlist holds it. Either button closes the dialog.
 */
package com.iflytek.viafly.ui.model.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.iflytek.viafly.skin.customView.XTextView;

import java.util.ArrayList;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.MusicPluginManager;

public final class MusicRateOfFlowDialog extends BaseDialog {
	/**
	 * Set in onCreate from EXTRA_INDEX, and read only when the right button is clicked.
	 */
	private int index;	// 当前播放对象在歌单中的索引
	private TextView messageView;	// 消息显示

	/*
	 * (non-Javadoc)
	 * @see com.iflytek.viafly.ui.model.activity.BaseDialog#initViews()
	 */
	@Override
	protected void initViews() {
		mDialogView.getMainTitle().setText("流量提醒");
		
		messageView = new XTextView(this);
		// 20 dp is converted to pixels, so the horizontal padding scales with screen density.
		int padding = AndroidUtils.dpToPx(this, 20.0F);
		messageView.setPadding(padding, 0, padding, 0);
		messageView.setText("正在使用移动网络，可能会产生流量费用，是否播放？");
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);	// 固定流量提醒消息字体

		mDialogView.getBodyLayout().addView(messageView);
		// Hides the single button and shows the two-button bar used by onClick.
		mDialogView.getSingleCancelButton().setVisibility(View.GONE);
		mDialogView.getFootLevel2Bar().setVisibility(View.VISIBLE);
		mDialogView.getLeftButton().setText("停止");
		mDialogView.getRightButton().setText("播放");
	}

	/*
	 * (non-Javadoc)
	 * @see com.iflytek.viafly.ui.model.activity.BaseDialog#initData()
	 */
	@Override
	protected void initData() {
		mDialogView.getLeftButton().setOnClickListener(this);
		mDialogView.getRightButton().setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.iflytek.viafly.ui.model.activity.BaseDialog#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		AppLogger.logDebug("ViaFly_MusicRateOfFlowDialog", "-------->> onClick()");
		MusicPluginManager musicManager = MusicPluginManager.getInstance();
		if (v == mDialogView.getLeftButton()) {
			musicManager.stop();
		}
		if (v == mDialogView.getRightButton()) {
			ArrayList playlist = musicManager.getPlaylistState().getSongList();
			// Bounds check against the current playlist. With 3 songs, indices 0 to 2 are played
			// and index 3 is skipped. With an empty playlist, size minus 1 is -1, so even index 0
			// is skipped.
			if (index <= playlist.size() - 1) {
				musicManager.playIndex(index);
			}
		}
		// Runs after either button, so the dialog closes whether or not anything was played.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * @see com.iflytek.viafly.ui.model.activity.BaseDialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug("ViaFly_MusicRateOfFlowDialog", "------------->> onCreate()");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Read after super.onCreate. Button clicks can only come later, so index is set before
		// onClick ever reads it.
		index = intent.getIntExtra("EXTRA_INDEX", 0);
	}
}
