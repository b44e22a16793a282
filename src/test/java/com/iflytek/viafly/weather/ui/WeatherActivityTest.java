package com.iflytek.viafly.weather.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.viafly.weather.entities.Forecast;
import com.iflytek.viafly.weather.entities.Weather;

/** The weather screen shows the forecast it is started with (as WeatherFunctionResultHandler starts it). */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @BeforeClass
    public static void noOutsideServer() {
        System.setProperty("viafly.server", "http://127.0.0.1:9");
    }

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

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsCityTodayAndComingDays() {
        Weather weather = new Weather();
        weather.setCityName("合肥");
        weather.setUpdateTime("08:00");
        List<Forecast> days = new ArrayList<>();
        days.add(day("2026-05-07", "9", "3", "12", "晴"));
        days.add(day("2026-05-08", "10", "5", "15", "多云"));
        days.add(day("2026-05-09", "11", "6", "16", "小雨"));
        weather.setLifeIndices(days);
        // the extra crosses a process on a phone: send it through a parcel as Android does
        Parcel parcel = Parcel.obtain();
        weather.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Weather sent = (Weather) Weather.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
        intent.putExtra("com.iflytek.viafly.weather.weather_param", sent);
        intent.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);
        Activity screen = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();

        List<String> shown = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), shown);
        for (String expected : new String[] {"合肥", "9", "3°C~12°C", "晴", "北风3级", "多云", "小雨"}) {
            assertTrue(expected + " not in " + shown, shown.contains(expected));
        }
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("08:00")));
    }
}
