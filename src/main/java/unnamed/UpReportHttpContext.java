/*
 * Gives the HTTP layer the owning report helper's Context, plus the host and credentials from
 * AppEnvironment, looked up on each call rather than cached.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * http连接上下文属性
 * 
 */
class UpReportHttpContext implements HttpContext
{
    final MusicUpReportHelper owner;

    UpReportHttpContext(MusicUpReportHelper helper)
    {
        owner = helper;
    }

    @Override
    public Context getContext()
    {
        return owner.context;
    }

    @Override
    public HttpHost getHttpHost()
    {
        return AppEnvironment.getInstance(owner.context).getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred()
    {
        return AppEnvironment.getInstance(owner.context).getUserPasswordCred();
    }
}
