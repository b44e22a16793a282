/*
 * Handles the close button of a builder-made alert dialog. It runs the builder's close callback,
 * if one is set, with an empty string as the button value, and then dismisses the dialog.
 */
package unnamed;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

	final CustomAlertDialogBuilder builder;
	final CustomAlertDialog dialog;

	CloseButtonListener(CustomAlertDialogBuilder builder,
			CustomAlertDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (builder.closeListener != null) {
			builder.closeListener.onClick(dialog, "");
		}
		dialog.dismiss();
	}
}
