/*
 * Keeps a voice wake engine running as a started service and turns its results into screen and
 * recognition actions. onStart passes each intent to filterIntent, which only queues a wakeHandler
 * message after the intent's optional delay. The static helpers give other classes access to the
 * private start, stop and screen methods and to the context and broadcaster. The engine reports
 * back through the SpeechHandlerCallback methods: showResult checks the first result, and
 * handleSuccess either queues a result message or queues an unlock followed by a recognize
 * request. state, wakeSession and unlockFlag are shared by these paths, and all helpers are built
 * in onCreate before any intent arrives.
 */
package com.iflytek.viafly.carmode.wake;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.iflytek.client.speech.interfaces.ViaAsrResult;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.ScreenStateChecker;
import unnamed.SpeechHandler;
import unnamed.SpeechServiceProxy;
import unnamed.SpeechHandlerCallback;
import unnamed.SpeechWakeServiceHandler;
import unnamed.TtsRequest;
import unnamed.WakeBroadcastSender;
import unnamed.WakeLockHelper;
import unnamed.WakeParams;
import unnamed.WakeState;

/**
 * Runs the wake engine as a started service. Start intents become wakeHandler messages, engine
 * results arrive through the SpeechHandlerCallback callbacks, and the UI learns of changes only
 * through wakeUi broadcasts.
 */
public class SpeechWakeService extends Service implements SpeechHandlerCallback{
	private Context context;
	// 语音引擎处理转发函数Handler
	private SpeechServiceProxy wakeSettings;
    // 语音引擎
	private SpeechHandler speechEngine;
	// UI广播发射器
	private WakeBroadcastSender wakeUi;
	// 唤醒核心事件处理Handler
	private SpeechWakeServiceHandler wakeHandler;
	
	/**
	 * Screen helper from ScreenStateChecker, used both to ask whether the screen is on or locked
	 * and to acquire, release and lock.
	 */
	private WakeLockHelper wakeLock;
	
	/**
	 * Starts at WAKE_OFF_STATE; only WAKE_START_STATE blocks startWake, and showError, showResult
	 * and stopWakeEngine all move it away from that value.
	 */
	private WakeState state = WakeState.WAKE_OFF_STATE;
	
	/**
	 * True while doUnlockScreen has lit the screen and still holds the wake lock; doLockScreen and
	 * onDestroy clear it after releasing that lock.
	 */
	private boolean unlockFlag = false;
	
	/**
	 * Parameters of the current wake run, read by handleSuccess; set to null by stopWakeEngine,
	 * after which late results are dropped by the null check there.
	 */
	private WakeParams wakeSession;
	
	/**
	 * The message is obtained from wakeHandler's pool, so it targets that handler when sent.
	 */
	private Message createMessage(int what){
		Message msg = wakeHandler.obtainMessage();
		msg.what = what;
		return msg;
	}

	/**
	 * A repeated start does not restart the engine, but it resends the wait broadcast so the UI
	 * still shows waiting. When speechEngine is null, as after onDestroy, it returns without
	 * touching state.
	 */
	private void startWake(int from,int wakeScene){
		if(getState() == WakeState.WAKE_START_STATE){
			AppLogger.logInfo(TAG, "wake engine already start | return");
			wakeUi.sendWaitWakeBroadcast();
			return;
		}
		
		if(speechEngine == null){
			return;
		}
		
		wakeSession = new WakeParams(this);
		wakeSession.scene = from;
		wakeSession.resultId = wakeScene;
		
		// State is set before the engine is started, so a start message handled meanwhile hits the
		// guard above instead of starting a second session.
		setState(WakeState.WAKE_START_STATE);
		
		// 引擎未处于关闭状态时先重启引擎
		if(speechEngine.getState() != SpeechHandler.STATE_IDLE){
			speechEngine.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
		}	
		
		Intent intent = new Intent();
		intent.putExtra("engine_type", 256);
	
		// The wakeScene number is also stored as resultId. For example, 1 asks for the telephone
		// scene and makes handleSuccess send rawText on as a result message, while 0 or 7 both ask
		// for all; 0 additionally leads to unlock plus recognize.
		if(wakeScene == 1){
			AppLogger.logInfo(TAG, "wake scence call");
			intent.putExtra("wake_scene", "telephone");
		}else if(wakeScene == 0){
			AppLogger.logInfo(TAG, "wake scence default");
			intent.putExtra("wake_scene", "all");
		}else{
			intent.putExtra("wake_scene", "all");
		}
		speechEngine.initWith(null, intent);
		
	}
	
	/**
	 * Each action only queues a message and the work happens when wakeHandler handles it, after
	 * extra_delay_time milliseconds, or at once when that extra is absent. An unknown action is
	 * ignored.
	 */
	private void filterIntent(Intent intent){
		long delay = 0;
		if(null == intent){
			AppLogger.logInfo(TAG, "filterIntent | intent is null");
			return;
		}
		String action = intent.getAction();
		if(null == action){
			AppLogger.logInfo(TAG, "filterIntent | action is null");
			return;
		}
		
		//获取时延
		delay = intent.getLongExtra("extra_delay_time", 0);
		
		if(action.equals(WAKE_START_ACTION)){
			// Both extras default to 0, so a bare start intent carries from 0 and scene 0 as arg1
			// and arg2.
			int from = intent.getIntExtra("extra_from", 0);
			int scene = intent.getIntExtra("extra_scene", 0);
			wakeHandler.sendMessageDelayed(createMessageWithArgs(START_ENGINE_MESSAGE, from, scene),delay);
		}
		else if(action.equals(WAKE_STOP_ACTION)){
			wakeHandler.sendMessageDelayed(createMessage(STOP_ENGINE_MESSAGE),delay);
		}
		else if(action.equals(LOCK_SCREEN_ACTION)){
			wakeHandler.sendMessageDelayed(createMessage(LOCK_SCREEN_MESSAGE),delay);
		}
		else if(action.equals(UNLOCK_SCREEN_ACTION)){
			wakeHandler.sendMessageDelayed(createMessage(UNLOCK_SCREEN_MESSAGE),delay);
		}	
	}
	
	public static void stopWake(SpeechWakeService service) {
		service.stopWakeEngine();
	}
	
	public static void startWakeWith(SpeechWakeService service,int wakeStart,int wakeStartScene) {
		service.startWake(wakeStart, wakeStartScene);
	}

	private void handleSuccess(WakeParams info,ViaAsrResult result) {

		if (null == info) {
			AppLogger.logInfo(TAG, "onSuccessHandle | info is null");
			return;
		}

		// With resultId 1, result.rawText is compared with WAKE_SUCCESS as text. For example "0" gives
		// arg1 = WAKE_SUCCESS, while "1" or null gives WAKE_FAIL. Any resultId other than 0 or 1
		// is ignored.
		if (info.resultId == 1) {
			AppLogger.logInfo(TAG, "onSuccessHandle | id = " + result.rawText);
			Message msg = wakeHandler.obtainMessage();
			msg.what = WAKE_HANDLE_RESULE;
			if (result.rawText != null && result.rawText.equals(Integer.toString(WAKE_SUCCESS))) {
				msg.arg1 = WAKE_SUCCESS;
			} else {
				msg.arg1 = WAKE_FAIL;
			}
			wakeHandler.sendMessage(msg);
		} else if (info.resultId == 0) {
			// For resultId 0 the unlock is queued first when the screen is off or locked, so it
			// runs before the recognize message that follows on the same handler.
			if(!wakeLock.isScreenOn() || wakeLock.isLocked()){
				wakeHandler.sendEmptyMessage(UNLOCK_SCREEN_MESSAGE);
			}
			wakeHandler.sendEmptyMessage(SpeechWakeService.START_RECOGNIZE_MESSAGE);
		}
	}
	
	public static void lockScreen(SpeechWakeService service) {
		service.doLockScreen();
	}

	public static void unlockScreen(SpeechWakeService service) {
		service.doUnlockScreen();
	}
	public static Context getContext(SpeechWakeService service) {
		return service.context;
	}	
	public static WakeBroadcastSender getWakeUi(SpeechWakeService service) {
		return service.wakeUi;
	}
	private void setState(WakeState state){
		this.state = state;
	}
	
	private Message createMessageWithArgs(int what,int args1,int args2){
		Message msg = wakeHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = args1;
		msg.arg2 = args2;
		return msg;
	}	
	private WakeState getState(){
		return state;
	}

	/**
	 * The engine is cancelled only when it is not idle, but the state reset, the session drop and
	 * the off broadcast happen in every case.
	 */
	private void stopWakeEngine() {
		if (speechEngine != null) {
			if(SpeechHandler.STATE_IDLE != speechEngine.getState()){
				speechEngine.enterCancelState();
			}	
		}
		setState(WakeState.WAKE_OFF_STATE);
		wakeSession = null;
		wakeUi.sendOffBroadcast();
	}
	/**
	 * Full wake lock that also switches the screen on and keeps it lit briefly after release,
	 * tagged with the class name.
	 */
	private void acquireWakeLock(){
		wakeLock.acquireWakeLock(PowerManager.FULL_WAKE_LOCK|
				PowerManager.ACQUIRE_CAUSES_WAKEUP|
				PowerManager.ON_AFTER_RELEASE, 
				SpeechWakeService.class.getName());
	}
	
	private void releaseWakeLock(){
		wakeLock.releaseWakeLock();
	}
	
	/**
	 * Acts only while the keyguard is locked. If unlockFlag is already set, doLockScreen first
	 * releases the earlier wake lock and clears the flag, so the acquire below does not leave two
	 * locks held.
	 */
	private void doUnlockScreen(){
		//点亮灭屏锁屏后的手机屏幕
		if(wakeLock.isLocked()){
			AppLogger.logInfo(TAG, "unLockScreen | screen is locked, release wakelock, set unlockflag = false");
			if(unlockFlag){
				//已经点亮屏幕后离屏的情况
				doLockScreen();
			}
			acquireWakeLock();
			
			wakeLock.releaseScreenLock(SpeechWakeService.class.getName());
			unlockFlag = true;
		}else{
			AppLogger.logInfo(TAG, "unLockScreen | already unlocked");
		}	
	}
	
	/**
	 * Acts when unlockFlag is true or the screen is unlocked. Example: flag false and screen
	 * locked logs and does nothing; flag false and screen unlocked still releases the wake lock
	 * and locks the screen.
	 */
	private void doLockScreen(){
		if((unlockFlag || !wakeLock.isLocked()) == false){
			// 没有解锁屏幕 || 已经锁屏
			AppLogger.logInfo(TAG, "lockScreen | already locked or no need to lock");
		}else{
			AppLogger.logInfo(TAG, "lockScreen | screen is unlocked, release wakelock, set unlockflag = false");
			releaseWakeLock();		
			wakeLock.lockScreen();
			unlockFlag = false;
		}		
	}
	
	public SpeechWakeService() {
		super();
	}
	@Override
	public void onRecordStart() {
		AppLogger.logInfo(TAG, "updateUIInRecodingState");
		wakeUi.sendWaitWakeBroadcast();
	}
	
	@Override
	public void onRecordStop() {
	
	}
	
	/**
	 * Moving to WAKE_ERROR_STATE also lifts the guard in startWake, so the next start request runs
	 * a new session.
	 */
	@Override
	public void showError(int type, int speechIdType, int errId) {
		AppLogger.logInfo(TAG, "updateUIInErrorState | errId = " + errId);
		setState(WakeState.WAKE_ERROR_STATE);
		wakeUi.sendErrorBroadcast(errId);
	}
	
	@Override
	public void onCancel() {
		AppLogger.logInfo(TAG, "updateUIInCancelState");
		return;
	}
	
	@Override
	public void onFinish() {
	
	}
	@Override
	@SuppressWarnings("unchecked")
	public void showResult(ArrayList result) {
		AppLogger.logInfo(TAG, "handleLastResult");
		// Only the first result is examined, and its focus field must equal "wake".
		setState(WakeState.WAKE_SUCCESS_STATE);
		if(null != result && result.size() > 0){
			//判断结果是否为唤醒
			if(((ViaAsrResult)(result.get(0))).focus.equals("wake")){
				handleSuccess(wakeSession,(ViaAsrResult)(result.get(0)));
			}else{
				AppLogger.logInfo(TAG, "handle result focus is not wake");
				// The two codes passed to sendErrorBroadcast separate a non-wake focus from an
				// empty or null result list.
				wakeUi.sendErrorBroadcast(800090);
			}
		}else{
			AppLogger.logInfo(TAG, "handle result is null or size is 0");
			wakeUi.sendErrorBroadcast(800027);
		}	
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void showPartialResult(ArrayList result) {
		//唤醒业务不需要处理
	}
	
	@Override
	public void showRequestWithIntent(TtsRequest request, Intent intent) {
	
	}
	
	@Override
	public void showRequest(TtsRequest tts) {
	
	}
	
	@Override
	public void showDrawable(Drawable drawable) {
	
	}
	/**
	 * Only started through intents; binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * The engine gets the proxy and this service as callback, and every helper is set by the end
	 * of this method, before onStart delivers the first intent.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		wakeSettings = new SpeechServiceProxy(context);
		speechEngine = new SpeechHandler(context, null, wakeSettings);
		speechEngine.setSessionId(TAG);
		speechEngine.setCallback(this);
		
		wakeLock = ScreenStateChecker.createWakeLock(context);
		wakeUi =new WakeBroadcastSender(context);
		wakeHandler = new SpeechWakeServiceHandler(this, null);
	}
	/**
	 * stopWakeEngine runs while speechEngine is still set, so a running engine is cancelled. A
	 * wake lock still held from doUnlockScreen is released here; once the engine is null,
	 * startWake returns early.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.stopWakeEngine();
		if(unlockFlag){
			releaseWakeLock();
			unlockFlag = false;
		}
		wakeSettings.release();
		speechEngine = null;
	}
	
	/**
	 * The default onStartCommand calls onStart, so every start request reaches filterIntent.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		filterIntent(intent);
	}

	private static final String TAG = "ViaFly_SpeechWakeService";
	
	/**
	 * These action strings are the only ones filterIntent reacts to.
	 */
	protected static final String WAKE_START_ACTION = "com.iflytek.viaflystart_wake";
    protected static final String WAKE_STOP_ACTION = "com.iflytek.viaflystop_wake";
    protected static final String LOCK_SCREEN_ACTION = "com.iflytek.viaflylock_screen";
    protected static final String UNLOCK_SCREEN_ACTION = "com.iflytek.viaflyunlock_screen";
	
    /*
     *  取消唤醒和取消识别
     */
    public static final int STOP_ENGINE_MESSAGE = 1;
    /*
     *  熄灭和点亮屏幕
     */
    public static final int LOCK_SCREEN_MESSAGE = 2; 
    /**
     * WAKE_SUCCESS and WAKE_FAIL travel as arg1 of WAKE_HANDLE_RESULE. WAKE_SUCCESS is also
     * matched as text against result.rawText.
     */
    public static final int UNLOCK_SCREEN_MESSAGE = 3; 
    /*
     *  进入识别状态
     */
    public static final int START_RECOGNIZE_MESSAGE = 4;
    /*
     *  处理唤醒消息
     */
    public static final int WAKE_HANDLE_RESULE = 5;
    /*
     *  启动唤醒引擎
     */
   public static final int START_ENGINE_MESSAGE = 0; 

   protected static final int WAKE_SUCCESS = 0;
    protected static final int WAKE_FAIL = 1;
}
