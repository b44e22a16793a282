/*
 * Handles the retry button of the weather screen's recognition error dialog: it dismisses that
 * dialog, then reopens the speech dialog, whichever button index arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.weather.ui.WeatherActivity;

/**
 * 天气识别出错对话框的“重说”按钮：重新打开语音识别界面
 */
public class RetryClickListener implements DialogInterface.OnClickListener {

    private final WeatherActivity activity;

    public RetryClickListener(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        WeatherActivity.startSpeechDialog(activity);
    }
}
