/*
 * Keeps the schedule edit screen's clear button in step with the content box: after every edit,
 * the button's visibility is set from the text length.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.ui.ScheduleEditActivity;

/**
 * 提醒内容输入框：有内容时显示清空按钮，没有内容时隐藏
 */
public class ContentTextWatcher implements TextWatcher {

    private final ScheduleEditActivity activity;

    public ContentTextWatcher(ScheduleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is looked up again on each change; if the layout has none, nothing happens.
        View clearButton = activity.findViewById(R.id.r_edit_btn_clear_content);
        if (clearButton != null) {
            // GONE takes no space, e.g. deleting the last character gives length 0 and hides the
            // button.
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
