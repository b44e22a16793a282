/*
 * Shows the guide screen that must be accepted before car mode starts. The user sets two option
 * checkboxes and a have-read checkbox, and the start button is clickable only while have-read is
 * ticked. Pressing start enables car mode, copies the checkbox states into AppSettings, records
 * the choice in the op log and closes the screen. When have-read is ticked, it also turns on the
 * global car mode switch and broadcasts a menu refresh.
 */
package com.iflytek.viafly.carmode.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XCheckBox;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import unnamed.AppSettings;
import unnamed.CarModeManager;
import unnamed.CarModeNotificationHelper;
import unnamed.CarModeOpLogHelper;
import unnamed.Flags;
import unnamed.GuideHandler;
import unnamed.GuideTouchListener;

public class CarModeGuideActivity extends BaseActivity implements View.OnClickListener
{
	// checkbox
	private XCheckBox mediaMsgCheckBox = null;
	private XCheckBox carMsgCheckBox = null;
	private XLinearLayout carMsgLayout = null;
	private XLinearLayout carMsgLayoutGap = null;
	private XCheckBox haveReadCheckBox = null;

	// content
	private XTextView exemptionTextView = null;

	public static XTextView getExemptionTextView(CarModeGuideActivity activity)
	{
		return activity.exemptionTextView;
	}

	// bottom
	private XButton startButton = null;
	private XTextView contentOneThirdTextView = null;

	/**
	 * A GuideHandler built around this activity, reachable from outside through getHandler.
	 */
	private Handler handler = new GuideHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A zero-height layout collapses the base activity's head area before the guide layout is
		// set.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		mHead.setLayoutParams(layoutParams);	
		setContentView(R.layout.viafly_car_mode_guide_activity);
		// initViews runs after setContentView because findViewById finds nothing before a layout
		// is set.
		initViews();		
	}

	@Override
	protected void setSkin()
	{
		// Nothing to do
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		// CheckBox
		mediaMsgCheckBox = (XCheckBox) findViewById(R.id.car_mode_prompt_media_msg_checkbox);
		mediaMsgCheckBox.setOnClickListener(this);
		carMsgCheckBox = (XCheckBox) findViewById(R.id.car_mode_prompt_car_msg_checkbox);
		carMsgCheckBox.setOnClickListener(this);
		//此处去掉彩铃提示内容
		carMsgLayout =(XLinearLayout) findViewById(R.id.car_mode_car_msg_linearlayout);
		carMsgLayoutGap = (XLinearLayout) findViewById(R.id.car_mode_car_msg_linearlayout_gap);
		// The car-message row stays hidden and its gap shown, yet carMsgCheckBox is still read
		// when settings are saved.
		carMsgLayout.setVisibility(View.GONE);
		carMsgLayoutGap.setVisibility(View.VISIBLE);

		contentOneThirdTextView = (XTextView)findViewById(R.id.car_mode_prompt_content_one_third);
		// Build.VERSION.SDK is a string, so it is parsed here; on API levels below 9 the one-third
		// content line is hidden.
		if( Integer.parseInt( Build.VERSION.SDK )<9)
		{
			contentOneThirdTextView.setVisibility(View.GONE);
		}
		
		haveReadCheckBox = (XCheckBox) findViewById(R.id.car_mode_prompt_have_read_checkbox);
		haveReadCheckBox.setOnClickListener(this);

		// TextView
		exemptionTextView = (XTextView) findViewById(R.id.car_mode_prompt_exemption_textview);
		exemptionTextView.setOnClickListener(this);
		// Wraps the exemption text in u tags so Html.fromHtml renders it underlined.
		exemptionTextView.setText(Html.fromHtml("<u>" + getString(R.string.car_mode_prompt_exemption) + "</u>"));
		exemptionTextView.setOnTouchListener(new GuideTouchListener(this));

		// Button
		startButton = (XButton) findViewById(R.id.car_mode_start);
		startButton.setOnClickListener(this);
		// Sets the button's initial state from the have-read checkbox.
		updateStartButton();
	}
	
	/**
	 * 发送广播
	 * @param action 广播action
	 */
	private void sendBroadcastAction(String action){
		Intent in = new Intent();
		in.setAction(action);
		sendBroadcast(in);
	}
	
	public static Handler getHandler(CarModeGuideActivity activity)
	{
		return activity.handler;
	}
	
	/**
	 * 更新'启动车载模式' 按钮
	 */
	private void updateStartButton()
	{
		// setClickable(false) keeps the start button from firing onClick until have-read is
		// ticked; the background and style change along with it.
		if (haveReadCheckBox.isChecked())
		{
			startButton.setClickable(true);
			startButton.setCustomBackgound("stateList.guide_start_btn_states", 0);
			startButton.setCustomStyle("style_car_mode_start_btn", 0);
		} else
		{
			startButton.setClickable(false);
			startButton.setCustomBackgound("image.carmode_start_btn_normal", 0);
			startButton.setCustomStyle("style_car_mode_start_btn_disable", 0);
		}
	}

	/**
	 * 点击"启动车载模式"后，向SettingSP中写入车载模式配置信息
	 */
	private void saveSettings()
	{
		// Each option switch is written as true or false on every save, so earlier values are
		// always overwritten.
		if (mediaMsgCheckBox.isChecked())
		{
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_MEDIAMSG_SWITCH", true);
		}
		else
		{
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_MEDIAMSG_SWITCH", false);
		}

		if (carMsgCheckBox.isChecked())
		{
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH",
					true);
		}
		else
		{
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH",
					false);
		}

		// Only a ticked have-read box turns on the global car mode switch, shows the ring notice
		// and asks the home menu to refresh; otherwise only the have-read flag is cleared.
		if (haveReadCheckBox.isChecked())
		{
			
			Toast.makeText(this, getString(R.string.car_mode_open_tips) , Toast.LENGTH_LONG).show();
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_HAVE_READ_CHECKBOX",true);
			// 在车载模式下，将全局车载模式的开关变量置为true
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH",true);

			if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_COLORRING_SWITCH"))
			{
			}
			CarModeNotificationHelper.showRingNotice(CarModeGuideActivity.this, true);
			//发送刷新首页menu的Action
			sendBroadcastAction("com.iflytek.viafly.ACTION_CARMODE_REFRESH_MENU");
		}
		else
		{
			AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_CARMODE_HAVE_READ_CHECKBOX",false);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.car_mode_prompt_media_msg_checkbox:
				if (!mediaMsgCheckBox.isChecked())
				{
					mediaMsgCheckBox.setChecked(false);
				}
				else
				{
					mediaMsgCheckBox.setChecked(true);
				}
				mediaMsgCheckBox.invalidate();

				break;
			case R.id.car_mode_prompt_car_msg_checkbox:
				if (!carMsgCheckBox.isChecked())
				{
					carMsgCheckBox.setChecked(false);
				}
				else
				{
					carMsgCheckBox.setChecked(true);
				}
				carMsgCheckBox.invalidate();

				break;
			case R.id.car_mode_prompt_have_read_checkbox:
				if (!haveReadCheckBox.isChecked())
				{
					haveReadCheckBox.setChecked(false);
				}
				else
				{
					haveReadCheckBox.setChecked(true);
				}
				// Refreshing after the have-read box changes keeps the start button's clickability
				// in step with it.
				updateStartButton();
				haveReadCheckBox.invalidate();

				break;
			case R.id.car_mode_start:
				// Car mode is enabled before the settings are written, so saveSettings runs with
				// car mode already on.
				CarModeManager.enable(this);
				saveSettings();
				
				// With Flags.enabled the car-message choice is logged too; otherwise that field is
				// null.
				if (Flags.enabled)
				{
					CarModeOpLogHelper.getInstance(this)
						.recordCarmodeSwitch("05001", mediaMsgCheckBox.isChecked()?"checked":"unchecked", carMsgCheckBox.isChecked()?"checked":"unchecked");
				}
				else
				{
					CarModeOpLogHelper.getInstance(this)
						.recordCarmodeSwitch("05001", mediaMsgCheckBox.isChecked()?"checked":"unchecked", null);
				}
				
				// The guide closes after every start press.
				finish();
				
				break;
			default:
				break;

		}
	}
}
