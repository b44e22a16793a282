/*
 * Content observer that asks the shared WidgetProxyManager to react to a network change on each
 * notification; the Handler given at construction sets the delivery thread. Constructing it also
 * ensures the ApnManager singleton exists for the context.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class ApnObserver extends ContentObserver {
    private ApnManager apnManager;
    
    public ApnObserver(Context context, Handler handler) {
        super(handler);
        this.apnManager = ApnManager.getInstance(context);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        WidgetProxyManager proxyManager = WidgetProxyManager.getInstance();
        // If no WidgetProxyManager instance is available, the change is dropped.
        if(proxyManager != null)
            proxyManager.onNetworkChanged();
        super.onChange(selfChange);
    }

}
