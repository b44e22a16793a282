/*
 * Front end for song info requests. It owns a MusicBusinessRequest wired to a MusicHttpContext and
 * a MusicResultListener, both of which point back to this helper. sendDownLoadRequest checks the
 * network, points the request at the given URL and sends the app, device and token fields. The
 * reply reaches the MusicDownLoadCallback through MusicResultListener, and cancelRequest stops the
 * same request object.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

public class MusicDownLoadHelper {

    /**
     * Package-private so MusicResultListener and MusicHttpContext can read callback and context
     * while a request runs.
     */
    MusicDownLoadCallback callback;
    Context context;
    private MusicBusinessRequest request;
    private AppEnvironment networkManager;
    private String songInfoUrl = MusicServerUrl.command("SongInfo");
    /**
     * Field initializers run before the constructor body, so both objects exist when the request
     * is built. They read context and callback only when called, after these fields are set.
     */
    private HttpContext httpContext = new MusicHttpContext(this);
    private OnOperationResultListener operationListener = new MusicResultListener(this);

    public MusicDownLoadHelper(Context context,
            MusicDownLoadCallback callback) {
        super();
        this.callback = callback;
        this.context = context;
        request = new MusicBusinessRequest(operationListener,
                httpContext, songInfoUrl);
        networkManager = AppEnvironment.getInstance(this.context);
    }


    /**
     * Shows a no-network toast and returns false when MusicManager reports no network.
     */
    private boolean checkNetwork() {
        if (!MusicManager.isNetworkAvailable(this.context)) {
        	Toast.makeText(this.context, this.context.getString(R.string.music_nonet_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    public void setServerUrl(String serverUrl) {
        if (request != null) {
            request.setBaseUrl(serverUrl);
        }
    }
    
    /**
     * Returns true once the request is handed off, not when it succeeds; false means there was no
     * network and nothing was sent. The URL given here replaces the base URL on every call, so
     * songInfoUrl applies only until the first send.
     */
    public boolean sendDownLoadRequest(final int requestType,final String mContentId ,
            String mSongInfoUrl) {
        AppLogger.logDebug("Via_MusicDownLoadHelper","sendMusicDownLoadRequest()");
        if (!checkNetwork()) {
            return false;
        }
        else{
            setServerUrl(mSongInfoUrl);
            request.sendSongInfoRequest(
                    requestType,
                    networkManager.getAppConfig().getAid(),
                    networkManager.getAppConfig().getVersion(),
                    AppEnvironment.getInstance(context).getAppConfig()
                            .getApnType().toString(),
                    networkManager.getAppConfig().getIMEI(),
                    networkManager.getAppConfig().getIMSI(),
                    CmccAuthManager.getInstance(context).getTokenId(),
                    mContentId);
            return true;
        }     
    }
    
}
