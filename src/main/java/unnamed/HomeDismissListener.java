/*
 * When the locating progress dialog is dismissed, takes the speech recognition result it holds and
 * passes it to Home for handling.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.Home;

public class HomeDismissListener implements DialogInterface.OnDismissListener {
	final Home home;
	final LocatProgressDialog item;

	public HomeDismissListener(Home home, LocatProgressDialog dialog) {
		this.home = home;
		this.item = dialog;
	}

	@Override
    public void onDismiss(DialogInterface dialog) {
        ViaAsrResult asrResult = item.getAsrResult();
        Home.handleAsrResult(home, asrResult);
    }
}
