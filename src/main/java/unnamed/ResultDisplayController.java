/*
 * Schedules what the dialog screen shows, speaks and plays after a recognition result. Public
 * methods wrap each step in a task class and post it on one Handler, so views, speech and audio
 * fire at fixed offsets, with speech usually one second after its view. When the tasks run, they
 * call back into speak, playOrSpeak, addComponent or the launcher. These check the speech dialog
 * mode setting and the result handler's cancel reason at that moment, so a cancellation during a
 * delay still takes effect. Fields are package-visible so the task classes can reach them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.LinearLayout;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.dialogmode.ui.question.WidgetCustomerQuestionView;
import com.iflytek.viafly.dialogmode.ui.stock.WidgetStockView;
import com.iflytek.viafly.dialogmode.ui.weather.WidgetWeatherView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.handle.impl.dialog.DialogResultHandler;
import com.iflytek.viafly.handle.impl.stock.StockDialogResultHandler;
import com.iflytek.viafly.handle.impl.weather.WeatherDialogResultHandler;
import com.iflytek.viafly.handle.interfaces.IResultHandler.CancelReason;
import com.iflytek.viafly.interfaces.DisplayComponent;

public class ResultDisplayController
{
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the constructing
	 * thread, and every posted task runs on that thread.
	 */
	private Handler handler=new Handler();
	static final String TAG=ResultDisplayController.class.getSimpleName();
	Context activityContext;
	WidgetContainerInterface display;
	SpeechServiceProxy speechService;
	private PlayerClient mediaPlayer;
	/**
	 * Its getCancelReason result gates speech, playback, launcher handling and telephone views;
	 * null means nothing has been cancelled.
	 */
	ResultHandler resultHandler;
	private DialogModeHandlerContext context;
	/**
	 * Replaced by any non-null listener passed to speak, SpeakTask or speakWithType;
	 * startSpeechService passes it to stopSpeak.
	 */
	PlayCallback ttsListener;
	public ResultDisplayController(Context context,
			WidgetContainerInterface display, SpeechServiceProxy speechService,
			PlayerClient mediaPlayer, ResultHandler resultHandler,
			PlayCallback ttsListener)
	{
		super();
		this.activityContext = context;
		this.display = display;
		this.speechService = speechService;
		this.mediaPlayer = mediaPlayer;
		this.resultHandler = resultHandler;
		this.ttsListener = ttsListener;
	}
	/**
	 * The fields are filled only for a DialogModeHandlerContext; any other context leaves every
	 * field except handler null, including resultHandler.
	 */
	public ResultDisplayController(HandlerContext handlerContext,
			ResultHandler resultHandler)
	{
		if (handlerContext instanceof DialogModeHandlerContext)
		{
			this.context = (DialogModeHandlerContext) handlerContext;
			this.activityContext = context.getContext();
			this.display = context.getWidgetContainer();
			this.speechService = context.getSpeechServiceUtil();
			this.mediaPlayer = context.getWidgetMediaPlayerPlugin();
			this.resultHandler = resultHandler;
			this.ttsListener = context.getTtsListener();
		}

	}
	// Shortens the delay only on Wi-Fi; otherwise and never below zero it is 0.
	private long computeAdjustedDelay(long delay)
	{
		// Example: on Wi-Fi, 3000 gives 1500 and 1200 gives -300, clamped to 0.
		long adjustDelayedTime = 0;
		if (isWifi())
		{
			adjustDelayedTime = delay - 500 - 1000;
		}
		adjustDelayedTime = (adjustDelayedTime >= 0 ? adjustDelayedTime : 0);
		return adjustDelayedTime;
	}
	/**
	 * Looping audio always plays, after speech is stopped. One-shot audio plays only when the
	 * speech dialog mode setting is on and there is no cancel reason; otherwise it is dropped.
	 */
	void playOrSpeak(final String url, final boolean isLooping)
	{
		if (isLooping)
		{
			startSpeechService();
			mediaPlayer.play(url);
		}
		else if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE"))
		{
			if (resultHandler.getCancelReason() ==null)
			{
				{
					startSpeechService();
					mediaPlayer.play(url);
				}
			}
		}
		else
		{
			AppLogger.d(TAG, "speech dialog mode flag is false, return");
		}
	}

	/**
	 * Posts a DelayedSpeakTask, so speak and its cancel checks run only after the delay.
	 */
	private void speakDelayed(final String speechText, final String[] params,
			final PlayCallback listener, long delayedTime,
			SpeechContentType contentType)
	{

		AppLogger.d(TAG, "delayedTTS begin, speechText is " + speechText + " ,delayedTime is "
				+ delayedTime + " ,contentType is " + contentType.name());
		handler.postDelayed(new DelayedSpeakTask(this, speechText, params,listener,
				contentType), delayedTime);
	}
	/**
	 * cancelTip is muted only by a speak-button cancel, news is spoken with no cancel or an
	 * activity_stop, no_result and retry are always spoken, and every other type needs no cancel
	 * reason at all.
	 */
	void speak(String speechText, String[] params,
			PlayCallback listener, SpeechContentType contentType)
	{
		AppLogger.i(TAG, "tts begin, speechText is " + speechText + " ,contentType is "
				+ contentType.name());
		boolean bSpeak = true;
		if (contentType == SpeechContentType.cancelTip)
		{
			if (resultHandler.getCancelReason() == CancelReason.speakButton_down)
			{
				bSpeak = false;
			}
		}
		else if (contentType == SpeechContentType.news)
		{
			if (resultHandler.getCancelReason() == null
					|| resultHandler.getCancelReason() == CancelReason.activity_stop)
			{
				bSpeak = true;
			}
			else
			{
				bSpeak = false;
			}
		}
		else if (contentType == SpeechContentType.no_result
				|| contentType == SpeechContentType.retry)
		{
			bSpeak = true;
		}
		else
		{
			AppLogger.d(TAG, "get cancel reason = " + resultHandler.getCancelReason());
			if (resultHandler.getCancelReason() == null)
			{
				bSpeak = true;
			}
			else
			{
				bSpeak = false;
			}
		}
		if (bSpeak)
		{
			stopPlayback();
			if (listener != null)
			{
				// A null listener keeps the previous ttsListener for later stopSpeak calls.
				this.ttsListener = listener;
			}
			speechService.speak(speechText, params, listener);
		}
	}
	/**
	 * Asks the view only when the handler and view types match: dialog with answer view, weather
	 * with weather view, or stock with stock view. Any other pairing returns false.
	 */
	final boolean shouldShowProgressBar(DisplayComponent component)
	{
		if (resultHandler instanceof DialogResultHandler
				&& component instanceof WidgetViaFlyAnswerView)
		{
			WidgetViaFlyAnswerView answerView = (WidgetViaFlyAnswerView) component;
			return answerView.needShowProgressBar();
		}
		else if (resultHandler instanceof WeatherDialogResultHandler
				&& component instanceof WidgetWeatherView)
		{
			WidgetWeatherView weatherView = (WidgetWeatherView) component;
			return weatherView.needShowProgressBar();
		}
		else if (resultHandler instanceof StockDialogResultHandler
				&& component instanceof WidgetStockView)
		{
			WidgetStockView stockView = (WidgetStockView) component;
			return stockView.needShowProgressBar();
		}
		else
		{
			return false;
		}
	}
	/**
	 * Only the active network is checked; having no active network counts as not Wi-Fi.
	 */
	private boolean isWifi()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) activityContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		return false;
	}

	public WidgetViaFlyAnswerView createAnswerView(FilterResult result)
	{
		return new WidgetViaFlyAnswerView(activityContext,resultHandler, display, result);
	}
	public WidgetCustomerQuestionView createCustomerQuestionView()
	{
		return new WidgetCustomerQuestionView(activityContext);
	}
	/**
	 * Runs the launcher at once; unlike LauncherResultTask, it neither checks the cancel reason
	 * nor stops media and speech.
	 */
	public void handleAsrResult(ViaAsrResult finalText)
	{
		if (!LauncherManager.getInstance(activityContext).handleRecognizerResult(activityContext,finalText))
		{
			showNoResult();
		}
	}
	public void handleAsrResultDelayed(ViaAsrResult finalText, long delayed)
	{
		handler.postDelayed(new LauncherResultTask(this, finalText), delayed);
	}
	/**
	 * The cancel view is added for every reason, but only cancelButton_down schedules the spoken
	 * tip one second later, and speak still drops it if the handler's own reason is
	 * speakButton_down.
	 */
	public void showCancelTip(CancelReason cancelReason)
	{
		WidgetViaFlyAnswerView component = createAnswerView(null);
		String tipSpeechText = activityContext.getResources().getString(R.string.action_cancel);
		component.setText(tipSpeechText);
		addComponent(component);
		if (CancelReason.cancelButton_down == cancelReason)
		{
			speakWithType(component.getText(), ttsListener, 1000, SpeechContentType.cancelTip,0);
		}
	}
	public void showCancelTipWithListener(CancelReason cancelReason,PlayCallback listener)
	{
		WidgetViaFlyAnswerView component = createAnswerView(null);
		String tipSpeechText = activityContext.getResources().getString(R.string.action_cancel);
		component.setText(tipSpeechText);
		addComponent(component);
		if (CancelReason.cancelButton_down == cancelReason)
		{
			// Differs from showCancelTip only in using the caller's listener and a ttsType of
			// 20000.
			speakWithType(component.getText(), listener, 1000, SpeechContentType.cancelTip, 20000);
		}
	}
	public void addComponent(DisplayComponent widget)
	{
		display.addDisplayComponent(widget);
	}
	/**
	 * Weather views in a WidgetContainerForMMP are posted one second early: a 3000 ms request
	 * shows them at 2000 ms, while other views show at 3000 ms.
	 */
	public void showComponentDelayed(DisplayComponent component, long delayedTime)
	{
		if (component instanceof WidgetWeatherView
				&& display instanceof WidgetContainerForMMP)
		{
			Runnable WIDGET_SHOW_TASK = new ShowComponentTask(this, component);
			handler.postDelayed(WIDGET_SHOW_TASK, delayedTime - 1000);
		}
		else
		{
			Runnable WIDGET_SHOW_TASK = new ShowComponentTask(this, component);
			handler.postDelayed(WIDGET_SHOW_TASK, delayedTime);
		}
	}
	public void addComponentIfFlagged(DisplayComponent component,
			long delayedTime, AddFlagHolder signal)
	{
		Runnable TASK = new ConditionalAddTask(this, signal,component);
		handler.postDelayed(TASK, delayedTime);
	}
	/**
	 * Example: with delayedTime 500, the view is added at 500 ms and the normal-type speech is
	 * posted for 1500 ms. A null or empty text shows the view silently.
	 */
	public void showComponentWithSpeech(DisplayComponent newAnswerView,
			String text, PlayCallback listener, long delayedTime, int ttsType)
	{
		handler.postDelayed(new AddDisplayTask(this, newAnswerView), delayedTime);
		if (text != null && !text.equals(""))
		{
			speakWithType(text, listener, delayedTime + 1000, SpeechContentType.normal, ttsType);
		}
	}
	/**
	 * Example: on Wi-Fi a 2000 ms request plays after 500 ms; off Wi-Fi it plays without delay.
	 */
	public void playDelayedAsync(String url, long delayedTime, boolean isLooping)
	{
		long adjustDelayedTime = computeAdjustedDelay(delayedTime);
		AppLogger.i(TAG, "delayedPlayAsync begin, adjustDelayedTime is " + adjustDelayedTime);
		handler.postDelayed(new DelayedPlayTask(this, url, isLooping),
				adjustDelayedTime);
	}
	/**
	 * With the speech dialog mode setting off, only news goes on to be scheduled; every other type
	 * stops here after keeping a non-null listener. The remaining types get their text wrapped
	 * with a TextTagUtils tag chosen by content type before speakDelayed posts it.
	 */
	@SuppressWarnings("deprecation")
	public void speakWithType(String text, final PlayCallback listener, long delayedTime,
			SpeechContentType contentType, int ttsType)
	{
		boolean needSpeak = AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_SPEECH_DIALOG_MODE");
		String[] params = null;
		if (!needSpeak)
		{
			AppLogger.d(TAG, "speech dialog mode flag is false, return");
			if (listener != null)
			{
				ttsListener = listener;
			}
			if (contentType != SpeechContentType.news)
				return;
		}
		if (contentType == SpeechContentType.translation)
		{
			// Only CnToEn translation gets the fixed parameter array and the Wi-Fi-adjusted delay;
			// other translation modes keep plain text and the original delay.
			if(HandleBlackboard.getTranslateMode()==TranslateMode.CnToEn){
				params = new String[]{"type", Integer.toString(1), "", "catherine"};
				delayedTime=computeAdjustedDelay(delayedTime);
			}
		}
		else if (contentType == SpeechContentType.news)
		{
			text = TextTagUtils.wrapTagZ1(text);
		}
		else if (contentType == SpeechContentType.welcome)
		{
			text = TextTagUtils.wrapTagX1K2(text);
		}
		else if (contentType == SpeechContentType.weather
				|| contentType == SpeechContentType.stocks)
		{
			text = TextTagUtils.wrapTagX1K2(text);
		}
		else if (contentType == SpeechContentType.calculate)
		{
			text = TextTagUtils.wrapTagN2(text);
		}
		else if (contentType == SpeechContentType.refer)
		{
			text = TextTagUtils.wrapTagX1K2(text);
		}
		String speechText = text;
		speakDelayed(speechText, params, listener, delayedTime, contentType);
	}
	/**
	 * Speaks on the next handler turn through SpeakTask, with no setting or cancel check; only
	 * translation content gets the parameter array.
	 */
	@SuppressWarnings("deprecation")
	public void prepareSpeech(String text, final PlayCallback listener,
			SpeechContentType contentType)
	{
		String[] params = null;
		if (contentType == SpeechContentType.translation)
		{
			params = new String[]{"type", Integer.toString(1), "", "catherine"};
		}
		else
		{
			if (contentType != SpeechContentType.weather)
			{
				text = "" + text;
			}
			if (contentType == SpeechContentType.news)
			{
				text = "" + text;
			}
		}
		speakImmediately(text, listener, contentType, params);
	}
	private void speakImmediately(final String speechText,
			final PlayCallback listener, SpeechContentType contentType, final String[] params)
	{
		AppLogger.d(TAG, "immediateTTS begin, speechText is " + speechText + " ,contentType is "
				+ contentType.name());
		handler.post(new SpeakTask(this, listener,speechText,params));
	}
	/**
	 * Full width and content height, with a 10 dp bottom margin converted to pixels for the
	 * context's density.
	 */
	public LinearLayout.LayoutParams createLayoutParams()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = AndroidUtils.dpToPx(activityContext, 0);
		params.bottomMargin = AndroidUtils.dpToPx(activityContext, 10);
		return params;
	}
	/**
	 * Retry speech goes to speak as the retry type, which is never muted by a cancel reason, but
	 * speakWithType still drops it when the dialog mode setting is off.
	 */
	public void showRetryComponent(DisplayComponent answerView,
			String speechText, PlayCallback listener, long delayedTime, int ttsType)
	{
		handler.postDelayed(new AddRetryDisplayTask(this, answerView), delayedTime);
		if (speechText != null && !speechText.equals(""))
		{
			speakWithType(speechText, listener, delayedTime + 1000, SpeechContentType.retry, ttsType);
		}
	}
	/**
	 * Welcome speech falls into speak's default branch, so it is spoken only when no cancel reason
	 * is set at run time.
	 */
	public void showWelcomeComponent(DisplayComponent answerView,
			String speechText, PlayCallback listener, long delayedTime, int ttsType)
	{
		handler.postDelayed(new AddWelcomeDisplayTask(this, answerView), delayedTime);
		if (speechText != null && !speechText.equals(""))
		{
			speakWithType(speechText, listener, delayedTime + 1000, SpeechContentType.welcome, ttsType);
		}
	}
	/**
	 * A non-null activityContext must be an Activity, or the cast throws ClassCastException; a
	 * null context counts as not finishing.
	 */
	public boolean isActivityFinishing()
	{
		boolean ret = false;
		if (activityContext != null
				&& ((Activity) activityContext).isFinishing())
		{
			ret = true;
		}
		return ret;
	}
	/**
	 * Its only effect is passing the current ttsListener to speechService.stopSpeak; playOrSpeak
	 * and LauncherResultTask call it before playing or after the launcher runs.
	 */
	public void startSpeechService()
	{
		AppLogger.d(TAG, "--------->>>mSpeechService:" + speechService);
		speechService.stopSpeak(ttsListener);
	}
	public void stopPlayback()
	{
		mediaPlayer.stop();
		MusicPluginManager.getInstance().pause();
	}
	public void stopMedia()
	{
		mediaPlayer.stop();
	}
	public WidgetContainerInterface getWidgetContainer()
	{
		return display;
	}
	/**
	 * Unless the activity is finishing, shows the no-result hint as a retry view at 1000 ms and
	 * posts its speech for 2000 ms.
	 */
	public void showNoResult()
	{
		if (!isActivityFinishing())
		{
			WidgetViaFlyAnswerView component = createAnswerView(null);
			String noResultHint = activityContext.getString(R.string.custom_title_no_result);
			component.setText(noResultHint);
			showRetryComponent(component,
					noResultHint, ttsListener, 1000,0);
		}
	}
	public ResultHandler getResultHandler()
	{
		return resultHandler;
	}
	public DialogModeHandlerContext getDialogContext()
	{
		return context;
	}
}
