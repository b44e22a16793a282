/*
 * Click handler for the neutral button of a builder-made dialog. It passes the dialog and
 * AlertDialog.BUTTON_NEUTRAL to the builder's neutral callback, if set, and then dismisses the
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class NeutralButtonListener implements View.OnClickListener {

	final CustomAlertDialogBuilder builder;
	final Dialog dialog;

	NeutralButtonListener(CustomAlertDialogBuilder builder, Dialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (builder.neutralListener != null) {
			builder.neutralListener.onClick(dialog,
					AlertDialog.BUTTON_NEUTRAL);
		}
		dialog.dismiss();
	}
}
