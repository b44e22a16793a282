/*
 * Carries one request's callback, url, tag and position back to the thread that created the
 * handler. When a message arrives, it passes message.obj as the Drawable to onImageLoaded.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
    final AsyncImageLoader loader;
    final ImageLoadCallback callback;
    final String url;
    final String tag;
    final int position;

    ImageLoadHandler(AsyncImageLoader loader, ImageLoadCallback callback, String url, String tag, int position) {
        this.loader = loader;
        this.callback = callback;
        this.url = url;
        this.tag = tag;
        this.position = position;
    }

    @Override
    public void handleMessage(Message message) {
        // message.what is not checked, so every message delivered here triggers the callback.
        callback.onImageLoaded((Drawable) message.obj, url, tag, position);
    }
}
