/*
 * Receives the handler binder for a DownloadService and stores it on the service under the
 * service's lock. On connect it also calls notify, waking a DownloadHandler that is waiting in
 * handleMessage for the binder; on disconnect the binder is set back to null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.viafly.download.impl.DownloadService;
import com.iflytek.yd.download.AbsDownloadHandlerBinder;
import com.iflytek.yd.util.log.Logging;

public class HandlerServiceConnection implements ServiceConnection {
    final DownloadService service;

    public HandlerServiceConnection(final DownloadService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        Logging.d(DownloadService.logTag, "HandlerServiceConnection has connected");
        synchronized (DownloadService.getLock(this.service)) {
            DownloadService.setBinder(this.service, (AbsDownloadHandlerBinder) binder);
            // notify wakes a single waiter, which must hold the same lock object that
            // DownloadHandler waits on.
            DownloadService.getLock(this.service).notify();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        // Cleared without taking the lock, so a waiting handler is not woken; it sees null again
        // after its timeout.
        DownloadService.setBinder(this.service, null);
    }
}
