/*
 * Posted with the focus of the last recognition result. Only the focus "telephone" counts as
 * success, which saves the usable flag as true and asks the activity to move on after 2 seconds.
 * Any other focus, including null, shows the same failure screen as an error.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.carmode.bluetooth.BlueToothDetectionActivity;

class RecognitionResultRunnable implements Runnable {
	
	final BluetoothSpeechView owner;
	final String focus;
	
	RecognitionResultRunnable(BluetoothSpeechView owner, String focus)
	{
		this.owner=owner;
		this.focus=focus;
	}

	@Override
	public void run() {
		// 修改麦克风的状态
		owner.speechView.getMicImage().setCustomBackgound("image.main_button_mic", 0);

		// Writing the literal first makes a null focus fall into the failure branch instead of
		// throwing.
		if ("telephone".equals(focus))
		{
			owner.recognized=true;
			owner.titleText.setText("识别成功");
			owner.retryButton.setVisibility(View.GONE);
			owner.nextButton.setVisibility(View.GONE);
			
				AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_RECOGNITION_USABLE", true);
				((BlueToothDetectionActivity)owner.context).sendDelayedMessage(3, 2000L);
			
		}
		else
		{
			owner.recognized=false;
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_RECOGNITION_USABLE", false);
			owner.titleText.setText("识别失败");
			owner.speechView.setVisibility(View.GONE);
			owner.retryButton.setVisibility(View.VISIBLE);
			owner.nextButton.setVisibility(View.VISIBLE);
		}
		
	}
	
}
