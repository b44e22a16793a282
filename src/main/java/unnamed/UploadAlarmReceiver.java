/*
 * Turns the upload alarm broadcast into MSG_STARTUP, so flushAndUpload runs on the log worker
 * thread rather than in onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UploadAlarmReceiver extends BroadcastReceiver {
    final OperationLogManager owner;

    UploadAlarmReceiver(OperationLogManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.handler.sendMessage(owner.handler.obtainMessage(LogHandler.MSG_STARTUP));
    }
}
