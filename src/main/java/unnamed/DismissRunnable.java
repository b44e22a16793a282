/*
 * Runs on the main thread and closes the ToastHelper popup reached through the DelayedDismiss, but
 * only while it is still showing.
 */
package unnamed;

/**
 * 关闭Runnable
 */
class DismissRunnable implements Runnable {
	final DelayedDismiss lisHolder;

	DismissRunnable(DelayedDismiss lisHolder) {
		this.lisHolder = lisHolder;
	}

	@Override
	public void run() {
		if(lisHolder.holder.popupWindow.isShowing())
			lisHolder.holder.popupWindow.dismiss();
	}
}
