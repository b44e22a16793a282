/*
 * Drive the voice recognition step of the Bluetooth headset check. initViews inflates the body and
 * wires a SpeechViewNew microphone button to a SpeechHandler, which reports back through the
 * SpeechViewUpdater callbacks. Each callback that changes the screen posts a small Runnable, such
 * as RecognitionResultRunnable or ErrorStateRunnable, which edits this view's package-visible
 * fields on the UI thread. Touches on the mic go through SpeechTouchListener, which stores the
 * press position and time in downX, downY and downTime and then routes the release to onClick. The
 * recognized flag holds the outcome of the last result.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.view.SpeechViewNew;

import java.util.ArrayList;

public class BluetoothSpeechView extends BluetoothBaseView implements SpeechViewUpdater, View.OnClickListener {
	
	SpeechViewNew speechView;
	
	TextView titleText,contentText;
	
	Button retryButton,nextButton;
	
	private SpeechServiceProxy speechCallback;

	private SpeechHandler speechHandler;
	
	/**
	 * SpeechTouchListener writes these on ACTION_DOWN and reads them back on ACTION_UP to decide
	 * whether a press counts as a long hold.
	 */
	float downX, downY;
	long downTime;
	
	/**
	 * The posted runnables set this flag on the UI thread: true only after a "telephone" focus,
	 * and false after an error or any other focus.
	 */
	boolean recognized=false;
	
	/**
	 * Builds the speech proxy and handler, then attaches the handler as recognizer and this view
	 * as listener. It dereferences speechView, so it must run after speechView has been looked up.
	 */
	private void initSpeechView(Context context)
	{
		AppLogger.logDebug("Via_BlueToothSpeechView","initSpeechView()");
		speechCallback = new SpeechServiceProxy(context);
		speechHandler = new SpeechHandler(context, null, speechCallback);
		speechHandler.setSessionId("Speech handler");

		speechView.setGravity(Gravity.CENTER_VERTICAL);
		speechView.setIdleBackgrounds("image.main_button_mic", "image.main_button_mic_pressed",
		"image.main_button_mic_error");
		speechView.setWakeupBackgrounds("image.main_button_mic_bg", "image.main_button_mic_wakeup_bg",
				"image.main_button_mic_wakeup_error_bg");
		String[] leftWave = new String[] { "image.main_wave_left_0", "image.main_wave_left_1",
				"image.main_wave_left_2", "image.main_wave_left_3", "image.main_wave_left_4" };
		String[] rightWave = new String[] { "image.main_wave_right_0", "image.main_wave_right_1",
				"image.main_wave_right_2", "image.main_wave_right_3", "image.main_wave_right_4" };
		speechView.setWaveNames(leftWave, rightWave);
		speechView.setRecognizer(speechHandler);
		speechView.setListener(this);

		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) speechView.getLayoutParams();
		// Only a display that is exactly 480 pixels wide gets the −16 top margin. Every other
		// width keeps the margin from the layout.
		if(display.getWidth() == 480)
		{
			params.topMargin = -16;
		}
		
		// The mic button is driven by this touch listener, and the listener calls onClick itself
		// when a press ends.
		speechView.getMainButton().setOnTouchListener(new SpeechTouchListener(this));

		applySkin();
	}
	
	/**
	 * Returns true only when the handler is idle (or null), the finger moved at most 15 px on each
	 * axis, and the press lasted at least clickLength ms. For example, a press from (100,100) at 0
	 * ms to (110,105) at 1200 ms with clickLength 1000 gives true. The same press released at 300
	 * ms gives false.
	 */
	final boolean isClickGesture(float downX, float downY, float upX, float upY, long downTime, long upTime, long clickLength)
	{
		// 检查当前识别处理和合成是否处于空闲状态
		if (speechHandler != null && speechHandler.getState() != SpeechHandler.STATE_IDLE)
		{
			return false;
		}

		// 起点和终点很接近
		float deltaX = Math.abs(upX - downX);
		float deltaY = Math.abs(upY - downY);
		if ((deltaX > 15) || (deltaY > 15))
		{
			return false;
		}
		// 起点和终点的时差不小于 clickLength
		if (upTime - downTime < clickLength)
		{
			return false;
		}

		return true;
	}

	/**
	 * Recognition settings for each new session; the handler receives them through initWith when
	 * the mic is pressed while idle.
	 */
	private Intent createRecognizeIntent()
	{
		Intent intent = new Intent();
		intent.putExtra("engine_type", 17);
		intent.putExtra("local_scene", "all");
		intent.putExtra("web_scene", "all");
		return intent;
	}
	
	public BluetoothSpeechView(Context context){
		super(context);
	}

	@Override
	protected void initViews() {
		View currentView=LayoutInflater.from(context).inflate(R.layout.viafly_bluetooth_speech, bodyLayout);
		titleText=(TextView) currentView.findViewById(R.id.bluetooth_speech_body_title);
		contentText=(TextView) currentView.findViewById(R.id.bluetooth_speech_body_content);
		
		retryButton=(Button) currentView.findViewById(R.id.bluetooth_speech_retry);
		nextButton=(Button) currentView.findViewById(R.id.bluetooth_speech_nextstep);
		
		speechView = (SpeechViewNew) currentView.findViewById(R.id.bluetooth_detect_speechview);

		// Must come after the speechView lookup above, because initSpeechView dereferences it.
		initSpeechView(context);
		
	}
	
	/**
	 * Retry and next step share one listener, so the caller must tell them apart by view id.
	 */
	public void setButtonListener(View.OnClickListener listener){
		nextButton.setOnClickListener(listener);
		retryButton.setOnClickListener(listener);
	}

	@Override
	protected void initContent() {
		setTitle("识别检测");
		
	}

	@Override
	protected void initBody() {
		setSummary("请保持距离，保证声音只通过蓝牙传输");
		
	}

	@Override
	protected void initStep() {
		stepView.setCustomSrc("image.bluetooth_wait_02", 0);
		
	}

	/**
	 * Resets the mic, its background, both voice bars and the waiting image to their idle images,
	 * and makes the container background transparent.
	 */
	protected void applySkin()
	{
		AppLogger.logDebug("Via_BlueToothSpeechView", "---------------->>setSkin()");
		if (speechView != null)
		{
			speechView.setCustomBackgound("color.transparent", 0);
			speechView.getMicBackgroundImage().setCustomBackgound("image.main_button_mic_bg", 0);
			speechView.getMicImage().setCustomBackgound("image.main_button_mic", 0);
			speechView.getLeftVoiceBar().setCustomBackgound("image.main_wave_left_0", 0);
			speechView.getRightVoiceBar().setCustomBackgound("image.main_wave_right_0", 0);
			speechView.getMicWaitingImage().setCustomBackgound("image.main_button_mic_waiting", 0);
		}
	}
	
	public boolean isRecognized()
	{
		return recognized;
	}
	
	public void cancelRecognition(){
		// The same MSG_CANCEL_RECOGIZE that onClick sends while a result is awaited.
		speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
	}
	
	@Override
	public void handleLastResult(ArrayList result) {
		
		final int resultSize = result.size();

		if (resultSize != 0)
		{
			String focus=((ViaAsrResult)result.get(0)).focus;
			AppLogger.logDebug("Via_BlueToothSpeechView", "EXTRA_SMS_SHOW_CONTENT| focus = "
					+ focus + " content = " + ((ViaAsrResult)result.get(0)).rawText);

			// The UI update is posted so that it runs on the view's UI thread.
			speechView.post(new RecognitionResultRunnable(this, focus));
			
		}
		
	}

	@Override
	public void handleParticalResult(ArrayList result) {
		
		final int resultSize = result.size();

		if (resultSize != 0)
		{
			AppLogger.logDebug("Via_BlueToothSpeechView", "EXTRA_SMS_SHOW_CONTENT| content = "
					+ ((ViaAsrResult)result.get(0)).rawText);
		}
	}

	@Override
	public void speechViewUpdateAfterResult() {
		
	}

	@Override
	public void speechViewUpdateInCancelState() {
		
		speechView.post(new CancelStateRunnable(this));

	}

	@Override
	public boolean speechViewUpdateInErrorState(int errorType, int errorCode, int extra) {
		
		// The error type, code and extra value are ignored: every error gets the same failure
		// screen, and the method always returns true.
		speechView.post(new ErrorStateRunnable(this));

		return true;
	}

	@Override
	public void speechViewUpdateInInitState() {
		
	}

	@Override
	public void speechViewUpdateInRecodingState() {
		
	}

	@Override
	public void speechViewUpdateInSNState(TtsRequest ttsRequest) {
		
	}

	@Override
	public void speechViewUpdateInWaitingResultState() {
		
		// Only the title changes to "recognizing"; the mic state is handled elsewhere.
		titleText.post(new RecognizingRunnable(this));

	}
	
	public void stopSpeech(){
		// Puts the handler into its cancel state directly, rather than sending it a message as
		// cancelRecognition does.
		speechHandler.enterCancelState();
	}
	
	public void onClick(View v) 
    {
    	// Any view other than the main button sends MSG_CANCEL_RECOGIZE first; the switch then
    	// ignores it.
    	if (v.getId() != R.id.main_button)
    	{
    		speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
    	}
    	
        switch (v.getId()) {
	        case R.id.main_button:
	        {
	            // The button's current state picks the action: idle starts a new session,
	            // recording ends the recording, and waiting_result cancels. Any other state does
	            // nothing.
	            SpeakBtnState tempState = speechView.getState();
	            if (tempState == SpeakBtnState.idle)
	            {
	            	speechHandler.initWith(null, createRecognizeIntent());
	                
	            }
	            else if (tempState == SpeakBtnState.recording)
	            {
	                // 发送停止录音的消息
	            	speechHandler.sendEmptyMessage(SpeechHandler.MSG_RECORDOVER);
	            }
	            else if (tempState == SpeakBtnState.waiting_result)
	            {
	                // 发送结束识别过程的消息
	            	speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
	            }
	        } break;
			default:
				break;
		}
    }
}
