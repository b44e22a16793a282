/*
 * A speech-input activity for the message domain. It fills the recognition intent with
 * message-scene extras and shows a divider and a bundled HTML page. When the final recognition
 * result arrives, it routes to a contact screen. handleLastResult takes the first RecognizerResult
 * and shows a no-result dialog for a blank focus or any focus other than message or contacts.
 * Otherwise queryContactbyResult parses the result into mContactFilterResult, and handleLastResult
 * reads that field to choose the next activity, passing the raw result under the EXTRA_DATA key.
 * When no contact can be resolved, the no-contact dialog appears instead.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.ui.ContactsActivity;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.activity.BaseSpeechActivity;

import java.util.ArrayList;
import java.util.List;

import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import unnamed.ContactManager;
import unnamed.FilterResultParser;
import unnamed.WebViewSdk16Factory;
import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.TtsRequest;
import unnamed.SpeechViewUpdater;
import unnamed.WebViewSdk21Factory;

/***
 * 短信输入
 *
 */
public class SmsSpeechActivity extends BaseSpeechActivity implements View.OnClickListener, SpeechViewUpdater {

	private WebView mWebView;
	private ImageView mImageView;
	/**
	 * Written by queryContactbyResult. handleLastResult reads it only after that method returns
	 * true, so it always reflects the result being handled.
	 */
	private ContactFilterResult mContactFilterResult;

	@Override
	public void handleParticalResult(ArrayList ss) {
		// Partial results are only logged; routing happens only on the last result.
		AppLogger.debug("ViaFly_BaseSpeechActivity", "handleParticalResult");
	}

	@Override
	public void handleLastResult(ArrayList results) {
		AppLogger.debug("ViaFly_BaseSpeechActivity", "handleLastResult | results size = " + (results != null ? results.size() : 0));
		if (results != null && results.size() != 0) {
			// Only the first recognition candidate is considered; any others are ignored.
			RecognizerResult result = (RecognizerResult) results.get(0);
			if (result != null) {
				String focus = result.mFocus;
				if (focus.equals("")) {
					showNoResultDialog(this);
				} else if ("message".equals(focus) || "contacts".equals(focus)) {
					// Besides deciding whether a contact exists, this call stores the parsed
					// filter result that the branch below inspects.
					if (queryContactbyResult(result)) {

						// A "send" action in the "message" domain with at least one contact opens
						// ContactsActivity. Every other action, and a send with numbers only,
						// opens SmsContactActivity.
						if (mContactFilterResult.getOperation() != null
								&& mContactFilterResult.getOperation().equals("send")
								&& mContactFilterResult.getFocus() != null
								&& mContactFilterResult.getFocus().equals("message")
								&& mContactFilterResult.getNameList() != null
								&& mContactFilterResult.getNameList().size() > 0) {
							Intent intent = new Intent(this, ContactsActivity.class);
							// Both targets are started with the same flags and the same extra, so
							// they differ only in the activity class.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("com.iflytek.viafly.EXTRA_DATA", result);
							startActivity(intent);
						} else {
							Intent intent = new Intent(this, SmsContactActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("com.iflytek.viafly.EXTRA_DATA", result);
							startActivity(intent);
						}
						// This runs after either branch.
						finish();

					} else {
						showNoContactDialog();
					}
				} else {
					showNoResultDialog(this);
				}
			} else {
				showNoResultDialog(this);
			}
		} else {
			// An empty or null result list shows no dialog; it is only logged.
			AppLogger.debug("ViaFly_BaseSpeechActivity", "results size is 0");
		}
	}

	/**
	 * Returns false for a null result, for a parse with neither names nor numbers, and for names
	 * whose contact lookup finds nothing. Exactly one name with one number returns true without a
	 * lookup. So do numbers alone, e.g. names null and numbers ["123"]. With names ["Ann"] and
	 * numbers null, the lookup runs, and an empty answer gives false.
	 */
	private boolean queryContactbyResult(RecognizerResult result) {

		if (result == null) {
			return false;
		}
		FilterResultParser parser = FilterResultParser.getParser(result);
		// The cast must hold for every result that reaches here; a parser returning another result
		// type throws ClassCastException.
		mContactFilterResult = (ContactFilterResult) parser.parse(result);
		if (mContactFilterResult.getNameList() == null
				&& mContactFilterResult.getNumberList() == null) {
			return false;
		} else if (mContactFilterResult.getNameList() != null
				&& 1 == mContactFilterResult.getNameList().size()
				&& mContactFilterResult.getNumberList() != null
				&& 1 == mContactFilterResult.getNumberList().size()) {
			return true;
		} else {
			List contacts = mContactFilterResult.getNameList();
			if (contacts != null && contacts.size() > 0) {
				// Only whether the lookup found anything is checked; the matches themselves are
				// not kept.
				List numbers = ContactManager.getInstance().queryContacts(true, contacts);
				if (numbers == null || numbers.size() == 0) {
					return false;
				}
			}
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.sms_title));
		initView(this);
	}

	@Override
	public boolean speechViewUpdateInErrorState(int errorType, int errorCode,
			int intentType) {
		AppLogger.debug("ViaFly_BaseSpeechActivity", "speechViewUpdateInErrorState | error = " + intentType);
		return false;
	}

	@Override
	public void speechViewUpdateInInitState() {

	}

	@Override
	public void speechViewUpdateInRecodingState() {

	}

	public void speechViewUpdateInRecodingState(int volume) {

	}

	@Override
	public void speechViewUpdateAfterResult() {

	}

	@Override
	public void speechViewUpdateInCancelState() {

	}

	@Override
	public void speechViewUpdateInSNState(TtsRequest snState) {

	}

	@Override
	public void speechViewUpdateInWaitingResultState() {

	}

	@Override
	protected void setSkin() {
		super.setSkin();
	}

	@Override
	protected void sendSpeechMessage() {
		// Starts the speech handler with a null first argument and the intent that setSpeechIntent
		// filled in.
		mSpeechHandler.initWith(null, mSpeechIntent);

	}

	/**
	 * 是否过滤开关
	 *
	 * @param intent
	 * @return
	 */
	@Override
	protected boolean filterSpeechInit(Intent intent) {
		return false;
	}

	private void initView(Context context) {

		mImageView = new ImageView(context);
		mImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mImageView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
				"image.list_item_divider", 0));

		// The web view factory is chosen by SDK level, with levels below 7 taking the first
		// factory.
		if (AndroidUtils.getSdkVersion() < 7) {
			mWebView = WebViewSdk16Factory.createWebView(context);
		} else {
			mWebView = WebViewSdk21Factory.createWebView(context);
		}
		// Adding the divider first places it above the web view in the middle layout.
		mMiddleLayout.addView(mImageView);
		mMiddleLayout.addView(mWebView);
		// Loads a page bundled in the app's assets rather than from the network.
		mWebView.loadUrl("file:///android_asset/web/message.html");
	}

	@Override
	protected void setSpeechIntent(Intent data) {
		// Writes four fixed extras into the given intent, which must be non-null; these values
		// configure every recognition started from this screen.
		data.putExtra("engine_type", 17);
		data.putExtra("local_scene", "talksms");
		data.putExtra("web_scene", "message");
		data.putExtra("vad_end_time", 1200);
	}

}
