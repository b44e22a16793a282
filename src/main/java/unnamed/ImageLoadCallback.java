/*
 * Receives a loaded image, null when loading failed, together with its url, tag and list position.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 回调接口
 */
public interface ImageLoadCallback {
    void onImageLoaded(Drawable imageDrawable, String url, String key, int position);
}
