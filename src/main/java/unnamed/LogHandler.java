/*
 * Runs OperationLogManager's file and upload work on the background looper, one message at a time
 * in arrival order, so these steps never overlap each other. MSG_INIT must be handled first: until
 * initManager assigns owner.operationManager, every other message is discarded rather than
 * requeued.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.yd.util.log.Logging;

final class LogHandler extends Handler {
    final OperationLogManager owner;

    public LogHandler(OperationLogManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // A dropped message is lost. For example, an alarm's MSG_STARTUP that arrives before init
        // never runs.
        if (msg.what != MSG_INIT && owner.operationManager == null) {
            Logging.e(TAG, "Initing. not deal msg:" + msg);
            return;
        }

        switch (msg.what) {
            case MSG_INIT: {
                owner.initManager();
            }
                break;

            case MSG_UPLOG: {
                owner.startUpload();
            }
                break;

            case MSG_STATLOG: {
                owner.flushStatLog();
            }
                break;

            case MSG_STARTUP: {
                owner.flushAndUpload();
            }
                break;

            case MSG_OPLOG: {
                owner.flushOpLog();
            }
                break;

            default: {
                Logging.e(TAG, "error msg:" + msg);
            }
                break;
        }
    }

    /**
     * These values must stay distinct, because handleMessage switches on them and the public post
     * methods send them.
     */
    public static final int MSG_INIT = 0;
    public static final int MSG_UPLOG = 2;
    public static final int MSG_STATLOG = 3;
    public static final int MSG_STARTUP = 1;
    public static final int MSG_OPLOG = 4;
    private static final String TAG = "ViaFly_OperationLogManager";

}
