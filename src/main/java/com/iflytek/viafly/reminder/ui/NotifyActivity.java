/*
 * Shows pushed reminders in a dialog-style activity, one at a time in a horizontal gallery, with a
 * title, the reminder's formatted time and an "(n/total)" page label. onPost builds the views and
 * merges the launching intent's reminders into remindList, and onNewIntent merges later ones into
 * the same list; both then show the newest. Arrows, the gallery selection and confirm all move the
 * shared position field, and onItemSelected keeps the page, time and arrow visibility in step.
 * Confirming reports the item to RemindService and removes it, finishing once none remain. Back or
 * home sends a fixed update and finishes, and stopping silences ringtone and vibration.
 */
package com.iflytek.viafly.reminder.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.reminder.service.RemindService;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseDialog;

import java.util.ArrayList;

import unnamed.AndroidUtils;
import unnamed.TextGalleryAdapter;
import unnamed.AppLogger;
import unnamed.RingtoneVibrator;
import unnamed.DateTimeUtil;

/**
 * Acts as the click listener for its confirm button and arrow layouts and as the gallery's
 * selection listener; its ServiceConnection callbacks are empty.
 */
public class NotifyActivity extends WaitingSkinBaseDialog implements ServiceConnection,OnClickListener,OnItemSelectedListener  {
	private TextGalleryAdapter adapter;
	/**
	 * Guards remindList while initIntent merges into it and onItemSelected reads it.
	 */
	private Object lock=new Object();
	private RemindGallery gallery;
	private static final String TAG = "NotifyActivity";
	private XLinearLayout leftScroll;
	private XLinearLayout rightScroll;
	
	private XTextView titleView;
	private XTextView pageView;
	private XTextView timeView;
	
	/**
	 * 当前显示的提醒项
	 */
	private int position = 0;
	/**
	 * Holds ReminderItem objects in arrival order; initIntent skips an incoming item whose id and
	 * date time both match one already held.
	 */
	private ArrayList remindList = new ArrayList();
	
	/**
	 * Time of the last accepted click, used by onClick to drop clicks closer than 500 ms apart.
	 */
	private long lastClickTime=0;
	
	private void initView(){
		AppLogger.d(TAG, "initView()");
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		//初始化中心内容区域
		View allView = inflater.inflate(R.layout.r_notify_content_gallery, null);
		LinearLayout ll = this.mDialogView.getContentLayout();
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Leaves a 3 dp gap on the left and right of the gallery content.
		param.setMargins(AndroidUtils.dip2px(this, 3.0F), 0, AndroidUtils.dip2px(this, 3.0F), 0);
		allView.setLayoutParams(param);
		ll.addView(allView);
		
		leftScroll = (XLinearLayout) allView.findViewById(R.id.layout_left_scroll);
		rightScroll = (XLinearLayout) allView.findViewById(R.id.layout_right_scroll);
		
		gallery = (RemindGallery)allView.findViewById(R.id.custom_gallery);
		
		leftScroll.setOnClickListener(this);
		rightScroll.setOnClickListener(this);
		gallery.setOnItemSelectedListener(this);
		
		//标题栏
		LinearLayout rl = this.mDialogView.getTitleLayout();
		rl.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The base title content is cleared so only the notify title layout appears.
		rl.removeAllViews();
		View titleView = inflater.inflate(R.layout.r_notify_title_layout, null);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rl.addView(titleView);
		
		this.titleView = (XTextView)titleView.findViewById(R.id.tv_notify_title);
		this.pageView = (XTextView)titleView.findViewById(R.id.tv_show_page);
		this.timeView = (XTextView)titleView.findViewById(R.id.tv_show_time);
		
		this.mDialogView.getConfirmButton().setText(R.string.r_notify_confirm);
		this.titleView.setText(getString(R.string.r_notify_title));
	}
	
	//设置Gallery显示内容
	private void setGallery(final int pos){
		AppLogger.d(TAG, "setGallery() | pos="+pos);
		// An out-of-range pos changes nothing, leaving the previous adapter and labels in place.
		if(pos>=0&&pos<remindList.size()){
			// The adapter is rebuilt from every title on each call, so added or removed reminders
			// appear; e.g. with 3 items and pos 2, the third title is selected.
			ArrayList list = new ArrayList();
			for(int i=0;i<remindList.size();i++){
				list.add(((ReminderItem)remindList.get(i)).getTitle());
			}
			adapter = new TextGalleryAdapter(this,R.layout.r_gallery,list);
			gallery.setAdapter(adapter);
			// Time and page are set directly here; arrow visibility changes only in
			// onItemSelected.
			gallery.setSelection(pos);
			//设置时间
			setTime(pos);
			//设置页数
			setPage(pos);
		}
	}
	
	/**
	 * Passes the reminder's id and date time to RemindService through startService with launch
	 * type "update_cach"; nothing is read back.
	 */
	private void updateRemindCache(int remindID,long timeLong){
		Intent remindServiceIntent = new Intent(this,RemindService.class);
		remindServiceIntent.putExtra("launch_type", "update_cach");
		remindServiceIntent.putExtra("id", remindID);
		remindServiceIntent.putExtra("date_time", timeLong);
		startService(remindServiceIntent);
	}
	
	/**
	 * 接收推送的通知消息
	 * @param intent
	 * @return 返回是否正常解析出
	 */
	private boolean initIntent(final Intent intent){
		AppLogger.d(TAG, "initIntent()");
		synchronized (lock) {
			ArrayList list = intent.getParcelableArrayListExtra("com.iflytek.viafly.remind.remind_param");
			// Returns false only when the intent carries no list and nothing is held yet; a
			// missing list with reminders already held still returns true, keeping the current
			// items.
			if(list==null&&(remindList == null||remindList.size()<=0)){
				AppLogger.d(TAG, "init intent | exit: the remindList which geted == null");
				return false;
			}
			
			AppLogger.d(TAG, "--------->> get remindList's size="+(list==null?0:list.size()));
			if(remindList==null){
				remindList=new ArrayList();
			}
			boolean isShowed = false;
			// Incoming items are compared only with those held before this call; e.g. held [A at
			// t1], incoming [A at t1, B at t2] leaves [A, B].
			int initSize = remindList.size();
			AppLogger.d(TAG, "--------->> before|mRemindList's size="+remindList.size());
			for(int i=0;list!=null&&i<list.size();i++){
				isShowed = false;
				ReminderItem remindItem = (ReminderItem)list.get(i);
				for(int j=0;j<initSize;j++){
					if(remindItem.getRemindId() == ((ReminderItem)remindList.get(j)).getRemindId()&&
							remindItem.getDateTime() == ((ReminderItem)remindList.get(j)).getDateTime()){
						AppLogger.d(TAG, "------->> remind["+"id="+remindItem.getRemindId()+"] has showed");
						isShowed = true;
						break;
					}
				}
				
				if(isShowed == false){
					remindList.add(remindItem);
					AppLogger.d(TAG, "------>> remind: ID="+remindItem.getRemindId()+"|content="+remindItem.getTitle()+"|timeLong="+remindItem.getDateTime());
				}
			}

			// The list can be empty here only if it began empty and the incoming list was empty.
			if(remindList.size()<=0){
				AppLogger.d(TAG, "the remind from remindList is all showed.");
				return false;
			}
			
			return true;
		}//end of synchronized(lock)
	}

	
	//设置时间
	private void setTime(int pos){
		AppLogger.d(TAG, "setTime() | positon="+pos);
		this.timeView.setText(DateTimeUtil.formatDateTime(this.getApplicationContext(), ((ReminderItem)remindList.get(pos)).getDateTime()));
	}
	
	//设置信息页面
	private void setPage(int pos){
		AppLogger.d(TAG, "setPage() | positon="+pos);
		// The label appears only with two or more reminders; e.g. pos 1 of 3 shows "(2/3)".
		if(remindList.size()>1){
			this.pageView.setText("("+(pos+1)+"/"+remindList.size()+")");
		}else{
			this.pageView.setText("");
		}
		
	}
	
	@Override
	public void onAttachedToWindow(){
		try {
			AppLogger.d(TAG, "--------->> onAttachedToWindow()|try{invoke}");
			// The window type is set before the base attach; if this throws
			// IllegalArgumentException, the exception is logged and super.onAttachedToWindow is
			// skipped.
			getWindow().setType(2009);
			super.onAttachedToWindow();
		} catch (IllegalArgumentException e) {
			AppLogger.w(TAG, "--------->> onAttachedToWindow()|IllegalArgumentException");
		}
	}
	
	@Override
	public void onClick(View v) {
		AppLogger.d(TAG, "-------------------->>> onClick");
		// This 500 ms guard covers confirm and both arrows.
		if((System.currentTimeMillis()-lastClickTime)<500){
			AppLogger.d(TAG, "-------------------->>> Click too much!");
			return;
		}
		lastClickTime = System.currentTimeMillis();
		
		if(v == this.mDialogView.getConfirmButton()){
			AppLogger.d(TAG, "--->> confirm the remind's positon="+position);
			//更新状态为已经提示。
			updateRemindCache(((ReminderItem)remindList.get(position)).getRemindId(),((ReminderItem)remindList.get(position)).getDateTime());

			remindList.remove(position);
			if(remindList.size()<1){
				//全部查看完后退出
				NotifyActivity.this.finish();
			}else{
				// Steps back to the previous item; e.g. confirming position 2 of 3 leaves 2 items
				// at position 1, while confirming position 0 stays at 0, now showing the former
				// second item.
				position-=1;
				if(position<0){
					position=0;
				}
				//刷新显示
				setGallery(position);
			}
			
		}else {
			switch(v.getId()){
			case R.id.layout_left_scroll:
				try {
					// Position is decremented before the bounds check.
					if(--position>=0)
						setGallery(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case R.id.layout_right_scroll:
				try {
					// Position is incremented before the bounds check against the list size.
					if(++position<remindList.size()){
						setGallery(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.d(TAG, "----------->>onCreate ");
		super.onCreate(savedInstanceState);
		// Only the list and position are reset here; views are built later in onPost, once
		// mDialogView exists.
		remindList.clear();
		position=0;
	}

	/**
	 * Runs once the skin is loaded and the base has made mDialogView (see setView).
	 */
	@Override
	protected void onPost() {
		super.onPost();
		initView();
		if(initIntent(getIntent())){
			// The newest reminder, last in the list, is shown first.
			position = remindList.size()-1;
			setGallery(position);
		}else{
			AppLogger.d(TAG, "initIntent()'s return = false -> finish()");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		remindList.clear();
		// initIntent recreates the list if it is null.
		remindList = null;
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		AppLogger.d(TAG, "onItemSelected()");
		synchronized (lock) {
			AppLogger.d(TAG, "onItemSelected| arg2 = "+arg2);
			// Swiping the gallery also moves position, so confirm and the arrows act on the item
			// the user swiped to.
			position=arg2;
			setPage(position);
			setTime(position);
			// First item hides the left arrow and shows the right only when more exist; the last
			// item hides the right; any middle item shows both.
			if(arg2==0){
				leftScroll.setVisibility(View.INVISIBLE);
				if(remindList.size()>1){
					rightScroll.setVisibility(View.VISIBLE);
				}else{
					rightScroll.setVisibility(View.INVISIBLE);
				}
				
				
			}else if(arg2==remindList.size()-1){
				leftScroll.setVisibility(View.VISIBLE);
				rightScroll.setVisibility(View.INVISIBLE);
			}else{
				leftScroll.setVisibility(View.VISIBLE);
				rightScroll.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home are consumed here, so neither reaches the base handler.
		if((keyCode == KeyEvent.KEYCODE_BACK)||(keyCode==KeyEvent.KEYCODE_HOME)){
			
			AppLogger.d(TAG, "--------->> onKeyDown() & Key_back|key_home|updateRemindCach(CLEAR_REMIND_CACH)");
			//标记最后一个为清除退出
			updateRemindCache(-256,-1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.d(TAG, "----------->>onNewIntent()");
		super.onNewIntent(intent);
		// Follows the same merge-then-show-newest path as onPost, finishing if nothing is left to
		// show.
		if(initIntent(intent)){
			position = remindList.size()-1;
			setGallery(position);
		}else{
			AppLogger.d(TAG, "initIntent()'s return = false -> finish()");
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ringing and vibration stop whenever the activity stops, even if reminders remain.
		RingtoneVibrator.getInstance(this).stopRing();
		RingtoneVibrator.getInstance(this).stopVibrate();
	}

	@Override
	protected void registerListener() {
		AppLogger.d(TAG,"registerListener()");
		// Only the confirm button is wired here; the arrow layouts get their listener in initView.
		this.mDialogView.getConfirmButton().setOnClickListener(this);
	}

	@Override
	protected void setView() {
		AppLogger.d(TAG, "setView()");
		// Sizes mDialogView to fill the window.
		setContentView(mDialogView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	
}
