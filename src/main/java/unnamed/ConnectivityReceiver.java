/*
 * Reacts to two system broadcasts for a PlaybackService. A connectivity change refreshes the
 * network proxy through ProxyManager, and a storage eject stops playback when the current item's
 * URL is local. It reads the service's context, settings and current item directly, so the service
 * must set these fields up before broadcasts arrive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
    final PlaybackService service;

    ConnectivityReceiver(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            ProxyManager.getInstance(service.context, service.settings)
                    .updateNetworkProxy();
        }

        if ("android.intent.action.MEDIA_EJECT".equals(action)) {
            String url = null;
            if (service.currentItem != null) {
                url = service.currentItem.getPicUrl();
            }

            // Local files become unavailable when the storage is ejected.
            if (url != null && !url.startsWith("http")
                    && !url.startsWith("rtsp")) {
                service.stop();
            }
        }

    }
}
