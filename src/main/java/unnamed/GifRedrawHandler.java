/*
 * Redraws a GifView on this handler's thread; any message, whatever its content, only invalidates
 * the view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.push.view.GifView;

public class GifRedrawHandler extends Handler{

    final GifView view;

    public GifRedrawHandler(GifView view) {
        this.view=view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.invalidate();
    }

}
