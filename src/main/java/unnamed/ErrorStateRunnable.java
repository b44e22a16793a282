/*
 * Posted after a recognition error: it marks recognition as unusable, both in the owner and in the
 * settings, then swaps the mic for the retry and next buttons.
 */
package unnamed;

import android.view.View;

class ErrorStateRunnable implements Runnable {
	
	final BluetoothSpeechView owner;
	
	ErrorStateRunnable(BluetoothSpeechView owner)
	{
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.recognized=false;
		AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_RECOGNITION_USABLE", false);
		owner.titleText.setText("识别失败");
		owner.speechView.setVisibility(View.GONE);
		owner.retryButton.setVisibility(View.VISIBLE);
		owner.nextButton.setVisibility(View.VISIBLE);
	}
	
}
