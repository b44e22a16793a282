/*
 * Click handler for the positive button of a builder-made dialog. It passes the dialog and
 * AlertDialog.BUTTON_POSITIVE to the builder's positive callback, if set, and then dismisses the
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class PositiveButtonListener implements View.OnClickListener {

	final CustomAlertDialogBuilder builder;
	final Dialog dialog;

	PositiveButtonListener(CustomAlertDialogBuilder builder, Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (builder.positiveListener != null) {
			builder.positiveListener.onClick(dialog,
					AlertDialog.BUTTON_POSITIVE);
		}
		dialog.dismiss();
	}
}
