/*
 * Gives the operation manager its proxy host, credentials and Context by reading them from the
 * owning DownloadController on every call instead of caching them.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class ControllerHttpContext implements HttpContext {

    final DownloadController controller;

    ControllerHttpContext(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public HttpHost getHttpHost() {
        return controller.mConfigManager.getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return controller.mConfigManager.getUserPasswordCred();
    }

    @Override
    public Context getContext() {
        // Returns the static context that DownloadController.getInstance stores before it builds
        // the controller.
        return DownloadController.mContext;
    }

}
