/*
 * Supplies the HTTP layer with the request helper's context, plus the host and credentials that
 * AppEnvironment holds for that context. The host and credentials are looked up again on every
 * call instead of being stored.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class CarModeHttpContext implements HttpContext
{

    CarModeHttpContext(CarModeRequestHelper EnclosingRequestHelper)
    {
        requestHelper = EnclosingRequestHelper;
    }

    public Context getContext()
    {
        return requestHelper.context;
    }

    public HttpHost getHttpHost()
    {
        return AppEnvironment.getInstance(requestHelper.context).getHttpHost();
    }

    public UsernamePasswordCredentials getUserPasswordCred()
    {
        return AppEnvironment.getInstance(requestHelper.context).getUserPasswordCred();
    }

    final CarModeRequestHelper requestHelper;
}
