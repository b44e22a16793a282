/*
 * Ends the animated dismissal of a CustomAlertDialog: when the dismiss animation finishes it calls
 * superDismiss() to close the window. Start and repeat events are only logged.
 */
package unnamed;

import android.view.animation.Animation;

class CustomAlertDialogAnimationListener implements
		Animation.AnimationListener {

	final CustomAlertDialog dialog;

	CustomAlertDialogAnimationListener(CustomAlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AppLogger.logDebug("CustomAlertDialog", "onAnimationEnd()");

		dialog.superDismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		AppLogger.logDebug("CustomAlertDialog", "onAnimationRepeat()");
	}

	@Override
	public void onAnimationStart(Animation animation) {
		AppLogger.logDebug("CustomAlertDialog", "onAnimationStart()");
	}
}
