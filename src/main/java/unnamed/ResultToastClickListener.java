/*
 * Handles taps on the wake tips icon by showing a short toast that the feature needs phone and
 * headset support.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

class ResultToastClickListener implements View.OnClickListener{
	
	final BluetoothResultView owner;

	ResultToastClickListener(BluetoothResultView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		AppLogger.logDebug("Via_BlueToothResultView", "onclick");
		// A duration of 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(owner.context, "该功能需要机型与耳机支持", 0).show();
	}

}
