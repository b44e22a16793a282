/*
 * Builds one entry of a future-weather row: a LinearLayout that inflates a fixed item layout into
 * itself and keeps references to the item's week label, icon, condition text and low-to-high
 * temperature text. Callers fill these in through the getters, because the view holds no weather
 * data of its own.
 */
package com.iflytek.viafly.dialogmode.ui.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;

public class WidgetFutureWeatherItemView extends LinearLayout {
    private TextView weekView;
    
    private ImageView iconView;
    
    private TextView conditionView;
    
    private TextView tempView;
    
    public WidgetFutureWeatherItemView(Context context) {
        super(context);
        initView(context);
    }
    
    public WidgetFutureWeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * Both constructors end here, so every instance has its children before any getter is used.
     * Passing this as the inflate root attaches the layout's children to this view and returns
     * this view itself, so the findViewById calls search its own children.
     */
    private void initView(Context context) {
        LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mode_weather_future_item, this);
        weekView = (TextView)view.findViewById(R.id.dialog_mode_weather_future_item_week_tv);
        iconView = (ImageView)view.findViewById(R.id.dialog_mode_weather_future_item_icon_iv);
        conditionView = (TextView)view.findViewById(R.id.dialog_mode_weather_future_item_condition_tv);
        tempView = (TextView)view.findViewById(R.id.dialog_mode_weather_future_item_temp_low_to_high_tv);
    }

    public TextView getWeekView() {
        return weekView;
    }

    public TextView getConditionView() {
        return conditionView;
    }

    public TextView getTempView() {
        return tempView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
