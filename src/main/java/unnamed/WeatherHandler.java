/*
 * Applies the three messages of a weather text search to the screen. Start shows the progress bar.
 * A result hides the bar, hands the RecognizerResult to the activity and then redraws the weather
 * view. An error hides the bar and shows a toast for the code in arg1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.weather.ui.WeatherActivity;

/**
 * 天气界面消息处理：文本搜索开始时显示进度条，结果或错误到达时隐藏进度条并刷新界面
 */
public class WeatherHandler extends Handler {

    /** 文本搜索开始 */
    public static final int MSG_SEARCH_START = 1;

    /** 文本搜索返回结果，obj为RecognizerResult */
    public static final int MSG_SEARCH_RESULT = 2;

    /** 文本搜索出错，arg1为错误码 */
    public static final int MSG_SEARCH_ERROR = 3;

    private final WeatherActivity activity;

    public WeatherHandler(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity began finishing are dropped, so no view is
        // touched on a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case MSG_SEARCH_START:
            WeatherActivity.getWeatherView(activity).getProgressBar().setVisibility(View.VISIBLE);
            break;
        case MSG_SEARCH_RESULT:
            WeatherActivity.getWeatherView(activity).getProgressBar().setVisibility(View.GONE);
            // The error-shown flag is read only after this call returns, so the redraw decision
            // sees whatever handleResult left.
            WeatherActivity.handleResult(activity, (RecognizerResult) msg.obj, 0);
            // 出错提示已显示时不刷新界面
            if (WeatherActivity.isErrorShown(activity)) {
                // The flag is cleared here, so the next result redraws the view unless the flag is
                // set again.
                WeatherActivity.setErrorShown(activity, false);
            } else {
                WeatherActivity.updateView(activity, WeatherActivity.getWeatherView(activity),
                        WeatherActivity.getWeather(activity));
            }
            break;
        case MSG_SEARCH_ERROR:
            WeatherActivity.getWeatherView(activity).getProgressBar().setVisibility(View.GONE);
            // arg1 holds the error code put there by WeatherRecognitionListener.onError.
            Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, msg.arg1),
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
