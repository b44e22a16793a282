/*
 * Downloads an image on a background thread and hands it back through a callback. loadDrawable
 * wraps the callback, url, tag and position in an ImageLoadHandler, then starts an
 * ImageFetchThread. That thread calls fetchDrawable and posts the result as message 0 to the
 * handler, which calls onImageLoaded. The Drawable passed on is null when the url is null or
 * malformed, or when the stream cannot be read or decoded.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图像的异步加载：在后台线程中从url下载图片，完成后通过回调返回。
 */
public class AsyncImageLoader {

    public AsyncImageLoader() {

    }

    /**
     * 提取对应的图像。
     * 
     * @param url   超链接
     * @return      Drawable
     */
    final Drawable fetchDrawable(String url) {
        InputStream is = null;
        Drawable d = null;
        if(url != null) {
            try {
                is = (InputStream) new URL(url).getContent();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(is != null) {
                // createFromStream returns null when the bytes cannot be decoded, so d can stay
                // null even after a stream was opened.
                d = Drawable.createFromStream(is, "src");
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            AppLogger.debug("skin_AsyncImageLoader", "loadImageFromUrl:" + d);
        }
        return d;
    }

    /**
     * 从url中加载图片
     * @param tag           键名
     * @param url           url
     * @param position       位置
     * @param callback      回调接口
     * @return 总是返回null，图片通过回调返回
     */
    public Drawable loadDrawable(final String tag, final String url, final int position,
            final ImageLoadCallback callback) {
        AppLogger.debug("skin_AsyncImageLoader", "loadDrawable tag=" + tag + " url=" + url + " pos="
                + position);

        // The handler binds to the Looper of the calling thread, so this method must be called on
        // a thread that has one, and the callback later runs on that same thread.
        final ImageLoadHandler handler = new ImageLoadHandler(this, callback, url, tag, position);

        new ImageFetchThread(this, url, handler).start();
        return null;
    }
}
