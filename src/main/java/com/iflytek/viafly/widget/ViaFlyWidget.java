/*
 * Home-screen widget with four buttons. buildViews gives each button a broadcast PendingIntent
 * carrying its own action string, and onReceive handles those actions. Logo opens Home, while mic,
 * call and sms go through dispatchAction to SpeechDialog with scene, title and source extras,
 * unless ConfigManager asks for an update dialog first. Clicks arriving within 500 ms of the last
 * accepted one are dropped. onEnabled, onUpdate and the APPWIDGET_UPDATE action all push freshly
 * built views.
 */
package com.iflytek.viafly.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;

import unnamed.AppLogger;
import unnamed.ConfigManager;

public class ViaFlyWidget extends AppWidgetProvider {
	/**
	 * Static, so it is shared by every broadcast this class handles in the process. It holds the
	 * time of the last accepted click.
	 */
	private static long lastClickTime = 0;

	private void updateWidgets(Context context) {
		RemoteViews views = buildViews(context);
		ComponentName componentName = new ComponentName(context,
				ViaFlyWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Pushes the same views to every placed instance of this widget, not only the ids of one
		// update.
		appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(componentName), views);
	}
	/**
	 * 根据小部件按钮动作启动语音对话框，需要提示更新时改为显示更新对话框
	 * @param context 调用方上下文
	 * @param actionType 小部件按钮动作
	 */
	private void dispatchAction(Context context, String actionType) {
		// When an update must be shown, the update dialog replaces the speech dialog entirely for
		// this click.
		if (ConfigManager.getInstance(context).isNeedShowUpdate()) {
			// need show update
			ConfigManager.getInstance(context).showUpdateDialog(context);
		} else {
			// 启动自定义标题的speech
			Intent intent = new Intent(context, SpeechDialog.class);
			// The app name is only a default title; each known action overwrites it. An
			// unrecognised action keeps it and gets no scene or from_where extras.
			intent.putExtra("title",
					context.getString(R.string.home_app_name));
			if ("com.iflytek.viafly.widget.action_mic".equals(actionType)) {
				intent.putExtra("web_scene",
						"all");
				intent.putExtra("local_scene",
						"all");
				intent.putExtra(
						"title",
						context.getResources().getString(
								R.string.custom_title_command));
				intent.putExtra("from_where",
						18);
			} else if ("com.iflytek.viafly.widget.action_call"
					.equals(actionType)) {
				intent.putExtra("web_scene",
						"telephone");
				intent.putExtra("local_scene",
						"telephone");
				intent.putExtra(
						"title",
						context.getResources().getString(
								R.string.custom_title_contact));
				intent.putExtra("from_where",
						16);
			} else if ("com.iflytek.viafly.widget.action_sms"
					.equals(actionType)) {
				intent.putExtra("web_scene",
						"message");
				intent.putExtra("local_scene",
						"message");
				intent.putExtra(
						"title",
						context.getResources().getString(
								R.string.custom_title_contact));
				intent.putExtra("from_where",
						17);
			}
			// NEW_TASK is required because the context of a broadcast receiver is not an activity.
			// CLEAR_TOP with SINGLE_TOP reuses a SpeechDialog already on top instead of stacking a
			// new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	private RemoteViews buildViews(Context context) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.viafly_widget_home);
		// All four use request code 0 and flags 0. They still stay distinct PendingIntents because
		// their action strings differ, and the action is part of intent equality.
		PendingIntent pendingIntentHome = PendingIntent
				.getBroadcast(
						context,
						0,
						new Intent(
								"com.iflytek.viafly.widget.action_logo"), 0);
		PendingIntent pendingIntentMic = PendingIntent.getBroadcast(context, 0,
				new Intent("com.iflytek.viafly.widget.action_mic"), 0);
		PendingIntent pendingIntentCall = PendingIntent.getBroadcast(context, 0,
				new Intent("com.iflytek.viafly.widget.action_call"), 0);
		PendingIntent pendingIntentSms = PendingIntent.getBroadcast(context, 0,
				new Intent("com.iflytek.viafly.widget.action_sms"), 0);
		rv.setOnClickPendingIntent(R.id.widget_btn_home, pendingIntentHome);
		rv.setOnClickPendingIntent(R.id.widget_btn_mic, pendingIntentMic);
		rv.setOnClickPendingIntent(R.id.widget_btn_call, pendingIntentCall);
		rv.setOnClickPendingIntent(R.id.widget_btn_sms, pendingIntentSms);
		return rv;
	}

	private void startMic(Context context) {
		dispatchAction(context, "com.iflytek.viafly.widget.action_mic");
	}

	private void startCall(Context context) {
		dispatchAction(context, "com.iflytek.viafly.widget.action_call");
	}

	private void startSms(Context context) {
		dispatchAction(context, "com.iflytek.viafly.widget.action_sms");
	}

	private void startHome(Context context) {
		// Launcher-style intent aimed explicitly at Home, so it resumes the app's task rather than
		// starting a second one.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setClass(context, Home.class);
		intent.putExtra("from_where",
				2);
		context.startActivity(intent);
	}

	@Override
	public void onEnabled(Context context) {
		AppLogger.logInfo("ViaFlyWidget",
				"onEnabled ");
		updateWidgets(context);
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class routes standard widget broadcasts to onUpdate, onEnabled and similar, so
		// an APPWIDGET_UPDATE reaches both onUpdate and updateWidgets below.
		super.onReceive(context, intent);
		AppLogger.logInfo("ViaFlyWidget",
				"onReceive | intent get action = " + intent.getAction());
		if (intent.getAction().equals(
				AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			updateWidgets(context);
		} else if (intent.getAction().startsWith("com.iflytek.viafly.widget.action_")) {
			// 忽略500毫秒内的重复点击
			int timeBetween = (int) (System.currentTimeMillis() - lastClickTime);
			// Example: with lastClickTime 10000 and a click at 10300, the gap of 300 is dropped
			// and lastClickTime stays 10000. A click at 10500 is accepted. A gap of 0 or less,
			// such as the very first click or a clock moved back, is never dropped.
			if (timeBetween < 500 && timeBetween > 0) {
				AppLogger.logInfo("ViaFlyWidget",
						"onReceive click too soon " + timeBetween);
				return;
			}
			// Set only for accepted clicks, so the 500 ms window always counts from the last click
			// that did something.
			lastClickTime = System.currentTimeMillis();
			if (intent.getAction().equals(
					"com.iflytek.viafly.widget.action_logo")) {
				startHome(context);
			} else if (intent.getAction().equals(
					"com.iflytek.viafly.widget.action_mic")) {
				startMic(context);
			} else if (intent.getAction().equals(
					"com.iflytek.viafly.widget.action_call")) {
				startCall(context);
			} else if (intent.getAction().equals(
					"com.iflytek.viafly.widget.action_sms")) {
				startSms(context);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		AppLogger.logInfo("ViaFlyWidget",
				"onUpdate ");
		// Unlike updateWidgets, this updates only the ids the system passed in.
		appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
	}
}
