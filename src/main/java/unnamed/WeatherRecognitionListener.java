/*
 * Receives text search callbacks and moves them to the weather screen's handler. The first result
 * travels as msg.obj of MSG_SEARCH_RESULT, and an error code travels as arg1 of MSG_SEARCH_ERROR.
 * Recording and volume callbacks are ignored.
 */
package unnamed;

import android.os.Message;
import android.os.RemoteException;

import com.iflytek.business.speech.IRecognitionListener;
import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.weather.ui.WeatherActivity;

import java.util.List;

/**
 * 天气文本搜索回调：结果与错误经WeatherHandler交给界面线程
 */
public class WeatherRecognitionListener extends IRecognitionListener.Stub {

    private final WeatherActivity activity;

    public WeatherRecognitionListener(WeatherActivity activity) {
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
        // 只取第一条结果
        if (results == null || results.isEmpty()) {
            // A null or empty list sends no message, so nothing on this path hides the progress
            // bar shown at search start.
            return;
        }
        Message msg = WeatherActivity.getHandler(activity).obtainMessage(
                WeatherHandler.MSG_SEARCH_RESULT, results.get(0));
        msg.sendToTarget();
    }

    @Override
    public void onError(int errorCode) throws RemoteException {
        // arg2 is unused and set to 0.
        Message msg = WeatherActivity.getHandler(activity).obtainMessage(
                WeatherHandler.MSG_SEARCH_ERROR, errorCode, 0);
        msg.sendToTarget();
    }
}
