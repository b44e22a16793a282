/*
 * Rebuilds a Forecast from a Parcel by reading its fields back in a fixed sequence, and supplies
 * typed arrays for Parcelable containers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.weather.entities.Forecast;

public final class ForecastCreator implements Parcelable.Creator
{
    @Override
    public Forecast createFromParcel(final Parcel source)
    {
        final Forecast forecast = new Forecast();
        // Six strings and then a Bundle are read in this order. The parcel must have been written
        // in the same order, or every later field lands in the wrong slot.
        Forecast.assignDate(forecast, source.readString());
        Forecast.assignHighTemp(forecast, source.readString());
        Forecast.assignLowTemp(forecast, source.readString());
        Forecast.assignWeather(forecast, source.readString());
        Forecast.assignWind(forecast, source.readString());
        Forecast.assignTip(forecast, source.readString());
        Forecast.assignExtras(forecast, source.readBundle());
        return forecast;
    }

    @Override
    public Forecast[] newArray(final int size)
    {
        return new Forecast[size];
    }
}
