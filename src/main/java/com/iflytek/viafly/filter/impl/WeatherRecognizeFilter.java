/*
 * Turns the XML of a speech recognition result into a Weather object holding the city, update
 * times and a list of daily Forecast entries. filterRecognizeResult fills the common fields, then
 * reads the city, last_update, interest_datetime and forecast children of each object node,
 * passing each group to a private helper that returns a new list. Because those lists are rebuilt
 * for every node, the values copied into mWeather come from the last object node.
 * filterForecastResult calls filterConditionResult for each forecast entry and attaches the
 * returned Bundle to that Forecast as its extras.
 */
package com.iflytek.viafly.filter.impl;

import android.os.Bundle;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.interfaces.RecognizeFilter;
import com.iflytek.viafly.weather.entities.Forecast;
import com.iflytek.viafly.weather.entities.Weather;
import com.iflytek.yd.util.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

/**
 * 天气结果解析类
 * 
 * @see RecognizeFilter
 */
public class WeatherRecognizeFilter extends RecognizeFilter
{

    /**
     * Holds the Weather built by the current call; it is replaced at the start of each call and
     * returned even when parsing throws partway through.
     */
    private Weather mWeather;

    /**
     * 解析condition节点
     * 
     * @param conditions
     */
    private Bundle filterConditionResult(List<XmlElement> conditions)
    {
        // 未获取描述，图标的初始值
        List<String> currentDescriptions = new ArrayList<String>();
        List<String> currentImages = new ArrayList<String>();
        List<String> currentBgImages = new ArrayList<String>();
        // The lists and the Bundle start empty, so null or empty input returns a Bundle with no
        // keys rather than null.
        Bundle bundle = new Bundle();

        if (null != conditions && conditions.size() > 0)
        {
            // Each condition node replaces all three lists, so only the last node's values reach
            // the Bundle; two nodes with descriptions X and Y give description Y.
            for (XmlElement condition : conditions)
            {
                // 过滤天气描述
                List<XmlElement> description = condition
                        .getSubElement("description");
                currentDescriptions = filterSubElements(description);

                // 过滤天气描述图标
                List<XmlElement> image = condition.getSubElement("image");
                currentImages = filterSubElements(image);

                // 过滤天气背景图标
                List<XmlElement> bgImage = condition.getSubElement("bg_image");
                currentBgImages = filterSubElements(bgImage);

            }
        }

        // A key is added only when a value exists, so readers must treat description, image and
        // bg_image as optional.
        if (currentDescriptions.size() > 0)
        {
            // 临时插入bundle
            bundle.putString("description", currentDescriptions.get(0));
        }
        if (currentImages.size() > 0)
        {
            bundle.putString("image", currentImages.get(0));
        }
        if (currentBgImages.size() > 0)
        {
            bundle.putString("bg_image", currentBgImages.get(0));
        }

        return bundle;
    }

    /**
     * 解析未来几天天气信息
     * 
     * @param conditions
     */
    private List filterForecastResult(List<XmlElement> conditions)
    {
        List<String> currentDateTimes;
        List<String> currentTemps;
        List<String> currentHumiditys;
        List<String> currentWinds;
        List<String> currentLows;
        List<String> currentHighs;

        Bundle currentCondition;
        // The list holds one Forecast per non-null forecast node, in document order; with no nodes
        // it comes back empty, not null.
        List<Forecast> forecasts = new ArrayList<Forecast>();
        Forecast forecast;

        if (null != conditions && conditions.size() > 0)
        {
            for (XmlElement condition : conditions)
            {
                if (null != condition)
                {
                    // 日期
                    List<XmlElement> dateTime = condition
                            .getSubElement("datetime");
                    // The date comes from the date attribute of the datetime child, not from its
                    // text.
                    currentDateTimes = filterAttributeElements("date", dateTime);

                    // 天气
                    List<XmlElement> conditionResult = condition
                            .getSubElement("condition");
                    currentCondition = filterConditionResult(conditionResult);

                    // 实时温度
                    List<XmlElement> temp = condition.getSubElement("temp");
                    currentTemps = filterSubElements(temp);

                    // 相对湿度
                    List<XmlElement> humidity = condition
                            .getSubElement("humidity");
                    currentHumiditys = filterSubElements(humidity);

                    // 风力
                    List<XmlElement> wind = condition.getSubElement("wind");
                    currentWinds = filterSubElements(wind);

                    // 最低温度
                    List<XmlElement> low = condition.getSubElement("low");
                    currentLows = filterSubElements(low);

                    // 最高温度
                    List<XmlElement> high = condition.getSubElement("high");
                    currentHighs = filterSubElements(high);

                    // Each value below is copied only when its tag was present, so a missing tag
                    // leaves the matching Forecast field unset.
                    forecast = new Forecast();

                    if (null != currentDateTimes && currentDateTimes.size() > 0)
                    {
                        // 日期
                        forecast.setDate(currentDateTimes.get(0));
                    }

                    if (null != currentHighs && currentHighs.size() > 0)
                    {
                        forecast.setWeather(currentHighs.get(0));
                    }

                    if (null != currentLows && currentLows.size() > 0)
                    {
                        // 最低温度
                        forecast.setLowTemp(currentLows.get(0));
                    }

                    if (null != currentHumiditys && currentHumiditys.size() > 0)
                    {
                        forecast.setWind(currentHumiditys.get(0));
                    }

                    if (null != currentTemps && currentTemps.size() > 0)
                    {
                        forecast.setHighTemp(currentTemps.get(0));
                    }

                    if (null != currentWinds && currentWinds.size() > 0)
                    {
                        forecast.setTip(currentWinds.get(0));
                    }

                    // filterConditionResult always returns a Bundle, so every Forecast gets
                    // extras, which may be empty.
                    if (null != currentCondition)
                    {
                        // 扩展
                        forecast.setExtras(currentCondition);
                    }
                    forecasts.add(forecast);
                }
            }
        }

        return forecasts;
    }

    /**
     * 解析生活指数的最新更新时间
     * 
     * @param conditions
     */
    private List filterInterestUpdateResult(List<XmlElement> conditions)
    {
        List<String> currentDateTimes;
        List<String> retlts = new ArrayList<String>();
        if (null != conditions && conditions.size() > 0)
        {
            for (XmlElement condition : conditions)
            {
                // 过滤更新日期
                List<XmlElement> dateTime = condition
                        .getSubElement("datetime");
                currentDateTimes = filterAttributeElements("date", dateTime);

                // One string is added per interest_datetime node even when the node has no date
                // attribute; in that case the string is empty, so a node with date D followed by
                // one without gives [D, ""].
                StringBuilder sb = new StringBuilder();

                if (null != currentDateTimes && currentDateTimes.size() > 0)
                {
                    sb.append(currentDateTimes.get(0));
                }

                retlts.add(sb.toString());
            }
        }

        return retlts;
    }

    /**
     * 解析最新更新时间
     * 
     * @param conditions
     */
    private List filterLastUpdateResult(List<XmlElement> conditions)
    {
        List<String> currentDateTimes;
        List<String> currentTimes;
        List<String> retlts = new ArrayList<String>();

        if (null != conditions && conditions.size() > 0)
        {
            for (XmlElement condition : conditions)
            {
                // 过滤更新日期和时间
                List<XmlElement> dateTimes = condition
                        .getSubElement("datetime");
                currentDateTimes = filterAttributeElements("date", dateTimes);
                // Date and time are read as separate attributes of the same datetime children.
                currentTimes = filterAttributeElements("time", dateTimes);

                // The string is the date, two spaces, then the time: date D and time T give "D
                // T", a date alone gives "D", and a time alone gives "  T" with leading spaces.
                StringBuilder sb = new StringBuilder();
                if (null != currentDateTimes && currentDateTimes.size() > 0)
                {
                    sb.append(currentDateTimes.get(0));
                }

                if (null != currentTimes && currentTimes.size() > 0)
                {
                    sb.append("  ");
                    sb.append(currentTimes.get(0));
                }

                retlts.add(sb.toString());
            }
        }

        return retlts;
    }

    @Override
    public FilterResult filterRecognizeResult(ViaAsrResult recognizeResult)
    {
        if (null == recognizeResult)
        {
            // A null input returns null rather than an empty Weather.
            AppLogger.logDebug("ViaFly_RecognizeFilter", "recognize result is null");
            return null;
        }
        // The Weather is created before the try so the catch can still return it.
        mWeather = new Weather();

        try
        {
            // 获取公共值
            mWeather = (Weather) this.filterCommonResult(mWeather,
                    recognizeResult);

            List<XmlElement> response = getResultElements(filterXmlDoc(
                    recognizeResult).getRoot());
            List<XmlElement> dataSources = getObjElements(response);
            // These lists start empty, so with no object nodes the optional setters below are
            // skipped, except the forecast list, which is always stored even when empty.
            List<String> citys = new ArrayList<String>();
            List<String> selectInterestTimes = new ArrayList<String>();
            List<Forecast> selectForecasts = new ArrayList<Forecast>();
            List<String> selectUpdateInterestTimes = new ArrayList<String>();

            if ((null != dataSources) && (dataSources.size() > 0))
            {
                // Every list is reassigned for each object node, so the last node's city, times
                // and forecasts are the ones kept.
                for (XmlElement dataSource : dataSources)
                {
                    // 城市
                    List<XmlElement> city = dataSource.getSubElement("city");
                    citys = filterSubElements(city);

                    List<XmlElement> selectInterestTime = dataSource
                            .getSubElement("last_update");
                    List<XmlElement> selectUpdateInterestTime = dataSource
                            .getSubElement("interest_datetime");

                    // 解析最新更新时间和生活指数的更新时间
                    selectInterestTimes = filterLastUpdateResult(selectInterestTime);
                    selectUpdateInterestTimes = filterInterestUpdateResult(selectUpdateInterestTime);

                    // 天气信息
                    List<XmlElement> forecasts = dataSource
                            .getSubElement("forecast");
                    selectForecasts = filterForecastResult(forecasts);
                }

            }

            if (citys.size() > 0)
            {
                // 城市
                mWeather.setCityName(citys.get(0));
            }

            // Only the first last_update string is stored, in the "date  time" form built by
            // filterLastUpdateResult.
            if (selectInterestTimes.size() > 0)
            {
                // 最新更新时间
                mWeather.setUpdateTime(selectInterestTimes.get(0));
            }

            // 6天天气
            mWeather.setLifeIndices(selectForecasts);

            // The interest_datetime strings are stored only when at least one such node existed,
            // whereas the forecast list above is stored unconditionally.
            if (selectUpdateInterestTimes.size() > 0)
            {
                // 生活指数的更新时间
                mWeather.setDailyForecasts(selectUpdateInterestTimes);
            }
        } catch (Exception e)
        {
            // Only the exception message is logged, and it can be null; execution then falls
            // through to return the partly filled Weather.
            AppLogger.logError("ViaFly_RecognizeFilter", e.getMessage());
        }

        return mWeather;

    }

}
