package com.iflytek.localsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Waits for the media scanner to finish the storage refresh and then tells its listener.
 */
public class SdcardRefreshReceiver extends BroadcastReceiver {

	public interface OnRefreshFinishedListener {
		void onFinish();
	}

	private OnRefreshFinishedListener mListener;

	public void setRefreshFinishedListener(OnRefreshFinishedListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction()) && mListener != null) {
			mListener.onFinish();
		}
	}
}
