/*
 * Watches the weather input box. After every edit it resets the view's keyword-changed flag to
 * false and switches the speech button's image to the theme's go icon.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.weather.ui.WeatherView;

/**
 * 天气输入框的内容变化后，语音按钮变为搜索按钮，按下时搜索输入的城市
 */
public class WeatherTextWatcher implements TextWatcher {

    private final WeatherView view;

    public WeatherTextWatcher(WeatherView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, including deleting down to an empty box, so the button shows the
        // go icon even when no text is left.
        WeatherView.updateKeywordChanged(view, false);
        WeatherView.speechButtonOf(view).setImageDrawable(
                ThemeManager.getInstance().getDrawable("image.si_go_normal", 0));
    }
}
