package unnamed;

import android.os.Message;
import android.os.SystemClock;

import com.iflytek.viafly.push.view.GifView;

/**
 * Plays the decoded frames of the given view until the view stops running or its frame handler is
 * gone. The thread exits at once if no decoder is set.
 */
public class GifPlayThread extends Thread {

	public GifPlayThread(GifView giv) {
		super();
		this.gifView = giv;
	}

	final GifView gifView;

	@Override
	public void run() {
		if (GifView.getDecoder(gifView) == null)
			return;
		while (GifView.isRunning(gifView)) {
			if (!GifView.isPaused(gifView)) {
				FrameNode node = GifView.getDecoder(gifView).nextFrame();
				GifView.assignFrame(gifView, node.image);

				long delay = node.delay;
				if (GifView.getFrameHandler(gifView) != null) {
					Message msg = GifView.getFrameHandler(gifView).obtainMessage();
					// The message is sent only after assignFrame, so the frame is already stored when
					// the handler runs. The thread then sleeps for that frame's own delay.
					GifView.getFrameHandler(gifView).sendMessage(msg);
					SystemClock.sleep(delay);
				} else {
					return;
				}
			} else {
				// paused: poll again shortly
				SystemClock.sleep(10);
			}
		}

	}
}
