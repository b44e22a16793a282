/*
 * Posted when recognition is cancelled: it shows the mic error image, restores the prompt and
 * shows the sentence again.
 */
package unnamed;

import android.view.View;

class CancelStateRunnable implements Runnable {
	
	final BluetoothSpeechView owner;
	
	CancelStateRunnable(BluetoothSpeechView owner)
	{
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.speechView.getMicImage().setCustomBackgound("image.main_button_mic_error", 0);
		owner.titleText.setText("点击麦克风朗读以下语句");
		owner.contentText.setVisibility(View.VISIBLE);
		
	}
	
}
