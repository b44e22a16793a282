/*
 * Posted while waiting for a result: it sets the owner's title to "recognizing".
 */
package unnamed;

class RecognizingRunnable implements Runnable {
	
	final BluetoothSpeechView owner;
	
	RecognizingRunnable(BluetoothSpeechView owner)
	{
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.titleText.setText("正在识别...");
		
	}
	
}
