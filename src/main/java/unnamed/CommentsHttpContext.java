/*
 * Gives the HTTP layer the comments activity as its context. Host and credentials come from the
 * application-wide environment, which is looked up through the application context on every call
 * instead of being cached.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.restaurant.ui.CommentsActivity;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public class CommentsHttpContext implements HttpContext {
    final CommentsActivity activity;

    public CommentsHttpContext(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public HttpHost getHttpHost() {
        return AppEnvironment.getInstance(activity.getApplicationContext())
                .getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return AppEnvironment.getInstance(activity.getApplicationContext())
                .getUserPasswordCred();
    }
}
