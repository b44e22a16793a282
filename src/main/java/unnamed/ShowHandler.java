/*
 * Handler that overrides dispatchMessage, so any message callback or handleMessage is bypassed.
 * Message 0 marks the init layer as shown and hides it on Home. Every message is dropped once Home
 * is finishing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.Home;

public class ShowHandler extends Handler {

	final Home home;

	public ShowHandler(Home home) {
		this.home = home;
	}

	@Override
    public void dispatchMessage(Message msg) {
        if (home.isFinishing()) {
            AppLogger.d("ViaFly_Home", "mShowHandler is finishing.");
            return;
        }
        switch (msg.what) {
        case 0:
            Home.setInitLayerShown(true);
            AppLogger.d("ViaFly_Home", "mShowHandler show OK.");
            Home.hideInitLayerFor(home);
            break;
        default:
            break;
        }
    }
}
