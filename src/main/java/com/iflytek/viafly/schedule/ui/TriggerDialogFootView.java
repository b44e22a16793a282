/*
 * Builds the reminder dialog's footer panel and routes its buttons to a ScheduleTriggerListener.
 * initViews inflates the layout and wires all six buttons to one debounced click handler; the
 * delay switch expands or collapses a panel holding the 10, 30 and 60 minute choices, and each
 * choice, the close button and the business button are turned into a listener call. The dialog
 * calls setBusinessVisible and setBusinessType for each reminder it shows to configure the
 * business button.
 */
package com.iflytek.viafly.schedule.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;

import unnamed.AppLogger;
import unnamed.ScheduleTriggerListener;

public class TriggerDialogFootView extends LinearLayout implements View.OnClickListener{

	private View contentView;
	private Context context;
	private long lastClickTime = 0;
	/**
	 * May be null; every dispatch in onClick checks it first.
	 */
	private ScheduleTriggerListener listener;
	public TriggerDialogFootView(Context context,ScheduleTriggerListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		// Views are inflated and wired in the constructor, so the buttons respond as soon as the
		// view is added.
		initViews();
	}
	
	private void initViews(){
		contentView = LayoutInflater.from(context).inflate(R.layout.viafly_remind_dialog_foot_layout, null);
		// The inflated content is added to fill this layout, so findViewById on this view reaches
		// its buttons.
		this.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		findViewById(R.id.r_notify_bottom_bussiness_button).setOnClickListener(this);
		findViewById(R.id.r_notify_bottom_close).setOnClickListener(this);
		findViewById(R.id.r_notify_bottom_delay_switch).setOnClickListener(this);
		findViewById(R.id.r_notify_bottom_delay_10_minute).setOnClickListener(this);
		findViewById(R.id.r_notify_bottom_delay_30_minute).setOnClickListener(this);
		findViewById(R.id.r_notify_bottom_delay_60_minute).setOnClickListener(this);
	}
	
	/**
	 * 设置业务类型
	 * <p/>
	 * 逻辑：按业务类型设置业务logo与提示文字
	 * 
	 * @param businessType
	 */
	public void setBusinessType(String businessType) {
		// 在业务处添加业务logo
		if ("telephone".equals(businessType)) {
			// Any value other than telephone or message leaves the icon and tip unchanged.
			XImageView businessLogo = (XImageView) findViewById(
					R.id.r_notify_bottom_bussiness_logo);
			businessLogo.setCustomSrc("image.remind_dialog_call_logo", 0);
			TextView bussinessTip = (TextView) findViewById(R.id.r_notify_bottom_bussiness_tip);
			bussinessTip.setText("打电话");
		} else if ("message".equals(businessType)) {
			XImageView businessLogo = (XImageView) findViewById(
					R.id.r_notify_bottom_bussiness_logo);
			businessLogo.setCustomSrc("image.remind_dialog_sms_logo", 0);
			TextView bussinessTip = (TextView) findViewById(R.id.r_notify_bottom_bussiness_tip);
			bussinessTip.setText("发短信");
		}
	}
	
	public void setBusinessVisible(boolean visible){
		if (visible) {
			this.findViewById(R.id.r_notify_bottom_bussiness_button).setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the footer.
			this.findViewById(R.id.r_notify_bottom_bussiness_button).setVisibility(View.GONE);
		}
	}
	
	private String tag = "Schedule_DialogFootPanelView";
	@Override
	public void onClick(View view) {
		//判断连续点击
		if (System.currentTimeMillis() - lastClickTime < 500) {
			AppLogger.e(tag, "---------->> click too much!");
		} else {
			lastClickTime = System.currentTimeMillis();
			switch (view.getId()) {
			case R.id.r_notify_bottom_delay_switch:
				// 延迟提醒的开关
				AppLogger.d(tag, "--------->> onClick() | Delay_Switch_Button");
				// isShown is false when any ancestor is hidden too, so the first press opens the
				// panel whenever it is not on screen.
				if(this.findViewById(R.id.r_notify_bottom_delay_detial).isShown()){
					this.findViewById(R.id.r_notify_bottom_delay_detial).setVisibility(View.GONE);
					XImageView indiView = (XImageView) findViewById(R.id.r_notify_bottom_delay_switch_indicator);
					indiView.setCustomSrc("image.remind_arrow_down", 0);
				}else{
					this.findViewById(R.id.r_notify_bottom_delay_detial).setVisibility(View.VISIBLE);
					XImageView indiView = (XImageView) findViewById(R.id.r_notify_bottom_delay_switch_indicator);
					indiView.setCustomSrc("image.remind_arrow_up", 0);
				}
				break;
			case R.id.r_notify_bottom_delay_10_minute:
				AppLogger.d(tag, "--------->> onClick() | Delay_10min_Button");
	
				if (listener != null) {
					// Delays are in milliseconds: 600000 is 10 minutes, 1800000 is 30 and 3600000
					// is 60.
					listener.onDelay(600000L);
				}
				break;
			case R.id.r_notify_bottom_delay_30_minute:
				AppLogger.d(tag, "--------->> onClick() | Delay_30min_Button");
				if (listener != null) {
					listener.onDelay(1800000L);
				}
				break;
			case R.id.r_notify_bottom_delay_60_minute:
				AppLogger.d(tag, "--------->> onClick() | Delay_1h_Button");
				if (listener != null) {
					listener.onDelay(3600000L);
				}
				break;
			case R.id.r_notify_bottom_close:
				AppLogger.d(tag, "--------->> onClick() | Close_Button");
				if (listener != null) {
					listener.onClose();
				}
				break;
			case R.id.r_notify_bottom_bussiness_button:
				if(listener != null){
					listener.onBusiness();
				}
				break;
			}
		}
	}
}
