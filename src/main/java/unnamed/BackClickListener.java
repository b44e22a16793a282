/*
 * Closes the screen that hosts a Bluetooth view when its close button is tapped, by finishing the
 * view's context as an Activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BluetoothBaseView fView;

    BackClickListener(BluetoothBaseView view) {
        fView = view;
    }

    @Override
    public void onClick(View v) {
        AppLogger.logInfo("Via_BlueToothBaseView", "bluetooth_close onclick");
        ((Activity) fView.context).finish();
    }
}
