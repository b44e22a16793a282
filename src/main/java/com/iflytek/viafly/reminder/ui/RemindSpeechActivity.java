/*
 * Handles a speech recognition result for the reminder scene: the first result's focus must be
 * "schedule", and the parsed operation picks the next screen. "view" opens RemindListActivity with
 * the parser's tip, and "create" opens ReminderEditActivity in add mode with the parsed reminder.
 * Other outcomes end without a launch, some of them showing a no-result dialog. filterSpeechInit
 * handles a result carried by the launch intent, and showResults applies the same rule to a list
 * of results. setSpeechIntent and sendSpeechMessage configure the speech request.
 */
package com.iflytek.viafly.reminder.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.search.ui.model.SearchSpeechActivity;

import java.util.ArrayList;

import unnamed.FilterResultParser;
import unnamed.AppLogger;
import unnamed.ScheduleFilterResult;
import unnamed.ResultParser;
import unnamed.SpeechSceneHelper;

public class RemindSpeechActivity extends SearchSpeechActivity
{

	/**
	 * Replaced on each parse with the parser FilterResultParser picks for the result; its output
	 * is cast to ScheduleFilterResult.
	 */
	private ResultParser scheduleParser;

	/**
	 * Passes mFromDialogFlag on to the editor together with the speech scene taken from the given
	 * intent; showResults passes null as that intent.
	 */
	private void startHandleActivity(Context vApp, ReminderItem vRemind, Intent intent)
	{
		AppLogger.d("RemindSpeechActivity", "startHandleActivity()");

		Intent intent_ = new Intent(RemindSpeechActivity.this, ReminderEditActivity.class);
		intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent_.putExtra("operation", "add");
		intent_.putExtra("com.iflytek.viafly.remind.remind_param", vRemind);
		intent_.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", mFromDialogFlag);
		// 写入speech场景
		intent_.putExtra("com.iflytek.viafly.EXTRA_SPEECH_SENCE", SpeechSceneHelper.getSpeechScene(intent));
		try
		{
			vApp.startActivity(intent_);
		}
		catch (ActivityNotFoundException vE)
		{
			AppLogger.w("RemindSpeechActivity", "-------->> HandleReminderActivity not found");
			vE.printStackTrace();
		}
		catch (Exception vE)
		{
			vE.printStackTrace();
		}

	}

	/**
	 * The tip and dialog flag become the "remind_tip" and FROM_DIALOG_MODE extras that
	 * RemindListActivity.initIntent reads. No tab extra is sent, so the list keeps its current or
	 * default tab.
	 */
	private void startRemindListActivity(Context vApp, String remindTip)
	{
		AppLogger.d("RemindSpeechActivity", "startRemindListActivity()");

		Intent intent = new Intent(RemindSpeechActivity.this, RemindListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("remind_tip", remindTip);
		intent.putExtra("com.iflytek.viafly.FROM_DIALOG_MODE", mFromDialogFlag);
		try
		{
			vApp.startActivity(intent);
		}
		catch (ActivityNotFoundException vE)
		{
			AppLogger.w("RemindSpeechActivity", "-------->> HandleReminderActivity not found");
			vE.printStackTrace();
		}
		catch (Exception vE)
		{
			vE.printStackTrace();
		}
	}

	@Override
	protected void showWebView(WebView vWebView)
	{
		vWebView.loadUrl("file:///android_asset/web/reminder.html");
	}

	/**
	 * Only the first result is inspected. On "view" or "create" it launches the next screen and
	 * finishes this one. An empty list, a focus other than schedule, a null parse or any other
	 * operation falls through to the no-result dialog. Unlike filterSpeechInit, the parse status
	 * is not checked here.
	 */
	@Override
	protected void showResults(ArrayList vResults)
	{
		AppLogger.d("RemindSpeechActivity", "filterRecognizeResult()");

		boolean results = true;
		if (vResults == null || vResults.size() == 0)
			results = false;
		else
		{

			if ("schedule".equals(((RecognizerResult) vResults.get(0)).mFocus))
			{

				scheduleParser = FilterResultParser.getParser((RecognizerResult) vResults.get(0));

				// create or view
				RecognizerResult tResult = (RecognizerResult) vResults.get(0);
				ScheduleFilterResult tParseResult = (ScheduleFilterResult) scheduleParser.parse(tResult);

				if (tParseResult != null)
				{
					ReminderItem tReminder = tParseResult.getReminderItem();

					if ("view".equals(tParseResult.getOperation()))
					{

						startRemindListActivity(RemindSpeechActivity.this, tParseResult.getTip());
						finish();
						return;
					}
					else if ("create".equals(tParseResult.getOperation()))
					{
						startHandleActivity(RemindSpeechActivity.this, tReminder, null);
						finish();
						return;
					}
					results = false;
				}
				results = false;
			}
			else
			{
				results = false;
			}
		}

		// start NoResultDialog
		if (!results)
			showNoResultDialog(RemindSpeechActivity.this);
	}

	/**
	 * Returns true only after launching the list or editor screen. An empty focus, a parse whose
	 * status is "fail" (showing the parser's tip) or an unknown operation first shows a no-result
	 * dialog. A null intent, missing result, null parse or other focus returns false with no
	 * dialog.
	 */
	@Override
	protected boolean filterSpeechInit(Intent intent)
	{
		AppLogger.d("RemindSpeechActivity", "filterSpeechInit()");
		boolean results = true;
		if (intent == null)
		{
			results = false;
		}
		else
		{

			RecognizerResult vResult = (RecognizerResult) intent
					.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
			// Read before any check, so the launches below and later ones from showResults forward
			// the same dialog-mode flag.
			mFromDialogFlag = intent.getBooleanExtra("com.iflytek.viafly.FROM_DIALOG_MODE", false);

			if (vResult == null)
			{
				results = false;
			}
			else
			{

				String focus = vResult.mFocus;
				if (focus.equals(""))
				{
					// start NoResultDialog
					intentShowNoResultDialog(mContext, mContext.getResources().getString(R.string.tip), mContext
							.getResources().getString(R.string.custom_title_no_result));
					results = false;
				}
				else if ("schedule".equals(focus))
				{
					scheduleParser = FilterResultParser.getParser(vResult);

					// create or view
					RecognizerResult tResult = vResult;
					ScheduleFilterResult tParseResult = (ScheduleFilterResult) scheduleParser.parse(tResult);

					if (tParseResult == null)
					{
						results = false;
					}
					else
					{
						// 信息错误
						if (tParseResult.getStatus() != null && tParseResult.getStatus().equals("fail"))
						{
							intentShowNoResultDialog(mContext, mContext.getResources().getString(R.string.tip),
									tParseResult.getTip());
							results = false;
						}
						else
						{
							ReminderItem tReminder = tParseResult.getReminderItem();

							if ("view".equals(tParseResult.getOperation()))
							{

								startRemindListActivity(RemindSpeechActivity.this, tParseResult.getTip());
								return true;
							}
							else if ("create".equals(tParseResult.getOperation()))
							{
								startHandleActivity(RemindSpeechActivity.this, tReminder, intent);
								return true;
							}
							else
							{
								// start NoResultDialog
								intentShowNoResultDialog(mContext, mContext.getResources().getString(R.string.tip),
										mContext.getResources().getString(R.string.custom_title_no_result));
								results = false;
							}
						}
					}

				}
				else
				{
					results = false;
				}
			}
		}

		return results;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title is set only when the base class has not flagged this activity as finishing
		// during its own onCreate.
		if (!mFinishFlag)
		{
			setTitle(getString(R.string.remind_title));
		}
	}

	@Override
	protected void sendSpeechMessage()
	{
		AppLogger.d("RemindSpeechActivity", "sendSpeechMessage()");
		mSpeechHandler.initWith(null, mSpeechIntent);
	}

	/**
	 * Tags the outgoing speech intent with an engine type and the schedule web scene;
	 * sendSpeechMessage then hands mSpeechIntent to mSpeechHandler.initWith.
	 */
	@Override
	protected void setSpeechIntent(Intent intent)
	{
		AppLogger.d("RemindSpeechActivity", "setSpeechIntent()");

		intent.putExtra("engine_type", 16);
		intent.putExtra("web_scene", "schedule");
	}

}
