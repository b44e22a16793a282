/*
 * Shows triggered schedule reminders one at a time in a gallery inside a dialog-styled activity,
 * with date, time and page count in the title and delay, close and business actions in the footer.
 * onPost and onNewIntent merge the schedules from the intent extra into remindList through
 * initIntent, which skips entries already held with the same id and trigger time; then the newest
 * entry is selected, or the activity finishes if nothing remains. Selection changes from the
 * gallery or the arrow buttons update position and redraw the title and footer through
 * refreshItem. Footer actions reach this activity through a ScheduleTriggerListener and end in
 * deleteItem, which finishes the activity once the list is empty.
 */
package com.iflytek.viafly.schedule.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.StartHomeInfo;
import com.iflytek.viafly.handle.impl.telephone.TelephoneDialogResultHandler;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseDialog;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.CarModeManager;
import unnamed.DateTimeUtil;
import unnamed.RecognizeSerializer;
import unnamed.ScheduleManager;
import unnamed.SpeechWakeHelper;
import unnamed.TextGalleryAdapter;
import unnamed.ScheduleTriggerListener;

public class ScheduleTriggerDialog extends WaitingSkinBaseDialog implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private final String tag = "Schedule_TriggerDialog";

	protected final int mode = 1;

	private XTextView pageText;
	private XTextView dateText;
	private XTextView timeText;
	/**
	 * Holds Schedule objects in display order; created in onPrepareData, appended to by
	 * initIntent, cleared and nulled in onDestroy.
	 */
	private ArrayList remindList;
	private XLinearLayout leftScroll;
	private XLinearLayout rightScroll;
	private ScheduleNotifyGallery gallery;
	private TextGalleryAdapter galleryAdapter;
	/**
	 * Index into remindList of the reminder on screen; the footer listener acts on whatever this
	 * points to when a button is pressed.
	 */
	private int position = 0;
	/**
	 * Guards the merge in initIntent and the position update in onItemSelected, so a selection
	 * never reads the list while it grows.
	 */
	private Object lock = new Object();
	/**
	 * Time of the last accepted click, used by onClick for a 500 ms debounce.
	 */
	private long lastClickTime = 0;
	private TriggerDialogFootView footView;
	/**
	 * Handed to the footer view in setView; the footer's delay, close and business buttons call
	 * into it.
	 */
	private ScheduleTriggerListener footListener = new unnamed.ScheduleTriggerDialogListener(
			this);

	/**
	 * 左右翻页按钮的点击处理
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		AppLogger.d(tag, "-------------------->>> onClick");
		// Clicks within 500 ms of the last accepted one are dropped without updating
		// lastClickTime: last accepted at 1000, a click at 1300 gives 300 < 500 and is ignored,
		// one at 1600 is accepted.
		if (System.currentTimeMillis() - lastClickTime < 500) {
			AppLogger.d(tag, "-------------------->>> Click too much!");
		} else {
			lastClickTime = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.layout_left_scroll:
				try {
					// Position is moved before the range check, and the gallery is only rebuilt
					// when the new index lies inside the list.
					position = position - 1;
					if (position >= 0) {
						setGallery(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.layout_right_scroll:
				try {
					position = position + 1;
					if (position < remindList.size()) {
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

	/**
	 * 初始化提醒列表
	 */
	protected void onPrepareData() {
		super.onPrepareData();
		// The list must exist before onPost runs initIntent, which merges into it.
		remindList = new ArrayList();
	}

	@SuppressWarnings("unchecked")
	/**
	 * onNewIntent重新获取传入的数据
	 * 
	 * <p/>
	 * @param intent
	 * @return
	 */
	private boolean initIntent(Intent intent) {
		// Returns true when, after the merge, the list holds at least one reminder.
		AppLogger.d(tag, "initIntent()");
		synchronized (lock) {
			// 初始化参数变量
			ArrayList tempList = intent
					.getParcelableArrayListExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE");
			// 判断list是否为空
			if (tempList == null
					&& (remindList == null || remindList.size() <= 0)) {
				AppLogger
						.d(tag,
								"init intent | exit: the remindList which geted == null");
				return false;
			}

			AppLogger.d(tag, "--------->> get remindList's size="
					+ (tempList == null ? 0 : tempList.size()));
			//初始化mRemindList
			if (remindList == null) {
				remindList = new ArrayList();
			}
			// The size is taken before any append, so each incoming entry is compared only with
			// reminders held before this call, not with other entries of the same intent; two
			// equal entries in one intent are both added.
			int size = remindList.size();
			AppLogger.d(tag, "--------->> before|mRemindList's size="
					+ remindList.size());

			// 过滤掉已经显示过的日程提醒
			boolean hasShowed = false;

			for (int i = 0; tempList != null && i < tempList.size(); i++) {

				Schedule tempi = (Schedule) tempList.get(i);
				hasShowed = false;
				for (int j = 0; j < size; j++) {
					// A match needs both the same schedule id and the same trigger time: with id 5
					// at T1 held, an incoming id 5 at T1 is skipped but id 5 at T2 is added.
					if (tempi.getScheduleId() == getSchedule(j).getScheduleId()&&tempi.getTriggerTime() == getSchedule(j).getTriggerTime()) {
						hasShowed = true;
						AppLogger.d(tag, "------->> remind[id="
								+ tempi.getScheduleId() + "] has showed");
						break;
					}
				}
				if (!hasShowed) {
					remindList.add(tempi);
					AppLogger.d(tag, "------>> remind: ID="
							+ tempi.getScheduleId() + "|content="
							+ tempi.getContent() + "|timeLong="
							+ tempi.getTriggerTime());
				}
			}
			// Returns false only while the list is still empty; if reminders were already held, it
			// returns true even when every incoming entry was a duplicate.
			if (remindList.size() <= 0) {
				AppLogger.d(tag, "the remind from remindList is all showed.");
				return false;
			} else {
				return true;
			}
		}

	}
	private Schedule getSchedule(int id) {
		Schedule schedule = null;
		try {
			// An index outside the list makes get throw, which is caught here, so the method
			// returns null instead.
			schedule = (Schedule) remindList.get(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return schedule;
	}
	/**
	 * Static accessors for the listener classes outside this class.
	 */
	public static int getPosition(ScheduleTriggerDialog dialog) {
		return dialog.position;
	}

	public static Schedule getScheduleAt(ScheduleTriggerDialog dialog, int id) {
		return dialog.getSchedule(id);
	}

	public static void deleteItemAt(ScheduleTriggerDialog dialog, int indexRemindList) {
		dialog.deleteItem(indexRemindList);
	}

	public static void handleScheduleBusiness(ScheduleTriggerDialog dialog, Schedule schedule) {
		dialog.handleBusiness(schedule);
	}

	/**
	 * 删除当前显示的提醒，列表为空时关闭对话框，否则刷新画廊。
	 * 
	 * @param indexRemindList
	 */
	private synchronized void deleteItem(int indexRemindList) {
		AppLogger.d(tag, "onDeleteItem() | position=" + indexRemindList);
		try {
			remindList.remove(position);
			if (remindList.size() < 1) {
				finish();
			} else {
				// Steps back one so the previous reminder is shown: removing index 2 of 4 leaves 3
				// entries and shows index 1; removing index 0 stays at 0.
				position = position - 1;
				if (position < 0) {
					position = 0;
				}
				setGallery(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理提醒带来的业务
	 * 
	 * 
	 * @param schedule
	 */
	private void handleBusiness(Schedule schedule) {
		if (schedule != null) {
			// 获取recognize结构
			ViaAsrResult recognizeResult = RecognizeSerializer.stringToRecognize(schedule.getAction());

			// An action that does not parse gives null and nothing happens. startUniqueContactTask
			// runs only when the focus is telephone, because of the short-circuit &&; when it
			// returns false, Home is started instead.
			if (recognizeResult != null) {
				TelephoneDialogResultHandler resultHandler = new TelephoneDialogResultHandler();
				if ("telephone".equals(recognizeResult.focus)
						&& resultHandler.startUniqueContactTask(this,
								recognizeResult)) {
					// 匹配到单一联系人，直接拨打
					AppLogger.d(tag, "handleBussiness() | one contact case!");
				} else {
					// 其他情况进入home切换到对应的对话框
					Intent i = new Intent(this, Home.class);
					// CLEAR_TOP brings an existing Home instance to the front; NEW_TASK allows
					// starting it from this activity's context.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					// 传递数据
					StartHomeInfo info = new StartHomeInfo();
					info.mAfferentInfo = recognizeResult;
					info.mFromWhere = 11;
					// The start info is stored on the blackboard before startActivity, so it is in
					// place when Home starts.
					HandleBlackboard.setStartHomeInfo(info);
					// 启动home
					startActivity(i);
					AppLogger
							.d(tag, "handleBussiness() | start Home.class | recognizeResult="
									+ recognizeResult);
				}
			}
		}
	}
	/**
	 * 
	 * 判断是否应该显示提醒业务的判断逻辑
	 * 
	 * <p/>
	 * @param schedule
	 * @return
	 */
	private boolean hasBusiness(Schedule schedule) {
		// True for a telephone action whose contact exists and for any message action; any other
		// focus, an unparsable action or a null schedule gives false.
		boolean hasBussiness = false;
		if (schedule != null) {
			// 获取recognize结构
			ViaAsrResult recogFromStr = RecognizeSerializer
					.stringToRecognize(schedule.getAction());
			if (recogFromStr != null) {
				if ("telephone".equals(recogFromStr.focus)) {
					TelephoneDialogResultHandler handler = new TelephoneDialogResultHandler();
					// 去电话簿判断，是否有这个联系人
					if (handler.hasContact(this, recogFromStr)) {
						hasBussiness = true;
					} else {
						AppLogger
								.d(tag,
										"-------->> check contact list... -> has not this contact");
					}
				} else if ("message".equals(recogFromStr.focus)) {
					// 没有做短信的常用电话与收件人的校验
					hasBussiness = true;
				}
			}
		}
		AppLogger.d(tag, "hasBussiness() ret=" + hasBussiness);
		return hasBussiness;
	}

	/*
	 * 
	 * 设置画廊显示的内容
	 * 
	 * <p/>
	 * @param position
	 */
	private void setGallery(int position) {
		AppLogger.d(tag, "setGallery() | pos=" + position);
		// An index outside the list does nothing, leaving the gallery and labels as they were.
		if (position >= 0 && position < remindList.size()) {
			// 删除之后，即把gallery移动到指定的位置
			ArrayList<String> content = new ArrayList<String>();
			// The adapter is rebuilt from every reminder's content on each call, so the gallery
			// matches the list after additions and deletions.
			for (int i = 0; i < remindList.size(); i++) {
				content.add(getSchedule(i).getContent());

			}
			galleryAdapter = new TextGalleryAdapter(this,
					R.layout.viafly_remind_dialog_remind_content_gallery,
					content);
			gallery.setAdapter(galleryAdapter);
			// After the new adapter is set, the selection is moved to the index and the title and
			// footer are refreshed directly.
			gallery.setSelection(position);

			refreshItem(position);
		}

	}

	private void refreshItem(int position) {
		setTime(position);
		setPage(position);
		//设置是否可以执行任务,点击时用
		if (hasBusiness(getSchedule(position))) {
			footView.setBusinessVisible(true);
			ViaAsrResult recogFromStr = RecognizeSerializer
					.stringToRecognize(getSchedule(position).getAction());
			if ("telephone".equals(recogFromStr.focus)) {
				footView.setBusinessType("telephone");
			}else if("message".equals(recogFromStr.focus)){
				footView.setBusinessType("message");
			}else{
				footView.setBusinessVisible(false);
			}

		} else {
			footView.setBusinessVisible(false);
		}
	}

	//设置时间
	private void setTime(int mPosition) {
		AppLogger.d(tag, "setTime() | positon=" + mPosition);
		// Both labels come from the same trigger time; the date pattern adds the weekday name
		// after the day.
		String dateFormatShow = "yyyy年MM月dd日 EEE";
		dateText.setText(DateTimeUtil.formatDate(dateFormatShow, getSchedule(mPosition).getTriggerTime()));
		timeText.setText(DateTimeUtil.formatClock(getApplicationContext(), getSchedule(mPosition).getTriggerTime()));
	}

	private void setPage(int mPosition) {
		AppLogger.d(tag, "setPage() | positon=" + mPosition);
		// Index 1 of 3 shows "(2/3)"; with a single reminder the label is blank.
		if (remindList.size() > 1) {
			pageText.setText("(" + (mPosition + 1) + "/" + remindList.size()
					+ ")");
		} else {
			pageText.setText("");
		}
	}

	/**
	 * 
	 * 设置窗口类型，再调用父类的onAttachedToWindow
	 * 
	 */
	public void onAttachedToWindow() {
		try {
			// The window type is set before the base call, so it stays set even if that call
			// fails. Every exception from either step is swallowed.
			getWindow().setType(2009);
			super.onAttachedToWindow();
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * 页面控件的设置
	 */
	protected void setView() {
		// Replaces the base dialog's title, body and footer contents with the reminder layouts and
		// keeps references to the views later redrawn.
		mDialogView.setBackgroundDrawable(ThemeManager.getInstance()
				.getDrawable("image.remind_dialog_bg", 0));
		mDialogView.findViewById(R.id.base_dlg_title_splite).setVisibility(
				View.GONE);
		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout title = mDialogView.getTitleBar();
		title.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// The title bar is emptied and refilled with the reminder title layout, whose page, date
		// and time views are then captured.
		title.removeAllViews();
		View view = inflater.inflate(R.layout.viafly_remind_dialog_title_layout, null);
		view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		title.addView(view);

		pageText = (XTextView) view.findViewById(R.id.tv_show_page);
		dateText = (XTextView) view.findViewById(R.id.tv_show_date);
		timeText = (XTextView) view.findViewById(R.id.tv_show_time);

		//body
		LinearLayout body = mDialogView.getBodyLayout();
		// The body is emptied, made to wrap its content, and filled with the layout holding the
		// gallery and its two arrows, all wired back to this activity.
		body.removeAllViews();
		ViewGroup.LayoutParams lp = body.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		body.setLayoutParams(lp);
		body.setPadding(AndroidUtils.dpToPx(this,5), 0, AndroidUtils.dpToPx(this,5), AndroidUtils.dpToPx(this,5));
		body.setGravity(Gravity.CENTER_HORIZONTAL);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(AndroidUtils.dpToPx(this,3), 0,AndroidUtils.dpToPx(this,3), 0);

		view = inflater.inflate(R.layout.viafly_remind_dialog_body_layout, null);
		view.setLayoutParams(params);
		body.addView(view);
		leftScroll = (XLinearLayout) view.findViewById(R.id.layout_left_scroll);
		rightScroll = (XLinearLayout) view.findViewById(R.id.layout_right_scroll);
		gallery = (ScheduleNotifyGallery) view.findViewById(R.id.custom_gallery);
		leftScroll.setOnClickListener(this);
		rightScroll.setOnClickListener(this);
		gallery.setOnItemSelectedListener(this);

		//bottom
		footView = new TriggerDialogFootView(this, footListener);
		LinearLayout bottom = mDialogView.getFootBar();
		bottom.removeAllViews();
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		bottom.setLayoutParams(lp2);
		bottom.setPadding(AndroidUtils.dpToPx(this,10), 0, AndroidUtils.dpToPx(this,10), AndroidUtils.dpToPx(this,13));
		bottom.addView(footView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		//set view
		setContentView(mDialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 返回键与Home键关闭对话框
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}




	/**
	 * get最新的数据
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		AppLogger.d(tag, "----------->>onNewIntent()");
		super.onNewIntent(intent);
		if (initIntent(intent)) {
			// New reminders are appended at the end, so the last index shows the newest: 2 held
			// plus 1 new gives position 2.
			position = remindList.size() - 1;
			setGallery(position);
		} else {
			AppLogger.d(tag, "initIntent()'s return = false -> finish()");
			finish();
		}
	}

	protected void onPost() {
		super.onPost();
		// Same handling as onNewIntent, applied to the intent that launched the activity.
		if (initIntent(getIntent())) {
			position = remindList.size() - 1;
			setGallery(position);
		} else {
			AppLogger.d(tag, "initIntent()'s return = false -> finish()");
			finish();
		}
	}
	/**
	 * Activity销毁---当前界面
	 */
	@Override
	protected void onDestroy() {

		// initIntent recreates the list if it finds it null.
		if (remindList != null) {
			remindList.clear();
			remindList = null;
		}
		//如果是车载模式，在提醒対话框销毁的时候就启动唤醒
		if (CarModeManager.isCarModeOpen()) {
			SpeechWakeHelper.startSpeechWake(this, 0, 1,
					800);
		}
		super.onDestroy();
	}

	protected void onStop() {
		AppLogger.d(tag, "onStop()");
		super.onStop();
		// Guarded because getInstance may return null here.
		if (null != ScheduleManager.getInstance()) {
			ScheduleManager.getInstance().resetMediaAndScreenlock();
		}
	}



	public void onNothingSelected(AdapterView parent) {
	}

	public void onItemSelected(AdapterView parent, View view,
			int index, long id) {
		AppLogger.d(tag, "onItemSelected()");
		// Takes the same lock as initIntent, so the position update and redraw never read the list
		// while it grows.
		synchronized (lock) {
			AppLogger.d(tag, "onItemSelected| arg2 = " + index);
			this.position = index;
			refreshItem(position);
			// Arrows follow the index: the first hides left and shows right only if more follow,
			// the last hides right, any middle index shows both. With 3 items, index 2 shows left
			// only; with 1 item, both are hidden.
			if (index == 0) {
				leftScroll.setVisibility(View.INVISIBLE);
				if (remindList.size() > 1) {
					rightScroll.setVisibility(View.VISIBLE);
				} else {
					rightScroll.setVisibility(View.INVISIBLE);
				}
			} else if (index == remindList.size() - 1) {
				leftScroll.setVisibility(View.VISIBLE);
				rightScroll.setVisibility(View.INVISIBLE);
			} else {
				leftScroll.setVisibility(View.VISIBLE);
				rightScroll.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void registerListener() {
		// Taps on the click area also go to onClick; its id matches neither arrow case, but an
		// accepted tap still updates lastClickTime.
		mDialogView.getClickArea().setOnClickListener(this);
	}

	/**
	 * Turns footer actions into operations on the reminder at the current position.
	 */
	private class ScheduleTriggerDialogListener implements
			ScheduleTriggerListener {
		private ScheduleTriggerDialog context;

		ScheduleTriggerDialogListener(ScheduleTriggerDialog context) {
			this.context = context;
		}

		@Override
		public void onClose() {
			this.context.finish();
		}

		@Override
		public void onDelay(long delayTime) {
			AppLogger.d(tag, "onDelay() | position=" + position);
			// The reminder is read before deleteItem removes it and moves position.
			Schedule remind = getSchedule(position);
			RemindDelayTask.startRemindDelayTask(ScheduleTriggerDialog.this, remind, delayTime);
			context.deleteItem(position);
		}

		@Override
		public void onBusiness() {
			AppLogger.d(tag, "onBusiness() | position=" + position);
			// finish follows deleteItem even when reminders remain, so any business action closes
			// the dialog.
			ScheduleTriggerDialog.this.handleBusiness(ScheduleTriggerDialog.this.getSchedule(position));
			context.deleteItem(position);
			context.finish();
		}

	}
}
