package unnamed;

import android.content.Context;

import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.viafly.settings.ui.SubSettingActivityNewsCategory;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * HTTP settings for the news channel request: the application context, and the current access
 * point's proxy and login read on every call.
 */
public class CategoryHttpContext implements HttpContext {

    final SubSettingActivityNewsCategory activity;

    public CategoryHttpContext(SubSettingActivityNewsCategory activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity.getApplicationContext();
    }

    public HttpHost getHttpHost() {
        return AppEnvironment.getInstance(getContext()).getHttpHost();
    }

    public UsernamePasswordCredentials getUserPasswordCred() {
        return AppEnvironment.getInstance(getContext()).getUserPasswordCred();
    }
}
