/*
 * Lets the user choose how a schedule repeats: once, every day, on chosen weekdays, or on one day
 * of the month. The schedule arrives as a parcelable extra. initIntent copies its repeat info into
 * repeatType, weekSelected and monthDay, and updateRepeatView then draws that state. Clicks on the
 * four option rows change repeatType, weekday buttons toggle entries of weekSelected, and the
 * month row opens a wheel dialog whose position lives in wheelIndex. Leaving through the title
 * button or Back runs saveRepeatResult, which rebuilds the schedule's datetime info from the
 * chosen options and returns the schedule as the activity result.
 */
package com.iflytek.viafly.schedule.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.datetime.entities.MonthDate;
import com.iflytek.viafly.schedule.datetime.entities.WeekDate;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.MonthDatetimeInfor;
import com.iflytek.viafly.schedule.datetime.filterResult.WeekDatetimeInfor;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.CustomView.WheelView;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.Calendar;
import java.util.List;

import unnamed.AppLogger;
import unnamed.ArrayWheelAdapter;
import unnamed.DatetimeCalculator;
import unnamed.DatetimeRecognizeFilter;
import unnamed.RepeatCancelListener;
import unnamed.RepeatDateChangeListener;
import unnamed.RepeatOkListener;
import unnamed.RepeatType;
import unnamed.ScheduleUtil;

public class RepeatSettingActivity
		extends BaseActivity implements View.OnClickListener
{
		/**
		 * Index i stands for weekday number i + 1, the numbering taken from
		 * ScheduleUtil.toMondayBasedWeekday and from WeekDate.getWeekday.
		 */
		private boolean[] weekSelected = new boolean[]{
				false, false, false, false, false, false, false};
		/**
		 * Day of the month, 1 to 31, used by the monthly option. Unless the schedule already
		 * repeats monthly, it is replaced with today's day.
		 */
		private int monthDay = 1;

		/**
		 * The type currently chosen on screen. repeatInfor keeps the schedule's original info, and
		 * saveRepeatResult compares the two.
		 */
		private RepeatType repeatType;
		private BaseDatetimeInfor repeatInfor;

		private Schedule schedule;

		public static int getWheelIndex(final com.iflytek.viafly.schedule.ui.RepeatSettingActivity activity) {
				return activity.wheelIndex;
		}

		public static int getMonthDay(final com.iflytek.viafly.schedule.ui.RepeatSettingActivity activity) {
				return activity.monthDay;
		}

		/**
		 * Returns the value it assigns, as an assignment expression does.
		 */
		public static int setWheelIndex(final com.iflytek.viafly.schedule.ui.RepeatSettingActivity activity, final int value) {
				return activity.wheelIndex = value;
		}

		public static int setMonthDay(final com.iflytek.viafly.schedule.ui.RepeatSettingActivity activity, final int value) {
				return activity.monthDay = value;
		}

		private void setDefaultWeekDay() {
				AppLogger.logInfo("Schedule_RepeatSettingActivity", "setDefaultWeekDay()");
				// The weekday must be 1 to 7; for example, 3 sets weekSelected[2] and highlights
				// the third button.
				int curWeek = ScheduleUtil.toMondayBasedWeekday(Calendar.getInstance());
				weekSelected[curWeek - 1] = true;
				setSelectWeek(true,curWeek-1);
		}

		private void clearOtherRepeatContent(final int switchViewId) {
				// Once and every day clear both the week and month summaries; week clears only the
				// month text, and month clears only the week text.
				if(switchViewId == R.id.r_repeat_setting_once_switch || switchViewId == R.id.r_repeat_setting_everyday_switch) {
						TextView weekView = ((TextView)(findViewById(R.id.r_repeat_setting_week_content)));
						weekView.setText("");
						TextView monthView = ((TextView)(findViewById(R.id.r_repeat_setting_month_content)));
						monthView.setText("");
				} else {
						if(switchViewId == R.id.r_repeat_setting_week_switch) {
								TextView monthView = ((TextView)(findViewById(R.id.r_repeat_setting_month_content)));
								monthView.setText("");
						} else {
								if(switchViewId == R.id.r_repeat_setting_month_switch) {
										TextView weekView = ((TextView)(findViewById(R.id.r_repeat_setting_week_content)));
										weekView.setText("");
								}
						}
				}
		}

		private void setSelectWeek(final boolean sel, final int day) {
				boolean isSelect = sel;
				int index = day;
				AppLogger.logInfo("Schedule_RepeatSettingActivity", (((("setSelectWeek() | index=") + (index)) + (", isSelect=")) + (isSelect)));
				// day must be 0 to 6 to index weekIds.
				XButton button = ((XButton)(findViewById(weekIds[index])));
				if(isSelect) {
						button.setCustomBackgound("image.remind_set_repeat_week_item_selected_bg", 0);
						button.setCustomStyle("style_reminder_repeat_setting_week_item_checked", 0);
				} else {
						button.setCustomBackgound("image.remind_set_repeat_week_item_unselected_bg", 0);
						button.setCustomStyle("style_reminder_repeat_setting_week_item_unchecked", 0);
				}
		}

		private boolean initIntent(final android.content.Intent intent) {
				this.schedule = (Schedule)(intent.getParcelableExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE"));
				// A missing schedule or missing datetime info returns false, and onCreate then
				// finishes the activity.
				if(this.schedule == null) {
				} else {
						repeatInfor = schedule.getDatetimeInfor();
						if(repeatInfor == null) {
								AppLogger.logError("Schedule_RepeatSettingActivity", ("initIntent() | repeatResult=null -> return false"));
						} else {
								repeatType = repeatInfor.getRepeatType();
								AppLogger.logInfo("Schedule_RepeatSettingActivity", (("initIntent() | repeatType=") + (this.repeatType)));
								// Unless the schedule is already monthly, monthDay starts at
								// today's day so the picker opens on it.
								if(repeatType != RepeatType.month_date) {
										monthDay = ScheduleUtil.getMonthDay(System.currentTimeMillis());
								}
								// Unless the schedule is already weekly, today's weekday starts
								// out selected so that choosing the week option shows a non-empty
								// selection.
								if(repeatType != RepeatType.week) {
										setDefaultWeekDay();
								}
								if(repeatType == RepeatType.week) {

										List<WeekDate> weekDates = ((WeekDatetimeInfor)(repeatInfor)).getDates();
										for(WeekDate date : weekDates) {
												// getWeekday is expected to return 1 to 7; any other
												// value throws ArrayIndexOutOfBoundsException.
												weekSelected[(((int)(date.getWeekday()))) - 1] = true;
										}

								} else {
										if(repeatType == RepeatType.month_date) {
												List<MonthDate> monthDates = ((MonthDatetimeInfor)(repeatInfor)).getDates();
												// Only the first MonthDate is read, so any further
												// days are not shown; an empty list throws here.
												monthDay = monthDates.get(0).getDay();
												TextView monthView = ((TextView)(findViewById(R.id.r_repeat_setting_month_content)));
												monthView.setText((("每月") + (monthDay)) + ("号"));
										}
								}
								return true;
						}
				}
				return false;
		}

		/**
		 * Returns the selected weekday numbers in ascending order, or null when none is selected;
		 * for example, flags set at indexes 0 and 4 give {1, 5}.
		 */
		private int[] getSelectedWeekDays(final boolean[] weekSelected) {
				int selectCount = 0;
				for(int weekId = 0; weekId < weekSelected.length; weekId++) {
						selectCount += (weekSelected[weekId]) ? (1) : (0);
				}
				int[] setDays = null;
				if(selectCount > 0) {
						setDays = new int[selectCount];
						int index = 0;
						// The index < selectCount condition ends the scan once every selected day
						// has been copied.
						for(int weekId = 0; index < selectCount && weekId < weekSelected.length; weekId++) {
								if(weekSelected[weekId]) {
										setDays[index++] = weekId + 1;
								}
						}
				}
				return setDays;
		}

		/**
		 * Once and every day only move the mark. Weekly also restyles all seven buttons, fills in
		 * the summary and expands the week panel. Monthly writes the month text.
		 */
		private void updateRepeatView() {
				if(repeatType == RepeatType.once) {
						showRepeatMark(R.id.r_repeat_setting_selected_mark_once);
				} else {
						if(repeatType == RepeatType.everyday) {
								showRepeatMark(R.id.r_repeat_setting_selected_mark_everyday);
						} else {
								if(repeatType == RepeatType.week) {
										showRepeatMark(R.id.r_repeat_setting_selected_mark_week);
										for(int i = 0; i < weekSelected.length; i++) {
												setSelectWeek(weekSelected[i], i);
										}
										updateWeekContent();
										findViewById(R.id.r_repeat_setting_week_detial).setVisibility(View.VISIBLE);
								} else {
										if(repeatType == RepeatType.month_date) {
												showRepeatMark(R.id.r_repeat_setting_selected_mark_month);
												TextView monthView = ((TextView)(findViewById(R.id.r_repeat_setting_month_content)));
												monthView.setText((("每月") + (monthDay)) + ("号"));
										}
								}
						}
				}
		}

		private int[] repeatMarkIds = new int[]{
				R.id.r_repeat_setting_selected_mark_once, R.id.r_repeat_setting_selected_mark_everyday, R.id.r_repeat_setting_selected_mark_week, R.id.r_repeat_setting_selected_mark_month};

		/**
		 * Shows the mark whose id matches and hides the other three; INVISIBLE keeps their layout
		 * space, so the rows do not shift.
		 */
		private void showRepeatMark(final int textViewId) {
				for(int id : repeatMarkIds) {
						if(textViewId == id) {
								findViewById(id).setVisibility(View.VISIBLE);
						} else {
								findViewById(id).setVisibility(View.INVISIBLE);
						}
				}
		}

		private int[] weekIds = new int[]{
				R.id.r_repeat_setting_week_1, R.id.r_repeat_setting_week_2, R.id.r_repeat_setting_week_3, R.id.r_repeat_setting_week_4, R.id.r_repeat_setting_week_5, R.id.r_repeat_setting_week_6, R.id.r_repeat_setting_week_7};

		/**
		 * The seven weekday buttons share this activity as their click listener, and onClick tells
		 * them apart by view id.
		 */
		private void bindListeners() {
				setupTitleBar();
				findViewById(R.id.r_repeat_setting_once_switch).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_everyday_switch).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_week_switch).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_week_1).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_week_2).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_week_3).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_week_4).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_week_5).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_week_6).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_week_7).setOnClickListener(this);
				findViewById(R.id.r_repeat_setting_month_switch).setOnClickListener(this);
		}

		private void setupTitleBar() {
				mTitle.setVisibility(View.GONE);
				setTitleBarVisible(true);
				setTitleBarBg("color.remind_title_panel_bg");
				setTitleName("重复");
		}

		/**
		 * The wheel always offers 31 days, whatever the month.
		 */
		private static final int MONTH_DAY_COUNT = 31;

		private void showMonthPicker() {
				AlertDialog selectDialog = new AlertDialog.Builder(this).create();
				selectDialog.setTitle("选择日期");
				WheelView mWheelView = new WheelView(this);
				selectDialog.setButton("确定", new RepeatOkListener(this));
				selectDialog.setButton2("取消", new RepeatCancelListener(this));
				mWheelView.setVisibleItems(5);
				mWheelView.setCyclic(true);
				mWheelView.setViewAdapter(new ArrayWheelAdapter(createMonthDayLabels()));
				// wheelIndex is zero-based: a monthDay of 15 puts the wheel at item 14.
				wheelIndex = monthDay - 1;
				mWheelView.setCurrentItem(wheelIndex);
				mWheelView.addChangingListener(new RepeatDateChangeListener(this));
				selectDialog.setView(mWheelView);
				selectDialog.show();
		}

		/**
		 * Zero-based wheel position, 0 to 30, of the month day being picked. It is read and
		 * written through getWheelIndex and setWheelIndex.
		 */
		private int wheelIndex = 0;

		private String[] createMonthDayLabels() {
				String[] MONTH_DAY_LABELS = new String[MONTH_DAY_COUNT];
				for(int i = 0; i < MONTH_DAY_COUNT; i++) {
						// Each label is padded with one space on each side; for example, index 0
						// gives " 1 ".
						MONTH_DAY_LABELS[i] = (" " + (i + 1)) + (" ");
				}
				return MONTH_DAY_LABELS;
		}

		private boolean saveRepeatResult() {
				// Keeping once, or keeping every day, changes nothing, so the schedule's datetime
				// info is left as it was.
				if((repeatType == RepeatType.once && repeatInfor.getRepeatType() == RepeatType.once) || (repeatType == RepeatType.everyday && repeatInfor.getRepeatType() == RepeatType.everyday)) {
						return true;
				}
				BaseDatetimeInfor datetime = null;
				// The next trigger time of the original repeat info supplies the time of day for
				// the new info. If that time is not positive, datetime stays null and the schedule
				// is left unchanged, yet the method still returns true.
				long firstTime = DatetimeCalculator.getNextTime(repeatInfor, 0L);
				if(firstTime > 0) {
						if(repeatType == RepeatType.once) {
								// Switching to once keeps the next trigger's time of day but moves
								// it to today's date; for example, a next trigger on Friday at
								// 07:30 becomes today at 07:30.
								Calendar realCal = Calendar.getInstance();
								realCal.setTimeInMillis(firstTime);
								Calendar tempCal = Calendar.getInstance();
								tempCal.set(Calendar.HOUR_OF_DAY, realCal.get(Calendar.HOUR_OF_DAY));
								tempCal.set(Calendar.MINUTE, realCal.get(Calendar.MINUTE));
								tempCal.set(Calendar.SECOND, realCal.get(Calendar.SECOND));
								tempCal.set(Calendar.MILLISECOND, realCal.get(Calendar.MILLISECOND));
								datetime = DatetimeRecognizeFilter.filterOnce(tempCal.getTimeInMillis());
						} else {
								if(repeatType == RepeatType.everyday) {
										datetime = DatetimeRecognizeFilter.filterEveryday(firstTime);
								} else {
										if(repeatType == RepeatType.week) {
												int[] setDays = getSelectedWeekDays(weekSelected);
												// An empty weekday selection blocks saving: the
												// toast is shown, and returning false keeps the
												// activity open.
												if(setDays == null || setDays.length <= 0) {
														Toast.makeText(this, "无法保存，请选择星期", Toast.LENGTH_SHORT).show();
														return false;
												}
												datetime = DatetimeRecognizeFilter.filterWeek(setDays, firstTime);
										} else {
												if(repeatType == RepeatType.month_date) {
														// Monthly repeat is saved with exactly one day, the
														// current monthDay.
														datetime = DatetimeRecognizeFilter.filterMonth(new int[]{
																monthDay}, firstTime);
												}
										}
								}
						}
				}
				if(datetime != null) {
						schedule.setDatetimeInfor(datetime);
						AppLogger.logInfo("Schedule_RepeatSettingActivity", "saveRepeatResult() | success!");
				}
				return true;
		}

		private void updateWeekContent() {
				TextView weekView = ((TextView)(findViewById(R.id.r_repeat_setting_week_content)));
				// The summary text comes from building week info out of the current selection and
				// the current time, then asking ScheduleUtil for its repeat text.
				String weekText = ScheduleUtil.getRepeatText(DatetimeRecognizeFilter.filterWeek(getSelectedWeekDays(weekSelected), System.currentTimeMillis()));
				weekView.setText(weekText);
		}

		/**
		 * Clicks that come within 200 ms of the last accepted click are dropped and logged.
		 */
		private static final long MIN_CLICK_INTERVAL = 200;
		private long lastClickTime = 0;

		@Override
		public void onClick(View view) {
				if(System.currentTimeMillis() - lastClickTime < MIN_CLICK_INTERVAL) {
						AppLogger.logWarn("Schedule_RepeatSettingActivity", "--------->> click too much!");
				} else {
						// Only accepted clicks update lastClickTime, so during a burst of taps one
						// is still accepted each time 200 ms have passed since the last accepted
						// one.
						lastClickTime = System.currentTimeMillis();
						XImageView indicatorView;
						int id = view.getId();
						switch (id) {
								case R.id.r_repeat_setting_once_switch: {
										repeatType = RepeatType.once;
										showRepeatMark(R.id.r_repeat_setting_selected_mark_once);
										findViewById(R.id.r_repeat_setting_week_detial).setVisibility(View.GONE);

										indicatorView = ((XImageView)(findViewById(R.id.r_repeat_setting_week_right_indicator)));
										indicatorView.setCustomSrc("image.remind_arrow_down", 0);

										// 清除其他重复设置显示内容
										clearOtherRepeatContent(R.id.r_repeat_setting_once_switch);

										break;
								}
								case R.id.r_repeat_setting_everyday_switch: {
										repeatType = RepeatType.everyday;
										showRepeatMark(R.id.r_repeat_setting_selected_mark_everyday);
										findViewById(R.id.r_repeat_setting_week_detial).setVisibility(View.GONE);

										indicatorView = ((XImageView)(findViewById(R.id.r_repeat_setting_week_right_indicator)));
										indicatorView.setCustomSrc("image.remind_arrow_down", 0);

										// 清除其他重复设置显示内容
										clearOtherRepeatContent(R.id.r_repeat_setting_everyday_switch);

										break;
								}
								case R.id.r_repeat_setting_week_switch: {
										repeatType = RepeatType.week;
										showRepeatMark(R.id.r_repeat_setting_selected_mark_week);

										// update week content
										boolean isShown = findViewById(R.id.r_repeat_setting_week_detial).isShown();
										// The week row toggles its panel. If the panel was shown,
										// it collapses and the arrow points down; otherwise the
										// summary is refreshed first, then the panel expands and
										// the arrow points up. isShown is also false when an
										// ancestor view is hidden.
										if(!isShown) {
												updateWeekContent();
										}
										findViewById(R.id.r_repeat_setting_week_detial).setVisibility(isShown ? (View.GONE) : (View.VISIBLE));

										String imageName = isShown ? ("image.remind_arrow_down") : ("image.remind_arrow_up");
										indicatorView = ((XImageView)(findViewById(R.id.r_repeat_setting_week_right_indicator)));
										indicatorView.setCustomSrc(imageName, 0);

										// 清除其他重复设置显示内容
										clearOtherRepeatContent(R.id.r_repeat_setting_week_switch);

										break;
								}
								case R.id.r_repeat_setting_week_1: {
										// Each weekday button flips its own flag, restyles itself
										// and refreshes the summary; repeatType is not changed
										// here.
										weekSelected[0] = !weekSelected[0];
										setSelectWeek(weekSelected[0], 0);
										updateWeekContent();
										break;
								}
								case R.id.r_repeat_setting_week_2: {
										weekSelected[1] = !weekSelected[1];
										setSelectWeek(weekSelected[1], 1);
										updateWeekContent();
										break;
								}
								case R.id.r_repeat_setting_week_3: {
										weekSelected[2] = !weekSelected[2];
										setSelectWeek(weekSelected[2], 2);
										updateWeekContent();
										break;
								}
								case R.id.r_repeat_setting_week_4: {
										weekSelected[3] = !weekSelected[3];
										setSelectWeek(weekSelected[3], 3);
										updateWeekContent();
										break;
								}
								case R.id.r_repeat_setting_week_5: {
										weekSelected[4] = !weekSelected[4];
										setSelectWeek(weekSelected[4], 4);
										updateWeekContent();
										break;
								}
								case R.id.r_repeat_setting_week_6: {
										weekSelected[5] = !weekSelected[5];
										setSelectWeek(weekSelected[5], 5);
										updateWeekContent();
										break;
								}
								case R.id.r_repeat_setting_week_7: {
										weekSelected[6] = !weekSelected[6];
										setSelectWeek(weekSelected[6], 6);
										updateWeekContent();
										break;
								}
								case R.id.r_repeat_setting_month_switch: {
										// Choosing month always opens the picker, even when month
										// was already the chosen option.
										repeatType = RepeatType.month_date;
										showRepeatMark(R.id.r_repeat_setting_selected_mark_month);
										findViewById(R.id.r_repeat_setting_week_detial).setVisibility(View.GONE);

										indicatorView = ((XImageView)(findViewById(R.id.r_repeat_setting_week_right_indicator)));
										indicatorView.setCustomSrc("image.remind_arrow_down", 0);

										TextView monthView = ((TextView)(findViewById(R.id.r_repeat_setting_month_content)));
										monthView.setText((("每月") + (monthDay)) + ("号"));

										// 默认弹出日期选择对话框
										showMonthPicker();

										// 清除其他重复设置显示内容
										clearOtherRepeatContent(R.id.r_repeat_setting_month_switch);

										break;
								}
								default: {
										// do nothing
								}
						}
				}
		}

		@Override
		public void onClickTitleLeftButton() {
				// The result is set and the base title action runs only when saving succeeds, so
				// an empty weekday selection keeps the user on this screen.
				if(saveRepeatResult()) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", schedule);
						setResult(RESULT_OK, resultIntent);
						super.onClickTitleLeftButton();
				}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back goes through the same save path and is always consumed, even when saving
				// fails.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
						onClickTitleLeftButton();
				} else {
						return super.onKeyDown(keyCode, event);
				}
				return true;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				// The layout must be set before initIntent, which looks up views to mark the
				// default weekday and month text.
				setContentView(R.layout.viafly_remind_repeat_setting);

				bindListeners();

				// Finishes without setting a result when the intent carries no usable schedule.
				if(!initIntent(getIntent())) {
						finish();
				} else {
						updateRepeatView();
				}
		}

		@Override
		protected void setSkin() {
		}
}
