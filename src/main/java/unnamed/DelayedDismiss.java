/*
 * Blocks the thread it runs on, then posts a DismissRunnable to the main looper so the holder's
 * popup closes on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时关闭任务
 */
class DelayedDismiss implements Runnable {
	final int times;
	final ToastHelper holder;

	DelayedDismiss(ToastHelper holder, int times) {
		this.holder = holder;
		this.times = times;
	}

	@Override
	public void run() {
		// Sleeps times × 100 ms in total, so 20 gives about 2 s. An interrupt only cuts one sleep
		// short, and the loop goes on.
		for (int i = 0; i < times; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		new Handler(Looper.getMainLooper()).post(new DismissRunnable(this));
	}
}
