/*
 * Shows the static useful-skills help layout inside mBody. The header is restyled to match the
 * other help screens, left-aligned with a 20dp margin and 16sp text, but without the extra bottom
 * padding.
 */
package com.iflytek.viafly.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import unnamed.AndroidUtils;

public class HelpUsefulSkillsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.help_useful_skills);
		getLayoutInflater().inflate(R.layout.help_useful_skills, mBody);
	}

	@Override
	protected void setSkin() {

	}

	/**
	 * The super call runs first, then layout, gravity, background and text size are replaced. The
	 * title text is set again afterwards.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mHead.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		mHead.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mHead.setBackgroundResource(R.drawable.settings_title_bar_bg);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.leftMargin = AndroidUtils.dipToPx(this, 20);
		mTitle.setLayoutParams(titleParams);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitle.setText(title);
	}

}
