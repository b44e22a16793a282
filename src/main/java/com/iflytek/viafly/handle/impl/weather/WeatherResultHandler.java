/*
 * Base class for weather handlers. onSuccess runs the shared ResultHandler handling, casts the
 * result to Weather (other types throw ClassCastException), and passes it to showUI, which each
 * subclass implements.
 */
package com.iflytek.viafly.handle.impl.weather;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.weather.entities.Weather;

public abstract class WeatherResultHandler extends ResultHandler {

    @Override
    public void onSuccess(ViaAsrResult asrResult, FilterResult filterResult) {
        super.onSuccess(asrResult, filterResult);
        Weather weather = (Weather) filterResult;
        showUI(weather);
    }

    protected abstract void showUI(Weather weather);
}
