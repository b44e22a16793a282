/*
 * A full-screen weather panel that inflates its layout into itself and looks up each part: the
 * title bar's keyword text, edit field, progress bar and clear and speech buttons; the
 * current-conditions texts and degree icon; three future-day items; the update text; and the share
 * button. Outside code reaches these views through the getters and fills them with data. Both
 * constructors run initViews before setupListeners, and that order is required because
 * setupListeners uses contentEdit and futurePanel, which only exist after the lookups. The
 * keywordChanged flag is set through setKeywordChanged or the static updateKeywordChanged and is
 * read back through isKeywordChanged.
 */
package com.iflytek.viafly.weather.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;

import unnamed.WeatherTextWatcher;

public class WeatherView extends LinearLayout {
    /**
     * Holds the value returned by inflate with this view as root, which is this WeatherView
     * itself, so lookups through it search the children just attached.
     */
    private View contentView;
    private EditText contentEdit;
    private TextView keywordText;
    private ImageButton clearButton;
    private ImageButton speechButton;

    private TextView cityText;
    private TextView tempText;
    private ImageView tempDegreeIcon;
    private TextView descriptionText;
    private TextView tempRangeText;
    private TextView windText;
    private TextView dateText;

    private LinearLayout futurePanel;
    private FutureWeatherItemView[] futureItems;

    private TextView updateText;
    private Button shareButton;

    /**
     * Only stored and returned here; this class never reads it for its own logic.
     */
    private boolean keywordChanged;
    
    private ProgressBar progressBar; 

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setupListeners dereferences contentEdit and futurePanel, so it must come after
        // initViews.
        initViews(context);
        setupListeners();
    }

    public WeatherView(Context context) {
        super(context);

        initViews(context);
        setupListeners();
    }

    /**
     * Static form of getSpeechButton; it returns the same field.
     */
    public static ImageButton speechButtonOf(WeatherView view) {
        return view.speechButton;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and use the result in the same
     * expression.
     */
    public static boolean updateKeywordChanged(WeatherView view, boolean keywordChanged) {
        view.keywordChanged = keywordChanged;
        return keywordChanged;
    }

    private void initViews(Context context) {
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);

        // Passing this as root attaches the layout's views as children of this LinearLayout and
        // returns this view rather than the layout's own top element.
        contentView = LayoutInflater.from(context).inflate(R.layout.weather, this);

        keywordText = (TextView) contentView.findViewById(R.id.weather_title_keyword_tv);
        contentEdit = (EditText) contentView.findViewById(R.id.weather_title_content_edittext);
        contentEdit.setPadding(0, 0, 0, 0);
        progressBar = (ProgressBar) contentView.findViewById(R.id.weather_title_progress_bar);
        clearButton = (ImageButton) contentView.findViewById(R.id.weather_title_clear_btn);
        speechButton = (ImageButton) contentView.findViewById(R.id.weather_title_speech_btn);

        cityText = (TextView) contentView.findViewById(R.id.weather_current_city_tv);
        tempText = (TextView) contentView.findViewById(R.id.weather_current_temp_tv);
        tempDegreeIcon = (ImageView) contentView
                .findViewById(R.id.weather_current_temp_degree_icon);
        descriptionText = (TextView) contentView
                .findViewById(R.id.weather_current_describtion_tv);
        tempRangeText = (TextView) contentView.
                findViewById(R.id.weather_current_temp_from_low_to_high_tv);
        windText = (TextView) contentView.findViewById(R.id.weather_current_wind_tv);
        dateText = (TextView) contentView.findViewById(R.id.weather_current_date_tv);

        futurePanel = (LinearLayout) contentView.findViewById(R.id.weather_future_panel);
        // Fixed at three slots, one per future item id; getFutureItems hands out this array, so
        // callers index 0 to 2.
        futureItems = new FutureWeatherItemView[3];
        futureItems[0] = (FutureWeatherItemView) contentView
                .findViewById(R.id.weather_futeue_item1);
        futureItems[1] = (FutureWeatherItemView) contentView
                .findViewById(R.id.weather_futeue_item2);
        futureItems[2] = (FutureWeatherItemView) contentView
                .findViewById(R.id.weather_futeue_item3);

        updateText = (TextView) contentView.findViewById(R.id.weather_last_update_tv);
        shareButton = (Button) contentView.findViewById(R.id.weather_share_btn);
    }

    private void setupListeners() {
        // The watcher is given this view.
        contentEdit.addTextChangedListener(new WeatherTextWatcher(this));
        //重设future天气的背景图片
        Drawable futureDrawable = ThemeManager.getInstance().getDrawable("image.weather_future_bg", 0);
        // Sets the themed future-weather background at construction time, so the panel shows the
        // theme drawable rather than the layout's own background.
        futurePanel.setBackgroundDrawable(futureDrawable);
    }

    public EditText getContentEdit() {
        return contentEdit;
    }

    public void setKeywordChanged(boolean keywordChanged) {
        this.keywordChanged = keywordChanged;
    }

    public ImageButton getClearButton() {
        return clearButton;
    }

    public ImageButton getSpeechButton() {
        return speechButton;
    }

    public TextView getCityText() {
        return cityText;
    }

    public TextView getTempText() {
        return tempText;
    }

    public TextView getDescriptionText() {
        return descriptionText;
    }

    public TextView getTempRangeText() {
        return tempRangeText;
    }

    @Override
    public View getRootView() {
        return contentView;
    }

    public TextView getWindText() {
        return windText;
    }

    public TextView getDateText() {
        return dateText;
    }

    public TextView getUpdateText() {
        return updateText;
    }

    /**
     * Returns the field's own array, so writes into it change what this view holds.
     */
    public FutureWeatherItemView[] getFutureItems() {
        return futureItems;
    }

    public Button getShareButton() {
        return shareButton;
    }

    public boolean isKeywordChanged() {
        return keywordChanged;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getTempDegreeIcon() {
        return tempDegreeIcon;
    }
}
