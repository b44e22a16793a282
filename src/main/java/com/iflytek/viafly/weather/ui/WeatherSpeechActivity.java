/*
 * Serves as the voice entry point for weather: it configures speech for the weather scene, then
 * turns a recognition result into either a launch of WeatherActivity or an error dialog. A result
 * arrives either attached to the starting intent, read in filterSpeechInit, or as a list from a
 * new search, handled in showResults. Both paths parse the result into the weather field and call
 * checkWeather. checkWeather records the failure reason in errorMessage or city, and the callers
 * then read those fields to choose the dialog.
 */
package com.iflytek.viafly.weather.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.search.ui.model.SearchSpeechActivity;
import com.iflytek.viafly.weather.entities.Weather;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.SpeechSceneHelper;
import unnamed.ErrorDialogListener;

/**
 * 天气技能语音入口类
 */
public class WeatherSpeechActivity extends SearchSpeechActivity {
    // 未知城市提示信息
    private String city;
    // 错误提示信息
    private String errorMessage;
    // 实体结构类
    private Weather weather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after the base onCreate runs.
        setTitle(getString(R.string.weather_title));
    }

    /**
     * 设置语音识别参数
     *
     * @param intent
     */
    @Override
    protected void setSpeechIntent(Intent intent) {
        intent.putExtra("engine_type", 16);
        // Uses the same web scene name that WeatherActivity passes when it opens its speech
        // dialog.
        intent.putExtra("web_scene", "weather");
    }

    /**
     * 发送语音消息
     */
    @Override
    protected void sendSpeechMessage() {
        mSpeechHandler.initWith(null, mSpeechIntent);
    }

    @Override
    protected void showWebView(WebView view) {
        // 加载天气页面
        view.loadUrl("file:///android_asset/web/search_weather.html");
    }

    /**
     * 语音搜索之后的回调方法
     */
    @Override
    protected void showResults(ArrayList recognizerResultsList) {
        // An empty result list shows the no-result dialog and nothing is parsed.
        if (recognizerResultsList.size() == 0) {
            AppLogger.d("ViaFly_BaseSpeechActivity", "results size is 0");
            showNoResultDialog(this);
        } else {
            RecognizerResult recognizerResult = (RecognizerResult) recognizerResultsList.get(0);
            String focus = recognizerResult.mFocus;
            // Only focus exactly equal to weather goes on to parsing; null, empty or other focus
            // shows the no-result dialog.
            if (focus == null || focus.equals("") || !"weather".equals(focus)) {
                showNoResultDialog(this);
                return;
            }
            // 语义理解对象解析器
            parseResult(recognizerResult);
            // 语义理解对象
            weather = (Weather) parsedResult.parse(recognizerResult);
            // 正确识别处理
            if (checkWeather(mContext, weather)) {
                // 启动天气技能界面
                startWeatherActivity(this, recognizerResult, null);
                // 销毁界面
                finish();
            } else {
                // errorMessage is checked before city. The dialog shows weather.getTip(), the same
                // text checkWeather stored in errorMessage.
                if (errorMessage != null) {
                    showWeatherErrorDialog(mContext, weather.getTip());
                } else if (city != null) {
                    // Shows the unknown-city dialog.
                    addPatchView(mContext);
                }
            }

        }
    }

    /**
     * 是否请求过语音消息
     *
     * @param intent 传入的Intent参数
     * @return true-是，false-否
     */
    @Override
    protected boolean filterSpeechInit(Intent intent) {
        // 获取上下文对象
        if (null == mContext) {
            // Falls back to the application context when no context has been set yet.
            mContext = this.getApplicationContext();
        }

        // Returns false only when there is no intent or no result attached to it; any parsed
        // result, whether it launches or shows an error, returns true.
        if (null == intent) {
            return false;
        }

        // 获取语音识别结果
        recognizerResult = intent
                .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
        // 是否由对话模式的语音识别入口进入
        mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE",
                false);
        // 语音结果为null
        if (null == recognizerResult) {
            return false;
        }

        // 语义理解对象解析器
        parseResult(recognizerResult);
        // 语义理解对象
        weather = (Weather) parsedResult.parse(recognizerResult);
        // 正确识别处理
        if (checkWeather(mContext, weather)) {
            // 启动天气技能界面
            startWeatherActivity(this, recognizerResult, intent);
        } else {
            if (errorMessage != null) {
                // The error text and the unknown-city text both go through
                // intentShowNoResultDialog with the same title.
                intentShowNoResultDialog(mContext,
                        mContext.getString(R.string.weather_unkown), errorMessage);
            } else if (city != null) {
                intentShowNoResultDialog(mContext,
                        mContext.getString(R.string.weather_unkown), city);
            }
        }

        // Returns true even when checkWeather failed and neither reason field was set, in which
        // case nothing is shown.
        return true;
    }

    /**
     * 根据识别结果判断是否识别正确
     *
     * @param con     上下文对象
     * @param weather 语义理解结果
     * @return true-正确识别，false-识别异常
     */
    private boolean checkWeather(Context con, Weather weather) {
        // A null Weather counts as a success. A fail status is checked first and stores the tip;
        // only a non-failed result with no city sets the unknown-city text. Example: status fail
        // with city present returns false with errorMessage set.
        if (null != weather) {
            String state = weather.getStatus();
            String city = weather.getCityName();
            // 语音识别有误
            if (null != state && state.equals("fail")) {
                errorMessage = weather.getTip();
                return false;
            } else if (city == null) {// 没有城市参数
                this.city = con.getString(R.string.weather_unkown_city_content);
                return false;
            }
        }
        return true;
    }

    /**
     * 正确识别启动天气界面
     */
    private void startWeatherActivity(Context con, RecognizerResult recognizerResult, Intent intent) {
        // 梳理启动参数
        Intent startIntent = new Intent(this, WeatherActivity.class);
        // CLEAR_TOP reuses an existing WeatherActivity in the task and clears the activities above
        // it, so repeated queries do not stack weather pages.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Sends the weather field set by the most recent parse, which WeatherActivity.onCreate
        // reads under this same key.
        startIntent.putExtra("com.iflytek.viafly.weather.weather_param", weather);
        startIntent.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", mFromDialogFlag);
        // The intent is null when this is called from showResults; it is passed through unchanged.
        startIntent.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", SpeechSceneHelper.getSpeechScene(intent));
        // 启动天气界面
        con.startActivity(startIntent);
    }

    /**
     * 显示错误对话框
     */
    private void showWeatherErrorDialog(Context con, String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle(R.string.weather_unkown);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(
                R.string.btn_confirm,
                new ErrorDialogListener(this));
        // Confirming hands this activity to ErrorDialogListener.
        builder.show();
    }

    /**
     * 显示未知城市对话框
     */
    private void addPatchView(Context con) {
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle(R.string.weather_unkown);
        builder.setMessage(R.string.weather_unkown_city_content);
        builder.setPositiveButton(
                R.string.btn_confirm,
                new ErrorDialogListener(this));
        // Shows a fixed unknown-city message, not the city field, with the same confirm listener
        // as the error dialog.
        builder.show();
    }
}
