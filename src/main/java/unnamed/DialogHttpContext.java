/*
 * Adapts a BaseUpdateDialog to the HTTP layer's context interface. The application context comes
 * from the dialog, and host and credentials are read from its resManager on every call, so later
 * requests see changes made there.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.ui.model.activity.BaseUpdateDialog;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public class DialogHttpContext implements HttpContext {

	final BaseUpdateDialog dialog;

	public DialogHttpContext(BaseUpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Context getContext() {
		return dialog.getApplicationContext();
	}

	@Override
	public HttpHost getHttpHost() {
		return dialog.resManager.getHttpHost();
	}

	@Override
	public UsernamePasswordCredentials getUserPasswordCred() {
		return dialog.resManager.getUserPasswordCred();
	}

}
