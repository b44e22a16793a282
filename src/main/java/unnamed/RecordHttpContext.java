/*
 * Supplies the HTTP layer with context for a RecordFeedBackDialog: its application context, plus
 * host and credentials. The host and credentials are fetched on each call from the dialog's
 * resource manager through the static getResourceManager accessor.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.ui.model.activity.RecordFeedBackDialog;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public class RecordHttpContext implements HttpContext {

	final RecordFeedBackDialog dialog;

	public RecordHttpContext(RecordFeedBackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Context getContext() {
		return this.dialog.getApplicationContext();
	}

	@Override
	public HttpHost getHttpHost() {
		return RecordFeedBackDialog.getResourceManager(dialog).getHttpHost();
	}

	@Override
	public UsernamePasswordCredentials getUserPasswordCred() {
		return RecordFeedBackDialog.getResourceManager(dialog).getUserPasswordCred();
	}
}
