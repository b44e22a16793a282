/*
 * Receives the callbacks of a text search started from the web page screen and passes the outcome
 * to SurfInternetActivity's handler. The first result is stored on the activity and then a
 * page-start message is sent. An error is sent as a message carrying the error code. The recording
 * and volume callbacks do nothing.
 */
package unnamed;

import android.os.Message;
import android.os.RemoteException;

import com.iflytek.business.speech.IRecognitionListener;
import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.surf_internet.ui.SurfInternetActivity;

import java.util.List;

/**
 * 上网界面文本搜索的回调：结果存入界面后通知其打开页面，出错时带错误码通知
 */
public class SurfSearchListener extends IRecognitionListener.Stub {

    /** 与SurfInternetActivity的消息定义一致 */
    private static final int MSG_APP_PAGE_START = 1011;
    private static final int MSG_APP_PAGE_ERROR = 1021;

    private final SurfInternetActivity activity;

    public SurfSearchListener(SurfInternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStart() throws RemoteException {
    }

    @Override
    public void onVolumeChanged(int volume) throws RemoteException {
    }

    @Override
    public void onRecordEnd() throws RemoteException {
    }

    @Override
    public void onResults(List<RecognizerResult> results) throws RemoteException {
        // A null or empty list sends no message at all, so the screen gets neither a start nor an
        // error message from this call.
        if (results == null || results.isEmpty()) {
            return;
        }
        // The result is stored before the message is sent, so it is already set when the handler
        // processes the message.
        SurfInternetActivity.setRecognizerResult(activity, results.get(0));
        SurfInternetActivity.getHandler(activity).sendEmptyMessage(MSG_APP_PAGE_START);
    }

    @Override
    public void onError(int errorCode) throws RemoteException {
        // arg1 carries the error code; arg2 is unused and set to 0.
        Message msg = SurfInternetActivity.getHandler(activity).obtainMessage(MSG_APP_PAGE_ERROR,
                errorCode, 0);
        msg.sendToTarget();
    }
}
