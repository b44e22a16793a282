/*
 * Supplies HTTP settings for MusicDownLoadHelper's request. It reads the helper's context on every
 * call and takes the host and credentials from the AppEnvironment instance for that context, so
 * they follow its current state.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

class MusicHttpContext implements HttpContext {

    final MusicDownLoadHelper musicDownLoadHelper;

    MusicHttpContext(MusicDownLoadHelper musicDownLoadHelper) {
        this.musicDownLoadHelper = musicDownLoadHelper;
    }

    @Override
    public Context getContext() {
        return musicDownLoadHelper.context;
    }

    @Override
    public HttpHost getHttpHost() {
        return AppEnvironment.getInstance(musicDownLoadHelper.context).getHttpHost();
    }

    @Override
    public UsernamePasswordCredentials getUserPasswordCred() {
        return AppEnvironment.getInstance(musicDownLoadHelper.context).getUserPasswordCred();
    }

}
