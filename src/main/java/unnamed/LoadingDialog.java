package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning wait dialog shown while a server request runs; back cancels it, and the owner's
 * dismiss listener then cancels the request.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}
