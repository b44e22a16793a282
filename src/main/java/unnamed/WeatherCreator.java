/*
 * Rebuilds a Weather object from a Parcel by reading back its text fields and two lists in a fixed
 * order, and supplies typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.weather.entities.Forecast;
import com.iflytek.viafly.weather.entities.Weather;

public final class WeatherCreator implements Parcelable.Creator
{
    @Override
    public Weather createFromParcel(final Parcel source)
    {
        final Weather weather = new Weather();
        // Seven strings are read before the two lists. The parcel must have been written in
        // exactly this order, or each later field picks up the wrong value.
        Weather.assignStatus(weather, source.readString());
        Weather.assignDescription(weather, source.readString());
        Weather.assignRawText(weather, source.readString());
        Weather.assignSpeechText(weather, source.readString());
        Weather.assignTip(weather, source.readString());
        Weather.assignCityName(weather, source.readString());
        Weather.assignUpdateTime(weather, source.readString());
        // Each list is read with its own class loader. The daily list uses String's loader and the
        // life index list uses Forecast's.
        Weather.assignDailyForecasts(weather, source.readArrayList(String.class.getClassLoader()));
        Weather.assignLifeIndices(weather, source.readArrayList(Forecast.class.getClassLoader()));
        return weather;
    }

    @Override
    public Weather[] newArray(final int size)
    {
        return new Weather[size];
    }
}
