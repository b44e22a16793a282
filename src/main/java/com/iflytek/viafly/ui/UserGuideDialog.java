/*
 * Shows the user agreement with a tappable link and accept and refuse buttons. Accepting sets the
 * first-use setting to false before closing. Refusing sends an action asking the home screen to
 * finish, then closes. setView builds the content, and registerListener hooks up only the two
 * buttons, since the single button stays hidden.
 */
package com.iflytek.viafly.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseDialog;
import com.iflytek.viafly.ui.model.view.DialogView;

import unnamed.AppSettings;
import unnamed.AndroidUtils;
import unnamed.BroadcastSender;

public class UserGuideDialog extends WaitingSkinBaseDialog {
	/** 协议内容 */
	private TextView agreementText;

	@Override
	protected void setView() {
		mDialogView = new DialogView(this);

		// 标题
		this.mDialogView.getTitleView().setText(getString(R.string.user_guide_title));

		// 用户协议
		agreementText = new TextView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Padding given in dip is converted to pixels so it scales with screen density.
		agreementText.setPadding(AndroidUtils.dip2px(this, 13.0F), 0, AndroidUtils.dip2px(this, 10.0F), 0);
		agreementText.setTextAppearance(this, R.style.UserGuideText);
		// LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
		// link would show but not open.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		agreementText.setText(Html.fromHtml("请您认真阅读 <a href=\"http://www.baidu.com\">示例助手用户协议</a> "
				+ "，点击“接受”按钮表示您同意该用户协议"));
		agreementText.setLayoutParams(layoutParams);
		this.mDialogView.getContentLayout().addView(agreementText);

		// 按钮
		this.mDialogView.getSingleButton().setVisibility(View.GONE);
		this.mDialogView.getDoubleButtonLayout().setVisibility(View.VISIBLE);
		this.mDialogView.getPositiveButton().setText(getString(R.string.user_guide_accept));
		this.mDialogView.getNegativeButton().setText(getString(R.string.user_guide_refused));
	}

	@Override
	protected void registerListener() {
		this.mDialogView.getPositiveButton().setOnClickListener(this);
		this.mDialogView.getNegativeButton().setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v == this.mDialogView.getPositiveButton()) {
			// Both buttons end the dialog, but only accept changes the stored first-use flag.
			AppSettings.getInstance().putBoolean("com.iflytek.viafly.first_use", false);
			finish();
		}
		else if (v == this.mDialogView.getNegativeButton()) {
			// 通知主界面退出
		    BroadcastSender.getInstance(this).sendAction("com.iflytek.viafly.FINISH_HOME_ACTION");
			finish();
		}
	}

}
