/*
 * Runs authentication commands for AuthenticationService on a given looper and counts queued
 * messages, so the service can tell when it is idle. sendWhat raises the count, and
 * dispatchMessage lowers it after each handled message, then asks the service to check whether it
 * can stop. Message codes 0 to 3 start background auth, clear state, start auth with mode 2, or
 * query the result. shutdown clears the queue, quits the looper and makes later sendWhat calls
 * return false.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.viafly.chinamobile.auth.AuthenticationService;

import java.lang.ref.WeakReference;

public final class AuthHandler extends Handler {
    /**
     * Service passed to the static command methods; handleMessage runs them only while serviceRef
     * still resolves.
     */
    final AuthenticationService service;
    // Number of messages sent but not yet dispatched
    private int pendingCount = 0;
    /**
     * Set by shutdown; volatile so that a sender on another thread sees it without locking.
     */
    private volatile boolean stopped = false;
    WeakReference serviceRef;

    public AuthHandler(AuthenticationService service, Looper looper, AuthenticationService authService) {
        super(looper);
        this.service = service;
        serviceRef = new WeakReference(authService);
    }

    /**
     * Synchronized with resetCount and getPendingCount because both senders and the looper thread
     * change the count.
     */
    private synchronized void updateCount(boolean add) {
        if (add) {
            this.pendingCount++;
        } else {
            this.pendingCount--;
        }
        AppLogger.logMessage("ViaFly_AuthenticationService", "add or remove : " + add + ", current count : " + this.pendingCount);
    }

    private synchronized void resetCount() {
        this.pendingCount = 0;
    }

    public boolean hasPendingMessages() {
        return getPendingCount() > 0;
    }

    public final boolean sendWhat(int what) {
        if (stopped) {
            return false;
        }
        // The count is raised before the send, so a dispatch on the looper thread cannot bring it
        // to zero while this message is queued. It is lowered again if the send fails, which
        // happens once the looper is quitting.
        updateCount(true);
        boolean result = super.sendEmptyMessage(what);
        if (!result) {
            updateCount(false);
        }
        return result;
    }

    public void shutdown() {
        clearMessages();
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
        }
        // Set after the looper quits. A send that happens in between still fails, because a
        // quitting looper rejects messages, and its count is rolled back.
        stopped = true;
    }

    public void clearMessages() {
        super.removeCallbacksAndMessages(null);
        resetCount();
    }

    public synchronized int getPendingCount() {
        return this.pendingCount;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The count drops after the message is handled, so the stop check that follows never
        // counts the finished message as pending.
        super.dispatchMessage(msg);
        updateCount(false);
        AuthenticationService serv = (AuthenticationService) serviceRef.get();
        if (serv != null) {
            AuthenticationService.checkServiceStop(serv);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AuthenticationService serv = (AuthenticationService) serviceRef.get();
        if (serv != null) {
            switch (msg.what) {
                case 0:
                    AppLogger.logMessage("ViaFly_AuthenticationService", "MSG_START_AUTH");
                    AuthenticationService.startAuthTaskWith(this.service, 1);
                    return;
                case 1:
                    AppLogger.logMessage("ViaFly_AuthenticationService", "MSG_STOP_AUTH");
                    AuthenticationService.clearState(this.service);
                    return;
                case 2:
                    AppLogger.logMessage("ViaFly_AuthenticationService", "MSG_START_UI_AUTH");
                    AuthenticationService.startAuthTaskWith(this.service, 2);
                    return;
                case 3:
                    AppLogger.logMessage("ViaFly_AuthenticationService", "MSG_QUERY_AUTH");
                    AuthenticationService.queryAuth(this.service);
                    return;
                default:
                    return;
            }
        }
    }
}
