/*
 * Handles weather results in dialog mode. The parent's onSuccess calls showUI, which is empty
 * here, so all display work happens in this class's onSuccess. On success with life indices, it
 * builds a weather widget and a share/replay controller, speaks the TTS text, and stores the
 * answer and share text. Otherwise it just shows or speaks the raw text. Playback callbacks
 * forward state codes to the controller: 1 on begin, 2 on interruption or clean end, and 3 with
 * the error code. stopAndPlayBtnOnclick toggles between stopping and replaying the stored TTS
 * text, and it needs onInit and the forecast branch of onSuccess to have run first.
 */
package com.iflytek.viafly.handle.impl.weather;

import android.os.Bundle;
import android.os.Message;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.weather.WidgetWeatherView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.weather.entities.Forecast;
import com.iflytek.viafly.weather.entities.Weather;

import java.util.List;
import java.util.Random;

import unnamed.SpeechContentType;
import unnamed.AppLogger;
import unnamed.PlayCallback;
import unnamed.ReplayState;
import unnamed.ShareAndStopReplayController;
import unnamed.SpeechHandler;
import unnamed.TextTagUtils;

public class WeatherDialogResultHandler extends WeatherResultHandler {
    private static final String TAG = "WeatherDialogResultHandler";
    private ShareAndStopReplayController mShareAndPlayHandler;
    private WidgetWeatherView weatherView;
    private SpeechHandler speechHandler;
    private String mWeatherTTS;
    private String mTip;
    private String mRawText;
    private String mAnswerText;

    private PlayCallback mTtsListener;
    /**
     * This flag is set only in stopAndPlayBtnOnclick and is never cleared in this class. It
     * travels as msg.obj in every code-3 error message.
     */
    private boolean mStopOrPlayButtonClicked;

    @Override
    public void onFinishFilter(ViaAsrResult asrResult, FilterResult filterResult) {
        // 生成问题视图
        super.onFinishFilter(asrResult, filterResult);
        createQuestionView(filterResult.getRawText());
    }

    @Override
    public void onInit(HandlerContext handlerContext, ViaAsrResult asrResult) {
        super.onInit(handlerContext, asrResult);
        mTtsListener = ((DialogModeHandlerContext) handlerContext).getTtsListener();
        if (mHandlerContext instanceof DialogModeHandlerContext) {
            // stopAndPlayBtnOnclick calls speechHandler directly, so it relies on the value taken
            // here.
            speechHandler = ((DialogModeHandlerContext) mHandlerContext).getSpeechHandler();
        }
    }

    @Override
    public void onInterruptedCallback() {
        super.onInterruptedCallback();
        AppLogger.logInfo(TAG, "------------------------------>>>onInterruptedCallback()");
        // weatherView and mShareAndPlayHandler are assigned together in the forecast branch of
        // onSuccess. This check therefore also guards the controller, and callbacks before that
        // branch are dropped.
        if (weatherView != null) {
            mShareAndPlayHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPlayBeginCallBack() {
        super.onPlayBeginCallBack();
        AppLogger.logInfo(TAG, "------------------------------>>>onPlayBeginCallBack()");
        if (weatherView != null) {
            mShareAndPlayHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        AppLogger.logInfo(TAG, "------------------------------>>>onPlayCompletedCallBack(),errorCode is "
                + errorCode);
        super.onPlayCompletedCallBack(errorCode);
        if (weatherView != null) {
            // Error code 0 counts as a normal finish and sends the same code 2 as an interruption.
            // Any other code sends 3 with the code in arg1.
            if (errorCode == 0) {
                mShareAndPlayHandler.sendEmptyMessage(2);
            } else {
                Message msg = mShareAndPlayHandler.obtainMessage();
                msg.what = 3;
                msg.arg1 = errorCode;
                msg.obj = mStopOrPlayButtonClicked;
                mShareAndPlayHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onSuccess(asrResult, filterResult);
        String rawText = filterResult.getRawText();
        String status = filterResult.getStatus();

        if ("fail".equals(status)) {
            mAnswerView.setText(rawText);
            mHandlerHelper.speakWithType(rawText, mTtsListener, 1000,
                    SpeechContentType.normal, 20 * 1000);
        } else {
            // A non-"fail" result is cast to Weather; any other FilterResult type throws
            // ClassCastException.
            Weather weather = (Weather) filterResult;
            List<Forecast> forecasts = weather.getLifeIndices();
            // The rich view is chosen only when there is at least one life index. A null or empty
            // list falls back to showing the raw text.
            if (forecasts != null && forecasts.size() > 0) {
                //step 1: 生成结果界面视图
                mRawText = weather.getRawText2();
                mTip = weather.getTip();
                // A null tip falls back to the weather description.
                if (mTip == null) {
                    mTip = weather.getDescription();
                }
                weatherView = new WidgetWeatherView(mContext, mHandlerHelper, asrResult);
                mShareAndPlayHandler = new ShareAndStopReplayController(((DialogModeHandlerContext) mHandlerContext));
                mShareAndPlayHandler.setReplayEnabled(true);
                weatherView.mWeather = weather;
                // The answer view is created after the widget exists but is shown first; the
                // widget appears with a 2500 delay.
                createAnswerView(filterResult);    // 首先生成answerView
                mHandlerHelper.showComponentDelayed(weatherView, 2500);
                //step 2: 播报天气
                mWeatherTTS = getWeatherTTS(weather);
                // A null or empty TTS text skips speaking, but the share text below is still
                // built.
                if (mWeatherTTS != null && !mWeatherTTS.equals("")) {
                    mHandlerHelper.speakWithType(mWeatherTTS, mTtsListener, 2500,
                            SpeechContentType.normal, 20 * 1000);
                }
                mAnswerText = mWeatherTTS + "。";
                mShareAndPlayHandler.bindShareWidget(null, weatherView);
                // This must follow the assignment of mAnswerText, because getShareText reads that
                // field.
                mShareAndPlayHandler.setShareText(getShareText());
            } else {
                // No forecast to show: the raw text is the answer (the view is made here, as
                // createAnswerView is not reached on this path).
                mAnswerView = mHandlerHelper.createAnswerView(filterResult);
                mAnswerView.setText(rawText);
                mHandlerHelper.showComponentDelayed(mAnswerView, 1000);
                mHandlerHelper.speakWithType(rawText, mTtsListener, 1000,
                        SpeechContentType.normal, 20 * 1000);
            }
        }
    }

    @Override
    protected void showUI(Weather weather) {
        // no Old Weather UI.
    }

    /**
     * 获取TTS所播报天气的内容，优先取Weather结果实体中用于TTS播放的文字，
     * 若没有，则取组装成的交互文本。
     *
     * @param weather 天气种子结果类
     * @return 播报天气的内容
     */
    private String getWeatherTTS(Weather weather) {
        // Only null falls back to the assembled text; an empty speech text is returned as it is.
        String weatherTTS = weather.getSpeechText();
        if (weatherTTS == null) {
            weatherTTS = getWeatherInteractionText(weather);
        }
        return weatherTTS;
    }

    /**
     * @param dailyForecast   对应的当前日期的天气预报对象
     * @param weatherIndecies 对应的天气四要素
     * @return 返回天气四要素的组成字符串
     */
    private String getWeatherCondition(Forecast dailyForecast, Bundle weatherIndecies) {
        String ttsText = null;
        // The result is null when either argument is null.
        if (weatherIndecies != null && dailyForecast != null) {
            String description = weatherIndecies.getString("description");
            if (description == null) {
                description = "";
            }
            String low = dailyForecast.getLowTemp();
            String high = dailyForecast.getWeather();
            String lowStr = "";
            String highStr = "";
            if (low != null) {
                lowStr = mContext.getString(R.string.voice_interation_weather_low) + "(" + low + mContext.getString
                        (R.string.voice_interation_weather_temp) + ")";
            }
            if (high != null) {
                highStr = mContext.getString(R.string.voice_interation_weather_high) + "(" + high
                        + mContext.getString(R.string.voice_interation_weather_temp) + ")";
            }
            String tip = dailyForecast.getTip();
            if (tip != null) {
                // All spaces are removed from the forecast tip; a null tip becomes empty.
                tip = tip.replace(" ", "");
            } else {
                tip = "";
            }
            // For example, description "晴", low "9", high "28" and tip "出门 记得擦防晒霜" give "(晴),<low
            // label>(9<unit>),<high label>(28<unit>),出门记得擦防晒霜". A missing value leaves an empty
            // field between the commas.
            ttsText = "(" + description + ")," + lowStr + "," + highStr + "," + tip;
        }
        return ttsText;
    }

    /**
     * 功能描述：当Weather.SpeechText为null时，组合得到天气播报文字：
     * 城市名 + 天气 + 当天天气的四要素，四要素之间用","隔开。
     * 例如：(晴),最低温度(9℃),最高温度(28℃),出门记得擦防晒霜
     *
     * @param weather 天气种子结果类
     * @return 天气播报文字
     */
    public String getWeatherInteractionText(Weather weather) {
        String ttsText = null;
        if (weather == null) {
            AppLogger.logInfo(TAG, "weather is null");
        } else {
            // The first daily entry is treated as a String date. When it is missing or null, the
            // first life index is used directly.
            List dailyForecasts = weather.getDailyForecasts();
            List<Forecast> weatherIdecies = weather.getLifeIndices();
            String presentDate;
            Forecast todayForecast = null;
            if (dailyForecasts == null || dailyForecasts.size() <= 0 || dailyForecasts.get(0) == null) {
                if (weatherIdecies != null && weatherIdecies.size() > 0) {
                    todayForecast = weatherIdecies.get(0);
                    ttsText = getWeatherCondition(todayForecast, todayForecast.getExtras());
                }
            } else {
                presentDate = (String) dailyForecasts.get(0);
                if (weatherIdecies != null && weatherIdecies.size() > 0) {
                    // The loop has no break, so if several indices share today's date, the last
                    // one wins. With no match, the first index is used.
                    for (Forecast singForecast : weatherIdecies) {
                        if (singForecast.getDate().equals(presentDate)) {
                            todayForecast = singForecast;
                        }
                    }
                    if (todayForecast == null) {
                        todayForecast = weatherIdecies.get(0);
                    }
                    ttsText = getWeatherCondition(todayForecast, todayForecast.getExtras());
                }
            }
            // The city name and the resource label are prepended to the condition text.
            ttsText = weather.getCityName() + mContext.getString(R.string.voice_weather) + ttsText;
            AppLogger.logInfo(TAG, "ttsText = " + ttsText);
        }
        return ttsText;
    }

    @Override
    protected String getShareText() {
        // The share text stays empty until onSuccess has set mAnswerText.
        String shareText = "";
        if (mAnswerText != null) {
            // Parentheses are removed and ASCII commas become full-width ones before the tags are
            // stripped. For example, "(晴),最低(9℃)" becomes "晴，最低9℃".
            String answerStr = mAnswerText.replaceAll("[()]", "").replaceAll(",", "，");
            String answer = TextTagUtils.stripTags(answerStr);
            getRandomText();
            shareText = "#小帮手天气播报#很有爱。我说：“" + mRawText + "”，TA回答：“" + answer
                    + "快去http://helper.example/a免费下载体验吧（分享自@小帮手 ）";
        }
        return shareText;
    }

    private String getRandomText() {
        String text;
        Random random = new Random();
        // nextBoolean picks one of the two fixed texts with equal chance.
        if (random.nextBoolean()) {
            text = "诸葛亮新学了用" + "小帮手"
                    + "查天气，成功泡上了小乔妹妹！";
        } else {
            text = "周瑜还不会用" + "小帮手"
                    + "查天气，连小乔妹纸都被诸葛亮骗走了哦~";
        }
        return text;
    }

    @Override
    public ShareAndStopReplayController getShareAndPlayHandler() {
        return mShareAndPlayHandler;
    }

    /**
     * This marks the click, makes this handler the active one and cancels recognition. If the
     * controller is playing or showing progress, it restarts the speech service and sends a wake
     * broadcast. Otherwise it stops wake, signals play-begin and prepares the stored TTS text as
     * weather speech.
     */
    public void stopAndPlayBtnOnclick() {
        mStopOrPlayButtonClicked = true;
        HandleBlackboard.setActivitedHandler(this);
        speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        if (mShareAndPlayHandler.getPlayState() == ReplayState.playing || mShareAndPlayHandler.isProgressShowing()) {
            mHandlerHelper.startSpeechService();
            sendSpeechWakeBroadCast();
        } else {
            sendStopWakeBroadCast();
            if (mWeatherTTS != null && !mWeatherTTS.equals("")) {
                mShareAndPlayHandler.onPlayBegin();
                mHandlerHelper.prepareSpeech(mWeatherTTS, mTtsListener, SpeechContentType.weather);
            }
        }
    }
}
