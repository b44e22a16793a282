/*
 * Sends operation-record reports for a song through one MusicBusinessRequest and hands the replies
 * to an UpReportCallback via UpReportResultListener, which handles types 8, 10 and 11. The
 * request, HTTP context and listener are wired once in the constructor. The context and callback
 * fields stay package-visible because both helper objects read them. Each send needs a token and a
 * network, and then points the request at the given URL before sending.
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
public class MusicUpReportHelper
{
    private String reportUrl = MusicServerUrl.command("SongOperateRecord");

    private MusicBusinessRequest request;

    private HttpContext httpContext = new UpReportHttpContext(this);

    private AppEnvironment deviceInfo;

    Context context;

    UpReportCallback callback;
    
    /**
     * Although it is declared after the other fields, it is still initialized before the
     * constructor body runs, so it is ready when the request is built.
     */
    private OnOperationResultListener resultListener = new UpReportResultListener(this);

    /**
     * <br>[功能简述]构造函数.
     * @param context 上下文信息
     * @param callback 回调接口
     */
    public MusicUpReportHelper(Context context, UpReportCallback callback)
    {
        this.context = context;
        this.callback = callback;
        request = new MusicBusinessRequest(resultListener, httpContext, reportUrl);
        deviceInfo = AppEnvironment.getInstance(this.context);
    }

    /**
     * <br>[功能简述]检测用户授权.
     * @return true or false
     */
    private boolean checkAuth()
    {
        // A missing manager or a null token blocks the send with only a log line and no message to
        // the user.
        if (CmccAuthManager.getInstance(context) == null || CmccAuthManager.getInstance(context).getTokenId() == null)
        {
            AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "AuthenticationManager or token == null");
            return false;
        }
        return true;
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
     * <br>[功能简述]发送商务请求.
     * @param businessFlag
     * @param musicId
     * @param type
     * @param song_pool
     * @param baseUrl
     * @return
     */
    public boolean sendUpReport(int businessFlag, String musicId, String type, String song_pool, String baseUrl)
    {
        AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "SendRequestUpReport()");
            // Auth is checked first, so without a token the offline toast is never shown.
            if (!checkAuth() || !checkNetwork())
            {
                return false;
            }

        // The given URL replaces the SongOperateRecord URL from construction and stays for later
        // sends.
        setBaseUrl(baseUrl);
        request.sendPolicyRequest(businessFlag, deviceInfo.getAppConfig().getAid(), deviceInfo.getAppConfig()
            .getVersion(), AppEnvironment.getInstance(context).getAppConfig().getApnType().toString(), deviceInfo
            .getAppConfig().getIMEI(), deviceInfo.getAppConfig().getIMSI(), CmccAuthManager.getInstance(context)
                    .getTokenId(), musicId, type, song_pool);
        // True means the report was sent; its outcome comes back through the callback.
        return true;
    }
}
