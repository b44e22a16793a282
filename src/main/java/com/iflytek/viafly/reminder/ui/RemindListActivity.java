/*
 * Shows the user's reminders in two tabs, created and completed, which share one list view and an
 * empty-text view that swap visibility. tabChoice is the shared state: launch extras, tab taps,
 * onResume and the day-update receiver all go through showTab, which restyles both tab buttons and
 * rebuilds the matching adapter from ReminderManager. A one-shot alarm broadcast is armed on
 * create and resume and canceled on destroy. Launch extras can also carry a tip for the speech
 * helper to speak, and completed items open ReminderEditActivity for modification.
 */
package com.iflytek.viafly.reminder.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XListView;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.CompleteAdapter;
import unnamed.CreatedAdapter;
import unnamed.AppLogger;
import unnamed.OptionClickListener;
import unnamed.RemindObservable;
import unnamed.ReminderManager;
import unnamed.ReminderSpeechHelper;
import unnamed.DateTimeUtil;

public class RemindListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Observer
{

	private XButton availableTab;
	private XButton completeTab;
	private XImageView dividerView;

	// 1 = created tab, 2 = complete tab
	int tabChoice = 1;
	private XTextView emptyView;
	private XListView listView;
	private ArrayList createdList;
	/**
	 * Replaced on each switch to the complete tab; the click handlers index it by row position, so
	 * it must stay the list behind the adapter currently in listView.
	 */
	private ArrayList completeList;
	private CreatedAdapter createdAdapter;
	private CompleteAdapter completeAdapter;
	private DayUpdateReceiver dayUpdateReceiver;
	private ReminderSpeechHelper speechHelper;
	/**
	 * Both come from launch extras in initIntent and together gate whether startSpeechInteraction
	 * speaks anything.
	 */
	private String remindTip;
	private boolean fromDialog = false;

	/**
	 * Returns the list last loaded by updateCompleteList, which stays null until the complete tab
	 * has been shown at least once.
	 */
	public ArrayList getCompleteList()
	{
		return completeList;
	}

	/**
	 * Must run before startSpeechInteraction, which does nothing while speechHelper is null.
	 */
	private void createSpeechHelper()
	{
		speechHelper = new ReminderSpeechHelper(this, null);
	}

	/**
	 * Records the choice, restyles both buttons so the chosen one looks checked, then reloads that
	 * tab's data; any value other than 1 or 2 only changes tabChoice. Requires initView to have
	 * run, since it uses the tab buttons and the list.
	 */
	public void showTab(int choice)
	{
		AppLogger.d("RemindListActivity", "updateDiaplay()");

		tabChoice = choice;
		if (choice == 1)
		{
			availableTab.setBackgroundDrawable(ThemeManager.getInstance().getDrawable("stateList.r_tab_checked", 0));
			completeTab.setBackgroundDrawable(ThemeManager.getInstance().getDrawable("stateList.r_tab_unchecked", 0));
			availableTab.setCustomStyle("style_reminder_list_tab_text_checked", 0);
			completeTab.setCustomStyle("style_reminder_list_tab_text_unchecked", 0);

			updateCreatedList();

		}
		else if (choice == 2)
		{
			completeTab.setBackgroundDrawable(ThemeManager.getInstance().getDrawable("stateList.r_tab_checked", 0));
			availableTab.setBackgroundDrawable(ThemeManager.getInstance().getDrawable("stateList.r_tab_unchecked", 0));
			completeTab.setCustomStyle("style_reminder_list_tab_text_checked", 0);
			availableTab.setCustomStyle("style_reminder_list_tab_text_unchecked", 0);

			updateCompleteList();
		}
	}

	/**
	 * Creates the receiver lazily and keeps it, so registering and unregistering act on the same
	 * instance; unregisterReceiver throws if that instance was never registered, which is why
	 * onCreate and onDestroy pair the two calls.
	 */
	private void setDayUpdateReceiver(Context vApp, boolean isRegister)
	{
		AppLogger.d("RemindListActivity", "setDayUpdateReceiver()|" + isRegister);

		if (dayUpdateReceiver == null)
			dayUpdateReceiver = new DayUpdateReceiver(this);

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.iflytek.viafly.remind.Day_Update_Alarm");

		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which matches
		// setDayUpdateAlarm setting this package on the alarm intent.
		if (isRegister)
			vApp.registerReceiver(dayUpdateReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			vApp.unregisterReceiver(dayUpdateReceiver);
	}

	/**
	 * Copies launch extras into fields. A missing tab extra keeps the current tabChoice, so a
	 * relaunch without it leaves the visible tab as it was, while remindTip becomes null when its
	 * extra is absent.
	 */
	private void initIntent(Intent intent)
	{
		if (intent == null)
		{
			AppLogger.d("RemindListActivity", "initIntent() | intent=null -> return");
			return;
		}

		// If reading an extra throws, fields assigned before the failure keep their new values and
		// later ones keep their old values.
		try
		{
			tabChoice = intent.getIntExtra("com.iflytek.viafly.remind.remind_tab_choice", tabChoice);
			remindTip = intent.getStringExtra("remind_tip");
			fromDialog = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);

		}
		catch (Exception vE)
		{
			vE.printStackTrace();

		}
	}

	/**
	 * Opens ReminderEditActivity in modify mode with the reminder as an extra; null arguments and
	 * any action other than "modify" are ignored, and launch failures are only logged.
	 */
	public void startHandleRemindActivity(String action, ReminderItem remindBean)
	{
		AppLogger.d("RemindListActivity", "----------->>startHandleRemindActivity()");

		if (action == null || remindBean == null)
		{
			return;
		}

		Intent intent = new Intent(RemindListActivity.this, ReminderEditActivity.class);
		// With SINGLE_TOP, an editor already at the top of the task receives this intent through
		// onNewIntent instead of a new instance being started.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

		if (action.equals("modify"))
		{
			intent.putExtra("operation", "modify");
			intent.putExtra("com.iflytek.viafly.remind.remind_param", remindBean);
			try
			{
				startActivity(intent);
			}
			catch (ActivityNotFoundException vE)
			{
				AppLogger.w("RemindListActivity", "-------->> HandleReminderActivity not found");
				vE.printStackTrace();
			}
			catch (Exception vE)
			{
				vE.printStackTrace();
			}

		}

	}

	/**
	 * Builds an equal broadcast PendingIntent on every call (request code 0, same action and
	 * package), so cancel matches the alarm set earlier and a new set replaces any pending alarm
	 * rather than adding a second one. RTC_WAKEUP fires at the wall-clock time from
	 * DateTimeUtil.getMillis(1) even while the device sleeps.
	 */
	void setDayUpdateAlarm(boolean isSet)
	{
		AppLogger.d("RemindListActivity", "setDayUpdateAlarm()|" + isSet);

		Intent intent = new Intent("com.iflytek.viafly.remind.Day_Update_Alarm");
		intent.setPackage(getPackageName());
		PendingIntent sender = PendingIntent.getBroadcast(RemindListActivity.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (isSet)
			am.set(AlarmManager.RTC_WAKEUP, DateTimeUtil.getMillis(1), sender);
		else
			am.cancel(sender);

	}

	private void initView()
	{
		AppLogger.d("RemindListActivity", "initView()");

		// Gives mHead, inherited from BaseActivity, zero height so it takes no space on this
		// screen.
		mHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));

		availableTab = (XButton) findViewById(R.id.r_btn_available);
		completeTab = (XButton) findViewById(R.id.r_btn_complete);
		dividerView = (XImageView) findViewById(R.id.r_iv_divider);
		availableTab.setOnClickListener(this);
		completeTab.setOnClickListener(this);
		availableTab.setOnTouchListener(this);
		completeTab.setOnTouchListener(this);

		listView = (XListView) findViewById(R.id.r_lv_remind_list);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		// Only a non-selectable footer is added and no header, so row positions in the click
		// callbacks map straight onto list indices and the footer never reaches them.
		ImageView divider = new ImageView(this);
		divider.setBackgroundDrawable(ThemeManager.getInstance().getDrawable("image.list_item_divider", 0));
		listView.addFooterView(divider, null, false);

		emptyView = (XTextView) findViewById(R.id.r_tv_show_empty);
	}

	/**
	 * Speaks the tip only when the helper accepts the intent, the screen was not opened in dialog
	 * mode, and the tip is non-empty; handleIntent is checked right after the null check, so it
	 * runs for every intent once the helper exists, even when nothing is spoken.
	 */
	private void startSpeechInteraction(Intent intent)
	{
		AppLogger.d("RemindListActivity", "startSpeechInteraction()");

		if (speechHelper != null && speechHelper.handleIntent(intent) && fromDialog == false
				&& remindTip != null && remindTip.length() > 0)
		{
			AppLogger.d("RemindListActivity", "startSpeechInteraction() | tip=" + remindTip);
			speechHelper.speak(remindTip);
		}
	}

	/**
	 * Fetches a fresh list and builds a new adapter on each call, and wires a new RemindObservable
	 * to this activity so update() can toggle the empty view when the adapter reports a changed
	 * list.
	 */
	private void updateCreatedList()
	{
		AppLogger.d("RemindListActivity", "updateCreatedList()");
		createdList = ReminderManager.getInstance(getApplicationContext()).getCreatedList();
		createdAdapter = new CreatedAdapter(this, createdList, R.layout.r_list_item_created);
		RemindObservable obt = new RemindObservable();
		obt.addObserver(this);
		createdAdapter.setObservable(obt);
		listView.setAdapter(createdAdapter);

		// A null list counts as empty, so the created-tab empty text is shown in place of the
		// list.
		if (createdList == null || createdList.isEmpty())
		{
			emptyView.setText(R.string.r_tip_created_empty);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same flow as updateCreatedList with the completed list, but no observer is attached, so
	 * update() is never driven from this tab.
	 */
	private void updateCompleteList()
	{
		AppLogger.d("RemindListActivity", "updateCompleteList()");
		completeList = ReminderManager.getInstance(getApplicationContext()).getCompletedList();
		completeAdapter = new CompleteAdapter(this, completeList, R.layout.r_list_item_complete);
		listView.setAdapter(completeAdapter);

		if (completeList == null || completeList.isEmpty())
		{
			emptyView.setText(R.string.r_tip_complete_empty);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * No request code is handled here; every result goes to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		AppLogger.d("RemindListActivity", "onActivityResult()");
		switch (requestCode)
		{
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * showTab also stores the choice, so a tap both records the tab and reloads its data.
	 */
	@Override
	public void onClick(View v)
	{
		AppLogger.d("RemindListActivity", "-------------------->>> onClick()");

		switch (v.getId())
		{
			case R.id.r_btn_available:
				tabChoice = 1;
				showTab(1);
				break;
			case R.id.r_btn_complete:
				tabChoice = 2;
				showTab(2);
				break;
		}
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		AppLogger.d("RemindListActivity", "onCreate()");
		super.onCreate(bundle);

		// Order matters: initIntent must run before showTab so an incoming tab choice wins.
		// initView must run before showTab, because showTab touches the tab buttons
		// and list. The receiver is registered before the alarm is armed.
		setContentView(R.layout.r_main_list);
		setDayUpdateReceiver(this, true);
		setDayUpdateAlarm(true);
		initIntent(getIntent());
		createSpeechHelper();
		// Reads remindTip and fromDialog, so it has to follow initIntent and createSpeechHelper.
		startSpeechInteraction(getIntent());
		initView();
		showTab(tabChoice);
	}

	/**
	 * Cancels the pending alarm before unregistering the receiver, undoing what onCreate set up.
	 */
	@Override
	protected void onDestroy()
	{
		AppLogger.d("RemindListActivity", "onDestroy()");

		super.onDestroy();

		setDayUpdateAlarm(false);
		setDayUpdateReceiver(this, false);

	}

	/**
	 * Only completed items open the editor; position indexes completeList, which the complete
	 * tab's adapter was built from.
	 */
	@Override
	public void onItemClick(AdapterView da, View view, int position, long id)
	{
		AppLogger.d("RemindListActivity", "onItemClick()");

		if (da == listView && 2 == tabChoice)
			startHandleRemindActivity("modify", (ReminderItem) completeList.get(position));
	}

	/**
	 * On the complete tab this shows a view/delete dialog handled by OptionClickListener with the
	 * row position, and returning true consumes the long press so onItemClick does not also fire.
	 * The created tab returns false.
	 */
	@Override
	public boolean onItemLongClick(AdapterView da, View view, int position, long id)
	{
		AppLogger.d("RemindListActivity", "onItemLongClick()");

		if (da == listView && 2 == tabChoice)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.r_dialog_option));
			String[] items = new String[] { getString(R.string.r_dialog_view),
					getString(R.string.r_dialog_delete) };
			builder.setItems(items, new OptionClickListener(this, position));
			builder.show();
			return true;
		}

		return false;
	}

	/**
	 * Applies extras from a relaunch of the running instance, speaks any new tip, then redraws the
	 * chosen tab.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		initIntent(intent);
		startSpeechInteraction(intent);

		showTab(tabChoice);
		super.onNewIntent(intent);
	}

	/**
	 * Reloads the current tab from ReminderManager on every resume, so edits made while the screen
	 * was hidden appear, and re-arms the day-update alarm.
	 */
	@Override
	protected void onResume()
	{
		AppLogger.d("RemindListActivity", "onResume()");
		if (1 == tabChoice)
		{

			showTab(1);
		}
		else if (2 == tabChoice)
		{

			showTab(2);

		}

		setDayUpdateAlarm(true);

		super.onResume();
	}

	/**
	 * On press, highlights the button and divider only if the touched tab is already selected, and
	 * restores them on release. Returning false lets the normal click handling still run, so
	 * onClick fires.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		AppLogger.d("RemindListActivity", "onTouch()");
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			switch (view.getId())
			{
				case R.id.r_btn_available:
					if (tabChoice == 1)
					{
						dividerView.setCustomBackgound("image.r_tab_under_high", 0);
						availableTab.setCustomBackgound("image.r_tab_btn_high", 0);
					}
					break;
				case R.id.r_btn_complete:
					if (tabChoice == 2)
					{
						dividerView.setCustomBackgound("image.r_tab_under_high", 0);
						completeTab.setCustomBackgound("image.r_tab_btn_high", 0);
					}
					break;
			}
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			switch (view.getId())
			{
				case R.id.r_btn_available:
					if (tabChoice == 1)
					{
						availableTab.setCustomBackgound("image.r_tab_btn_checked", 0);
						dividerView.setBackgroundDrawable(mThemeManager.getDrawable("image.r_tab_under_normal", 0));
					}
					break;
				case R.id.r_btn_complete:
					if (tabChoice == 2)
					{
						completeTab.setCustomBackgound("image.r_tab_btn_checked", 0);
						dividerView.setBackgroundDrawable(mThemeManager.getDrawable("image.r_tab_under_normal", 0));
					}
					break;
			}
		}
		return false;
	}

	/**
	 * Only logs; this screen applies no skin changes here.
	 */
	@Override
	protected void setSkin()
	{
		AppLogger.d("RemindListActivity", "setSkin()");
	}

	/**
	 * Called through the RemindObservable wired in updateCreatedList. The argument is cast to a
	 * list and only its size is used, always with the created-tab empty text because only that tab
	 * registers an observer.
	 */
	@Override
	public void update(Observable observable, Object object)
	{
		ArrayList remindList = (ArrayList) object;
		if (remindList.size() <= 0)
		{
			AppLogger.d("RemindListActivity", "------>> remindList's size = 0 -> textview is show & lsitview is hide");
			String emptyText = getResources().getString(R.string.r_tip_created_empty);
			emptyView.setText(emptyText);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

	}
}
