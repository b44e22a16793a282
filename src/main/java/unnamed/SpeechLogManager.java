/*
 * Keeps two line-based log files, user2.log and error.log, in the app's data directory and uploads
 * them in batches. The uploads go through an OperationManager built with this object's HTTP
 * context and result listener. uploadLogs calls sendLogs for each file, and sendLogs reads a
 * batch, starts the upload and stores the returned request id on the file. SpeechLogUploadListener
 * later matches that id, deletes the sent lines and clears the marker. The listener and the HTTP
 * context read the package-private fields directly.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.UserLog;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.log.Logging;

import java.io.File;
import java.util.ArrayList;

/**
 * 日志管理器，将用户日志与错误日志上传到日志服务器
 */
public class SpeechLogManager {
    Context context;

    /**
     * Supplies the uid that is checked before every upload, along with the app config, host and
     * credentials used by the HTTP layer.
     */
    AppEnvironment accountSession;
    LogFile userLogFile;

    LogFile errorLogFile;

    private OperationManager operationManager;

    private OnOperationResultListener resultListener = new SpeechLogUploadListener(
            this);

    private LogEventListener callback;


    private HttpContext httpContext = new HttpContextImpl(this);

    /**
     * The listener and HTTP context fields are initialized before this body runs, so they already
     * exist when they are passed to the factory.
     */
    public SpeechLogManager(Context context, AppEnvironment accountSession) {
        this.context = context;
        this.accountSession = accountSession;
        String parentDir = getLogPath(context);
        userLogFile = new LogFile(parentDir + "/user2.log");
        errorLogFile = new LogFile(parentDir + "/error.log");
        operationManager = OperationManagerFactory.newInstance(resultListener,
                httpContext, this.accountSession.getAppConfig(), ServerUrls.getStatUrl());
        AppLogger.logInfo("ViaFly_SpeechLogManager", "LogManager_URL " + ServerUrls.getStatUrl());
    }

    /**
     * 获取应用私有数据目录并确保其存在，获取失败时返回默认目录
     */
    private String getLogPath(Context context) {
        // Uses the parent of getFilesDir and creates it if missing. An exception or a null result
        // falls back to a fixed default directory.
        String name = null;// /data/data/com.iflytek.viafly
        try
        {
            name = context.getFilesDir().getParent();
            File f = new File(name);
            f.mkdirs();
        }
        catch (Exception e)
        {
            Logging.e("ViaFly_SpeechLogManager", "", e);
        }
        if (name == null)
        {
            name = "/data/data/com.iflytek.viafly";
        }
        return name;
    }


    /**
     * At most one upload per log file is in flight. A nonzero timestamp on the file marks it, and
     * SpeechLogUploadListener resets it to 0. Each call sends at most 20 lines, and nothing is sent
     * while the uid is null or shorter than 2 characters.
     */
    private synchronized void sendLogs(LogFile fn, int type) {
        String uid = this.accountSession.getAppConfig().getUid();
        if (uid == null || uid.length() < 2) {
            Logging.e("ViaFly_SpeechLogManager", "startSendLog getUid Empty.");
            return;
        }
        long ts = fn.getTimestamp();
        if (ts > 0) {
            // 有上传任务在执行
            Logging.e("ViaFly_SpeechLogManager", "startSendLog have upload task:" + ts);
            return;
        }
        // The size of this batch is later stored as the file's line limit, so that after a
        // successful upload the listener deletes exactly these lines.
        ArrayList<String> list = fn.readLines(20);
        if (list == null || list.size() == 0) {
            Logging.e("ViaFly_SpeechLogManager", "startSendLog read log == 0");
            return;
        }
        Logging.i("ViaFly_SpeechLogManager", "startSendLog read count =" + list.size()
                + " type=" + type);
        try {
            UserLog logs[] = new UserLog[list.size()];
            for (int i = 0; i < list.size(); i++) {
                logs[i] = UserLog.loadLog(list.get(i));
                // A line that cannot be loaded throws into the catch below, which calls
                // deleteLines(20) so the same batch is not read again. Any NullPointerException
                // from the upload calls also lands there.
                if (logs[i] == null)
                    throw new NullPointerException();
            }

            // The endpoint is chosen by the first entry's isErrorLog, not by type, which only
            // appears in the log message.
            if (logs[0].isErrorLog()) {
                ts = operationManager.uploadErrorLog(logs);
            } else {
                ts = operationManager.uploadUserLogV(logs);
            }

            // The listener compares its requestId with this stored value to decide which file a
            // result belongs to.
            fn.setTimestamp(ts);
            fn.setLineLimit(list.size());
        } catch (NullPointerException e) {
            Logging.e("ViaFly_SpeechLogManager", "startSendLog read error.");
            fn.deleteLines(20);
        }
    }

    /**
     * 上传用户日志与错误日志
     */
    public void uploadLogs() {
        sendLogs(userLogFile, 1);
        sendLogs(errorLogFile, 2);
    }

    public void setCallback(LogEventListener callback) {
        this.callback = callback;
    }

}
