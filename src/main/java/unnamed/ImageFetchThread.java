/*
 * Runs one download on its own thread. It calls the loader's fetchDrawable for the url and sends
 * the result, which may be null, as message 0 to the handler, which delivers it on the handler's
 * own thread.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageFetchThread extends Thread {
    final AsyncImageLoader loader;
    final String url;
    final Handler handler;

    ImageFetchThread(AsyncImageLoader loader, String url, Handler handler) {
        this.loader = loader;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        Drawable d = loader.fetchDrawable(url);
        Message msg = handler.obtainMessage(0, d);
        handler.sendMessage(msg);
    }
}
