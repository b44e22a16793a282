/*
 * Builds the on-screen weather card and the spoken forecast for a weather result, after
 * AbsFocusHandleTask.handleTask has parsed it into a Weather and queued the tip bubble.
 * handleFocusResult fills the card's current-day area from the first Forecast. It picks a themed
 * background by matching the condition text against grouped condition lists, then fills one small
 * item view per following forecast. The card and the speech are both scheduled 2850 ms out, after
 * the 1350 ms tip bubble, and getWeatherTTS lazily creates one WeatherTtsBuilder per task to
 * compose the speech.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.dialogmode.handleTask.TaskHandlerHelper.TTSContentType;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base.AbsFocusHandleTask;
import com.iflytek.viafly.dialogmode.ui.weather.WidgetFutureWeatherItemView;
import com.iflytek.viafly.dialogmode.ui.weather.WidgetWeatherView;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.weather.entities.Forecast;
import com.iflytek.viafly.weather.entities.Weather;

import java.util.List;

import unnamed.DateTimeUtil;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.SettingManager;
import unnamed.WeatherTtsBuilder;

public class WeatherFocusHandleTask extends AbsFocusHandleTask {

    /**
     * Created on first use by getWeatherTTS with mContext and a null second argument, then reused
     * for later results handled by this task.
     */
    private WeatherTtsBuilder mController;
    private ThemeManager mThemeManager;

    public WeatherFocusHandleTask() {
        mThemeManager = ThemeManager.getInstance();
    }

    /**
     * Mode 1 passes false to buildTts and any other mode passes true; a null or empty result is
     * treated by the caller as nothing to say.
     */
    private String getWeatherTTS(Weather weather) {
        if (null == mController) {
            mController = new WeatherTtsBuilder(mContext, null);
        }
        // 构建TTS播报内容时，先判断当前TTS播报模式，用来确定播报内容详简
        if (1 == SettingManager.getInstance().getTtsMode()) {
            return mController.buildTts(false, weather);
        } else {
            return mController.buildTts(true, weather);
        }
    }

    @Override
    public boolean handleFocusResult(final RecognizerResult result, FilterResult filterResult) {
        WidgetWeatherView weatherView = new WidgetWeatherView(mContext);
        weatherView.setLayoutParams(mHandlerHelper.createCommonLayoutParams());

        final Weather weather = (Weather) filterResult;
        List<Forecast> weatherList = weather.getForecasts();
        // Index 0 is today's forecast, shown in the large area; entries from index 1 on go to the
        // small items below.
        Forecast nowforecast = weatherList.get(0);
        if (nowforecast != null) {
            Bundle extras = nowforecast.getExtras();
            String bgImage;
            String description = "";
            if (extras != null) {
                description = extras.getString("description");
                bgImage = extras.getString("bg_image");
                Drawable backDrawable = null;
                if (bgImage != null) {
                    // Each test checks whether the value appears inside the grouped list, and the
                    // first group that holds it wins: e.g. "小雨" is absent from the sunny, cloudy,
                    // overcast and fog lists and lands in the rain list. An unmatched value leaves
                    // backDrawable null, and the default background stays.
                    if ("晴；以晴为主".contains(bgImage))
                        backDrawable = mThemeManager.getDrawable("image.weather_bg_sunshine", 0);
                    else if ("多云；晴间多云；局部多云".contains(bgImage)) {
                        backDrawable = mThemeManager.getDrawable("image.weather_bg_cloudy", 0);
                    } else if ("阴".contains(bgImage)) {
                        backDrawable = mThemeManager.getDrawable("image.weather_bg_overcast", 0);
                    } else if ("雾；雾霾；烟雾；沙尘暴；浮尘；扬沙；强沙尘暴".contains(bgImage)) {
                        backDrawable = mThemeManager.getDrawable("image.weather_bg_fog", 0);
                    } else if ("雨；小雨；毛毛雨；可能有雨；中雨；小雨-中雨；阵雨；雷阵雨；雷阵雨伴有冰雹；大雨；中雨-大雨；暴雨；大暴雨；特大暴雨；大雨-暴雨；暴雨-大暴雨；大暴雨-特大暴雨；可能有暴风雨".contains(bgImage)) {
                        backDrawable = mThemeManager.getDrawable("image.weather_bg_rain", 0);
                    } else if ("雪；冻毛毛雨；小雪；可能降雪；中雪；阵雪；小雪-中雪；雨夹雪；冻雨；可能结冰；冰冻；大雪；暴雪；中雪-大雪；大雪-暴雪".contains(bgImage)) {
                        backDrawable = mThemeManager.getDrawable("image.weather_bg_snow", 0);
                    }
                }
                if (backDrawable != null) {
                    weatherView.backgroundView.setBackgroundDrawable(backDrawable);
                    weatherView.backgroundDrawable = backDrawable;
                }
            }
            // Set even without extras, in which case the empty default is shown.
            weatherView.descriptionView.setText(description);

            String temperatureRange = "";
            if (nowforecast.getTempFrom() != null && nowforecast.getTempTo() != null) {
                // E.g. tempFrom "3" and tempTo "10" give "3°C~10°C"; if either end is null, the
                // range text is cleared to empty.
                temperatureRange = nowforecast.getTempFrom() + "°C~" + nowforecast.getTempTo() + "°C";
            }

            weatherView.temperatureRangeView.setText(temperatureRange);
            if (nowforecast.getWind() != null) {
                weatherView.windView.setText(nowforecast.getWind());
            }
            // A current temperature of "7" shows as "7°"; null or empty leaves the view's existing
            // text, unlike the range above, which is always overwritten.
            if (nowforecast.getCurrentTemp() != null && !"".equals(nowforecast.getCurrentTemp())) {
                weatherView.currentTempView.setText(nowforecast.getCurrentTemp() + "°");
            }
        }

        WidgetFutureWeatherItemView[] futuweatherView = weatherView.forecastViews;
        // Forecast i+1 fills slot i, so four forecasts fill slots 0 to 2; forecastViews must hold
        // at least size-1 entries.
        for (int i = 0; i < (weatherList.size() - 1); i++) {
            String description;
            Forecast forecast = weatherList.get(i + 1);
            if (null != forecast) {
                futuweatherView[i].getWeekView().setText(
                        DateTimeUtil.formatDate(forecast.getDate()));
                Bundle extras = forecast.getExtras();
                String image;
                Drawable backDrawable = null;
                if (extras != null) {
                    description = extras.getString("description");
                    if (description != null) {
                        futuweatherView[i].getConditionView()
                                .setText(description);
                    }

                    image = extras.getString("image");
                    if (image != null) {
                        // Icons use finer groups than the card background: rain splits into four
                        // intensities, snow into three, and sand gets its own icon instead of
                        // sharing fog. The same first-match rule applies, e.g. "大雨" misses the
                        // small- and medium-rain lists and lands in the large-rain list.
                        if ("晴；以晴为主".contains(image))
                            backDrawable = mThemeManager.getDrawable("image.weather_sunshine", 0);
                        else if ("多云；晴间多云；局部多云".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_cloudy", 0);
                        } else if ("阴".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_overcast", 0);
                        } else if ("雾；雾霾；烟雾".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_fog", 0);
                        } else if ("小雨；毛毛雨；可能有雨；雨".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_s_rain", 0);
                        } else if ("中雨；小雨-中雨；阵雨；雷阵雨；雷阵雨伴有冰雹".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_m_rain", 0);
                        } else if ("大雨；中雨-大雨".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_l_rain", 0);
                        } else if ("暴雨；大暴雨；特大暴雨；大雨-暴雨；暴雨-大暴雨；大暴雨-特大暴雨；可能有暴风雨".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_storm_rain", 0);
                        } else if ("冻毛毛雨；小雪；可能降雪；雪".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_s_snow", 0);
                        } else if ("中雪；阵雪；小雪-中雪；雨夹雪；冻雨；可能结冰；冰冻".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_m_snow", 0);
                        } else if ("大雪；暴雪；中雪-大雪；大雪-暴雪".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_l_snow", 0);
                        } else if ("沙尘暴；浮尘；扬沙；强沙尘暴".contains(image)) {
                            backDrawable = mThemeManager.getDrawable("image.weather_sand_storm", 0);
                        }

                    }
                    if (backDrawable != null) {
                        futuweatherView[i].getIconView().setBackgroundDrawable(
                                backDrawable);
                        weatherView.forecastBackgrounds[i] = backDrawable;
                    }
                }

                String temperatureRangeFuture;
                // Unlike today's range, an incomplete future range leaves the item's text
                // untouched rather than clearing it.
                if (forecast.getTempFrom() != null && forecast.getTempTo() != null) {
                    temperatureRangeFuture = forecast.getTempFrom() + "°C~"
                            + forecast.getTempTo() + "°C";
                    futuweatherView[i].getTempView().setText(temperatureRangeFuture);
                }
            }

        }
        weatherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandlerHelper.launcherResult(result);
            }
        });

        // Uses the same 2850 ms as the speech below, so card and speech are scheduled together,
        // after the 1350 ms tip bubble.
        mHandlerHelper.delayedAddChildView(weatherView, 2850);

        // 播报天气语音
        String weatherTTS = getWeatherTTS(weather);
        // The spoken text is the tip from handleTask, a colon, then the forecast speech; weather
        // is not among the foci that speak the tip with its bubble, so this is where the tip is
        // heard.
        if (null != weatherTTS && !weatherTTS.equals("")) {
            mHandlerHelper.delayedTTS(mTip + ":" + weatherTTS, mTtsListener,
                    2850, TTSContentType.weather);
        }
        weatherView.recognizerResult = result;
        weatherView.handlerHelper = mHandlerHelper;
        return true;
    }
}
