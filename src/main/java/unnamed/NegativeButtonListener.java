/*
 * Click handler for the negative button of a builder-made dialog. It passes the dialog and
 * AlertDialog.BUTTON_NEGATIVE to the builder's negative callback, if set, and then dismisses the
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
	final CustomAlertDialogBuilder builder;
	final Dialog dialog;

	NegativeButtonListener(CustomAlertDialogBuilder builder, Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog,
					AlertDialog.BUTTON_NEGATIVE);
		}
		dialog.dismiss();
	}
}
