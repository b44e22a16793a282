/*
 * Runs the dialog's search steps on its looper: message 0 changes the text and starts the text
 * search, 1 and 2 dismiss, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.R;

class LocatProgressHandler extends Handler {
    final LocatProgressDialog owner;

    LocatProgressHandler(LocatProgressDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void dispatchMessage( Message message ) {
        switch (message.what) {
        case 0:
            owner.setMessage(owner.context.getString(R.string.location_research_title));
            owner.startTextSearch();
            break;
        case 1:
        case 2:
            AppLogger.d("ViaFly_LBS_LocatProgressDialog", "startTextSearch finish");
            owner.dismiss();
            break;
        }
    }
}
