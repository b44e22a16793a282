/*
 * Shows a static page of useful skills. onCreate sets the title and inflates the page layout into
 * the base body. The setTitle(CharSequence) override lays out the head full width with the themed
 * settings title bar background, and gives the title a 20 dp left margin and the settings title
 * style.
 */
package com.iflytek.viafly.settings.help;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import unnamed.AndroidUtils;

public class HelpUsefulSkillsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_useful_skills);
        // Inflating into mBody attaches the page directly under the title.
        this.getLayoutInflater().inflate(R.layout.viafly_help_useful_skills, mBody);
    }

    @Override
    protected void setSkin() {

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mHead.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mHead.setCustomBackgound("image.settings_title_bar_bg", 0);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 20 dp is converted to pixels for the current density.
        linearParams.leftMargin = AndroidUtils.dpToPx(this, 20.0F);
        mTitle.setLayoutParams(linearParams);
        mTitle.setText(title);
        mTitle.setCustomStyle("style_settings_title", 0);
    }
}
