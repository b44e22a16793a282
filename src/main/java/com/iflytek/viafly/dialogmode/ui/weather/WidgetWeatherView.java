/*
 * Builds the JSON model that the MMP page renders for a dialog-mode weather answer. Callers set
 * mWeather, then call toJSONObject, which walks the weather's life-index list as Forecast items
 * and emits one object per day. It maps each day's Chinese weather text to an image key and builds
 * small, target and big image paths under the container's current skin path. It also picks one
 * target day and repeats its values as top-level target_* fields. The MMP components exist only
 * when the controller's widget container is a WidgetContainerForMMP, and any exception while
 * building makes the result null.
 */
package com.iflytek.viafly.dialogmode.ui.weather;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.weather.entities.Forecast;
import com.iflytek.viafly.weather.entities.Weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import unnamed.AppSettings;
import unnamed.DateTimeUtil;
import unnamed.ResultDisplayController;

/**
 * 对话模式天气界面
 */
public class WidgetWeatherView implements DisplayComponent {

    private ResultDisplayController mHandlerHelper;

    private WidgetContainerInterface mContainerInterface;

    /**
     * 需要显示的天气信息
     */
    public Weather mWeather;

    private static final int FUTURE_NUM = 3;

    /**
     * Holds FUTURE_NUM (3) slots.
     */
    public String[] mFutureItemBgName = new String[FUTURE_NUM];

    /**
     * 用于展示控件背景图片名称
     */
    public String mMainBgName;

    /**
     * Stays null unless the container is a WidgetContainerForMMP, so getComponents can return
     * null.
     */
    public WeatherMmpComponents mComponents;

    /**
     * 是否显示进度条
     */
    private boolean showProgressBar = true;

    public WidgetWeatherView(Context context, ResultDisplayController handlerHelper, ViaAsrResult result) {
        mHandlerHelper = handlerHelper;
        mContainerInterface = mHandlerHelper.getWidgetContainer();
        if (mContainerInterface instanceof WidgetContainerForMMP) {
            mComponents = new WeatherMmpComponents(handlerHelper, result);
        }
    }

    /**
     * 判断是否能删除该显示单位
     *
     * @return 始终为false，不可删除
     */
    @Override
    public boolean canDelete() {
        return false;
    }

    /**
     * 响应某些组件的返回操作
     *
     * @return
     */
    @Override
    public Components getComponents() {
        return mComponents;
    }

    /**
     * 获得进度条显示设置
     *
     * @return
     */
    public boolean needShowProgressBar() {
        // Because && binds tighter than ?:, this reads (setting on && no cancel reason) ?
        // showProgressBar : false, so both conditions must hold before the field is consulted.
        return AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE")
                && mHandlerHelper.getResultHandler().getCancelReason() == null ? showProgressBar
                : false; // 没有开启对话模式或已取消时不显示进度
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // mWeather must be set first; if it is null, the NullPointerException is caught below
            // and the method returns null.
            Weather weather = mWeather;
            jsonObject.put("city", weather.getCityName());
            jsonObject.put("updateTime", weather.getUpdateTime());

            // The raw list's entries are cast to Forecast one by one; an entry of another type
            // ends in the catch and yields null.
            List weatherList = weather.getLifeIndices();
            if (weatherList != null && weatherList.size() > 0) {
                JSONArray weathers = new JSONArray();
                JSONObject target_weather = null;
                Forecast target_info = null;
                String target_png_fileName = "";
                // Casting assumes an MMP container; with any other container the
                // ClassCastException is caught and the whole result is null.
                String basePath = ((WidgetContainerForMMP) mContainerInterface).getCurrentSkinPath();
                for (int i = 0; i < weatherList.size(); i++) {
                    JSONObject weatherJSONObject = new JSONObject();
                    Forecast item = (Forecast) weatherList.get(i);
                    weatherJSONObject.put("weekTv", DateTimeUtil.getWeekdayOfDate(item.getDate()));
                    weatherJSONObject.put("temperature", item.getHighTemp());
                    weatherJSONObject.put("humidity", item.getWind());
                    weatherJSONObject.put("wind", item.getTip());
                    weatherJSONObject.put("lowTemp", item.getLowTemp());
                    weatherJSONObject.put("highTemp", item.getWeather());
                    String pic_fileName = item.getExtras().getString("image");
                    String pic_png_fileName = "";
                    if (pic_fileName != null) {
                        // The test is reversed: the group string must contain the item's text, so
                        // the text only needs to be a substring of a group. For example, "中雨" is
                        // found in "中雨；小雨-中雨" and maps to moderate_rain before the later group
                        // containing "中雨-大雨" is tried. Branch order therefore decides overlaps.
                        if ("阵雨；小雨".contains(pic_fileName)) {
                            pic_png_fileName = "light_rain";
                        } else if ("中雨；小雨-中雨".contains(pic_fileName)) {
                            pic_png_fileName = "moderate_rain";
                        } else if ("中雨-大雨；大雨".contains(pic_fileName)) {
                            pic_png_fileName = "great_rain";
                        } else if ("大暴雨-特大暴雨；特大暴雨；大雨-暴雨；大暴雨；暴雨-大暴雨；暴雨".contains(pic_fileName)) {
                            pic_png_fileName = "heavy_rain";
                        } else if ("冻雨".contains(pic_fileName)) {
                            pic_png_fileName = "ice_rain";
                        } else if ("雷阵雨".contains(pic_fileName)) {
                            pic_png_fileName = "thunder_rain";
                        } else if ("雷阵雨伴有冰雹".contains(pic_fileName)) {
                            pic_png_fileName = "thunder_rain_with_hail";
                        } else if ("雨夹雪".contains(pic_fileName)) {
                            pic_png_fileName = "rain_mix_snow";
                        } else if ("阵雪；小雪".contains(pic_fileName)) {
                            pic_png_fileName = "light_snow";
                        } else if ("中雪；小雪-中雪".contains(pic_fileName)) {
                            pic_png_fileName = "moderate_snow";
                        } else if ("中雪-大雪；大雪".contains(pic_fileName)) {
                            pic_png_fileName = "great_snow";
                        } else if ("大雪-暴雪；暴雪".contains(pic_fileName)) {
                            pic_png_fileName = "heavy_snow";
                        } else if ("晴".contains(pic_fileName)) {
                            pic_png_fileName = "sun";
                        } else if ("多云".contains(pic_fileName)) {
                            pic_png_fileName = "cloudy";
                        } else if ("阴".contains(pic_fileName)) {
                            pic_png_fileName = "overcast";
                        } else if ("雾".contains(pic_fileName)) {
                            pic_png_fileName = "fog";
                        } else if ("沙尘暴；浮尘；扬沙；沙尘".contains(pic_fileName)) {
                            pic_png_fileName = "sand_storm";
                        }
                    }
                    // A null or unmatched description leaves the key empty, so the path has no
                    // weather name between "weather_" and "_small".
                    weatherJSONObject.put("image", basePath + "dialogModeRes/image/default/weather_"
                            + pic_png_fileName + "_small.png");
                    weatherJSONObject.put("description", item.getExtras().getString("description"));
                    weathers.put(weatherJSONObject);
                    // 目标日为最后一个匹配查询日期的预报，默认第一项
                    if (weather.getDailyForecasts().contains(item.getDate()) || i == 0) {
                        target_weather = weatherJSONObject;
                        target_info = item;
                        target_png_fileName = pic_png_fileName;
                    }
                }
                jsonObject.put("weathers", weathers);
                // target_weather is the same object already added to the array, so this flag and
                // the _target image replace that day's entry in "weathers".
                target_weather.put("isTarget", true);
                target_weather.put("image", basePath + "dialogModeRes/image/default/weather_"
                        + target_png_fileName + "_target.png");

                String target_day = "";
                // Offsets -2 through 3 from today get a relative-day label; any other offset
                // leaves target_day empty.
                switch (DateTimeUtil.countDaysFromToday(target_info.getDate())) {
                    case -2:
                        target_day = "前天";
                        break;
                    case -1:
                        target_day = "昨天";
                        break;
                    case 0:
                        target_day = "今天";
                        break;
                    case 1:
                        target_day = "明天";
                        break;
                    case 2:
                        target_day = "后天";
                        break;
                    case 3:
                        target_day = "大后天";
                        break;
                    default:
                        break;
                }
                jsonObject.put("target_day", target_day);
                jsonObject.put("target_temperature", target_info.getHighTemp());
                jsonObject.put("target_humidity", target_info.getWind());
                jsonObject.put("target_wind", target_info.getTip());
                jsonObject.put("target_lowTemp", target_info.getLowTemp());
                jsonObject.put("target_highTemp", target_info.getWeather());
                jsonObject.put("target_image", basePath + "dialogModeRes/image/default/weather_"
                        + target_png_fileName + "_big.png");
                jsonObject.put("target_description", target_info.getExtras().getString("description"));
            }

            // Added even when the list is empty, so the page always receives this flag along with
            // city and update time.
            jsonObject.put("showProgressBar", needShowProgressBar());
            // The object's default string identifies this instance to the page as the task
            // handler.
            jsonObject.put("taskHandler", this.toString());

        } catch (JSONException e) {
            // A failed put discards the partial object rather than returning incomplete JSON.
            e.printStackTrace();
            jsonObject = null;
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
