/*
 * Builds a Weather with a city, an update time and three Forecast entries, passes it through
 * ScreenViews.parcelled into the intent the weather screen is started with, and checks that the
 * expected strings appear among the texts collected from the screen's views. No network is needed,
 * since viafly.server points at a local port.
 */
package com.iflytek.viafly.weather.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.viafly.ScreenViews;
import com.iflytek.viafly.weather.entities.Forecast;
import com.iflytek.viafly.weather.entities.Weather;

/** The weather screen shows the forecast it is started with (as WeatherFunctionResultHandler starts it). */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @BeforeClass
    public static void noOutsideServer() {
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

    /**
     * Fills one forecast from its arguments in the order the setters receive them; every day gets
     * the same tip, and the description goes into an extras bundle.
     */
    private static Forecast day(String date, String now, String low, String high, String description) {
        Forecast forecast = new Forecast();
        forecast.setDate(date);
        forecast.setHighTemp(now);
        forecast.setLowTemp(low);
        forecast.setWeather(high);
        forecast.setTip("北风3级");
        Bundle extras = new Bundle();
        extras.putString("description", description);
        forecast.setExtras(extras);
        return forecast;
    }

    @Test
    public void showsCityTodayAndComingDays() {
        Weather weather = new Weather();
        weather.setCityName("合肥");
        weather.setUpdateTime("08:00");
        weather.setLifeIndices(new ArrayList<>(Arrays.asList(day("2026-05-07", "9", "3", "12", "晴"),
                day("2026-05-08", "10", "5", "15", "多云"), day("2026-05-09", "11", "6", "16", "小雨"))));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
        intent.putExtra("com.iflytek.viafly.weather.weather_param", ScreenViews.parcelled(weather, Weather.CREATOR));
        intent.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);
        List<String> shown = ScreenViews.texts(Robolectric.buildActivity(WeatherActivity.class, intent).setup()
                .get().getWindow().getDecorView());
        // Each string must equal one whole shown text, not merely be part of one.
        for (String expected : new String[] {"合肥", "9", "3°C~12°C", "晴", "北风3级", "多云", "小雨"}) {
            assertTrue(expected + " not in " + shown, shown.contains(expected));
        }
        // The update time only has to begin a text, since the screen may show more after it.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("08:00")));
    }
}
