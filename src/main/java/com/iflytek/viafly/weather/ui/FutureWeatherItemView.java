/*
 * Inflates the weather_future_item layout into itself and keeps references to its weekday, icon,
 * condition and temperature-range views, so one instance renders one future day. Callers fill it
 * through the getters; WeatherActivity.updateView writes each following day's forecast into one of
 * these items. Both constructors call initView, so the child references are set once construction
 * returns.
 */
package com.iflytek.viafly.weather.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;

public class FutureWeatherItemView extends LinearLayout {
    /** 周 */
    private TextView weekTextView;

    /** 图标 */
    private ImageView iconImageView;

    /** 天气状况 */
    private TextView conditionTextView;

    /** 温度范围 */
    private TextView tempTextView;

    public FutureWeatherItemView(Context context) {
        super(context);
        initView(context);
    }

    public FutureWeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        setGravity(Gravity.CENTER);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because this view is passed as the root, the inflated views become its children and the
        // call returns this view, so the lookups below search this item's own subtree.
        View view = layoutInflater.inflate(R.layout.weather_future_item, this);

        // Each cast depends on the id existing in weather_future_item with that widget type; if an
        // id is absent, the field stays null and its getter returns null.
        weekTextView = (TextView)view.findViewById(R.id.weather_future_item_week_tv);
        iconImageView = (ImageView)view.findViewById(R.id.weather_future_item_icon_iv);
        conditionTextView = (TextView)view.findViewById(R.id.weather_future_item_condition_tv);
        tempTextView = (TextView)view.findViewById(R.id.weather_future_item_temp_low_to_high_tv);
    }

    public TextView getWeekTextView() {
        return weekTextView;
    }

    public TextView getConditionTextView() {
        return conditionTextView;
    }

    public TextView getTempTextView() {
        return tempTextView;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }
}
