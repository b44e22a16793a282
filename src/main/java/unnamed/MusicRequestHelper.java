/*
 * Sends song-info requests built from device and account fields and hands the replies to a
 * MusicRequestCallback through MusicRequestResultListener, which acts only on operation type 4.
 * The helper owns one MusicBusinessRequest. Its HTTP context and result listener keep a reference
 * back to the helper and read its context and callback fields while a request runs, which is why
 * those fields are package-visible. A send checks the network first and only then points the
 * request at the given URL.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

/**
 * [商务请求类]
 */
public class MusicRequestHelper
{
    private String toneInfoUrl = MusicServerUrl.command("ToneInfo");

    private MusicBusinessRequest request;

    /**
     * Field initializers run before the constructor body, so this object and the listener exist
     * when the request is built there; they read context only later.
     */
    private HttpContext httpContext = new MusicRequestHttpContext(this);

    private OnOperationResultListener resultListener = new MusicRequestResultListener(this);

    private AppEnvironment deviceInfo;

    Context context;

    MusicRequestCallback callback;

    /**
     * <br>[功能简述]构造函数.
     * @param context 上下文信息
     * @param callback 回调接口
     */
    public MusicRequestHelper(Context context, MusicRequestCallback callback)
    {
        this.context = context;
        this.callback = callback;
        request = new MusicBusinessRequest(resultListener, httpContext, toneInfoUrl);
        deviceInfo = AppEnvironment.getInstance(this.context);
    }

    /**
     * <br>[功能简述]检测网络.
     * @return true or false
     */
    private boolean checkNetwork()
    {
        if (!MusicManager.isNetworkAvailable(context))
        {
            Toast.makeText(context, context.getString(R.string.music_nonet_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * [取消请求] <br>
     */
    public void cancel()
    {
        if (null != request)
        {
            request.cancel();
        }
    }

    /**
     * [设置请求地址] <br>
     * @param url
     */
    public void setBaseUrl(String url)
    {
        if (request != null)
        {
            request.setBaseUrl(url);
        }
    }

    /**
     * [发起请求] <br>
     * @param businessFlag
     * @param cid
     * @param url
     * @return
     */
    public boolean sendRequest(int businessFlag, String cid, String url)
    {
        AppLogger.logDebug("Via_MusicRequestHelper", "sendCommentRequest()");
        if (!checkNetwork())
        {
            return false;
        }

        // Replaces the ToneInfo URL set at construction, and the new URL stays for later sends on
        // this helper.
        setBaseUrl(url);
        request.sendSongInfoRequest(businessFlag, deviceInfo.getAppConfig().getAid(), deviceInfo.getAppConfig()
            .getVersion(), AppEnvironment.getInstance(context).getAppConfig().getApnType().toString(), deviceInfo
            .getAppConfig().getIMEI(), deviceInfo.getAppConfig().getIMSI(), CmccAuthManager.getInstance(context)
            .getTokenId(), cid);
        // True only means the request was issued; the outcome arrives later through the listener
        // and the callback.
        return true;
    }
}
