/*
 * Shows a weather result in WeatherActivity outside dialog mode, passing the weather, a false
 * dialog-mode flag and the speech scene of the recognizer result as extras.
 */
package com.iflytek.viafly.handle.impl.weather;

import android.content.Intent;

import com.iflytek.viafly.weather.entities.Weather;
import com.iflytek.viafly.weather.ui.WeatherActivity;

/**
 * 天气结果在天气界面中显示（非对话模式）
 */
public class WeatherFunctionResultHandler extends WeatherResultHandler {

    @Override
    protected void showUI(Weather weather) {
        Intent intent = new Intent(mContext, WeatherActivity.class);
        // NEW_TASK lets mContext start the activity even when it is not itself an activity;
        // CLEAR_TOP removes activities above an existing WeatherActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.iflytek.viafly.weather.weather_param", weather);
        intent.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);
        intent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", mRecognizerResult.getSpeechScene());
        mContext.startActivity(intent);
    }
}
