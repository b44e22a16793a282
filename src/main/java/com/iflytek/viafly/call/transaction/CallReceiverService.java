/*
 * Reads incoming-call information aloud through a speech service, can lower the ring and adjust
 * the media volume while it speaks, and in car mode lets the user answer or reject the call by
 * voice. onStart stops the device ringtone and posts each received intent to a handler on a
 * background thread. TTS callbacks and wake-start requests are also turned into intents and posted
 * there, so all handling runs one message at a time. Phone-state changes drive the flow: an
 * incoming call starts the prompt, and a later state that is neither incoming nor outgoing
 * restores volumes, speakerphone and wake listening, and may send an auto-reply SMS. The static
 * handle state and wake result tie the prompt, the wake step and the final answer or hang-up
 * together.
 */
package com.iflytek.viafly.call.transaction;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.sms.util.SmsContactHelper;
import com.iflytek.viafly.util.telephony.entities.IflyTelMgrConstant;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.AudioVolumeManager;
import unnamed.BluetoothManager;
import unnamed.CarModeManager;
import unnamed.GeneralOpLogHelper;
import unnamed.PhoneNumberHelper;
import unnamed.PlayCallback;
import unnamed.RingtoneHelper;
import unnamed.SpeechOpLogHelper;
import unnamed.SpeechServiceProxy;
import unnamed.SpeechWakeHelper;
import unnamed.TextTagUtils;

public class CallReceiverService extends Service {
    private static final String TAG = "ViaFly_CallReceiverService";

    /**
     * Milliseconds that incomingCallTTS sleeps on the handler thread so the ring is heard before
     * speaking. The longer value is used on the IflyTelMgrConstant.KUPAI_D530 model.
     */
    private static final long RING_PLAY_TIME = 1500l;
    private static final long KUPAI_RING_PLAY_TIME = 2000l;

    private Context mContext;

    /**
     * Previous and current TelephonyManager.EXTRA_STATE values. Each MSG_PHONE_STATE with a
     * non-null state shifts current into last, and the CallReceiveHelper checks compare the pair.
     * mPhoneNumber keeps the last incoming number, which the auto-reply SMS later uses.
     */
    String mCurrentPhoneState;
    String mLastPhoneState;
    String mPhoneNumber;

    // 与来电有关
    boolean mIncomingCallFlag = false;
    /**
     * Both flags mark a call in progress, so that restoreWakeState, on the next IDLE state, resets
     * the wake result and restarts wake listening once per call. The incoming flag also limits the
     * speakerphone handling to incoming calls.
     */
    boolean mOutgoingCallFlag = false;

    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;

    /**
     * Static and replaced in each onCreate, so every instance method uses the proxy of the latest
     * created service. onDestroy stops and releases it.
     */
    private static SpeechServiceProxy mSpeechService = null;

    /**
     * Values of Message.what. obtainMessage leaves what at 0, so a message whose intent has no
     * action is handled as MSG_PHONE_STATE.
     */
    private static final int MSG_PHONE_STATE = 0;
    private static final int MSG_PLAY_STATE = 1;
    private static final int MSG_WAKE_STATE = 2;

    // service状态维护
    enum HandleState {
        IDLE, INCOMING_TTS, START_WAKE
    }

    /**
     * Static state machine. It stays IDLE until incomingCallTTS moves it to INCOMING_TTS, and
     * handleWakeStartTask then moves it to START_WAKE. Only restoreCallState returns it to IDLE.
     * TTS callbacks read it to decide whether to adjust volume, start wake listening, answer or
     * restore.
     */
    private static HandleState mHandleState = HandleState.IDLE;

    private HandleState getHandleState() {
        return mHandleState;
    }

    /**
     * Recognition result of the voice wake for the current call; -1 means none yet. A value of 0
     * leads to answering and any other value to ending the call. restoreWakeState resets it to -1
     * when the call goes idle, and handleLogTask appends manual operation logs only while it is
     * -1.
     */
    private static int mWakeResult = -1;

    private static final String ACTION_WAKE_START = "ACTION_WAKE_START";
    private static final String ACTION_PLAY_BEGIN = "ACTION_PLAY_BEGIN";
    private static final String ACTION_PLAY_COMPLETE = "ACTION_PLAY_COMPLETE";
    private static final String ACTION_PLAY_INTERRUPT = "ACTION_PLAY_INTERRUPT";

    /**
     * Runs on the min-priority HandlerThread from onCreate, so phone states, TTS callbacks and
     * wake events are processed strictly in arrival order and off the main thread.
     */
    final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = (Intent) msg.obj;

            switch (msg.what) {
                case MSG_PHONE_STATE:
                    if (intent == null) {
                        AppLogger.logDebug(TAG, "intent is null");
                        break;
                    }

                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    AppLogger.logDebug(TAG, "number = " + mPhoneNumber + " phone state = " + state);
                    if (state == null) {
                        AppLogger.logDebug(TAG, "phone state is null");
                        break;
                    }
                    // The shift happens before any check, so the CallReceiveHelper transition
                    // tests and handleLogTask see this broadcast as the newest state.
                    mLastPhoneState = mCurrentPhoneState;
                    mCurrentPhoneState = state;
                    AppLogger.logDebug(TAG, "mLastPhoneState = " + mLastPhoneState + " mCurrentPhoneState = " + mCurrentPhoneState);

                    handleLogTask();

                    // Branching is by transition, not by the single new state. Any transition that
                    // is neither incoming nor outgoing falls to the else branch, which undoes what
                    // the prompt and call set up.
                    if (CallReceiveHelper.isIncomingCallState(mLastPhoneState,
                            mCurrentPhoneState)) {
                        // service来电广播处理
                        mIncomingCallFlag = true;
                        // The number is read from this extra on the same intent and kept in the
                        // field for the auto-reply SMS after a missed call.
                        mPhoneNumber = intent.getStringExtra("com.iflytek.viafly.INCOMING_CALL_NUMBER");
                        // This call sleeps on the handler thread during the ring delay, so later
                        // messages queue behind it.
                        incomingCallTTS(mPhoneNumber);
                    } else if (CallReceiveHelper.isOutgoingCallState(mLastPhoneState,
                            mCurrentPhoneState)) {
                        mOutgoingCallFlag = true;
                    } else {

                        // 酷派手机主副卡标志修改
                        if (CallReceiveHelper.checkMainPhoneAction(intent.getAction())) {
                            // When the intent's action passes checkMainPhoneAction, the Kupai
                            // main-card flag on the telephony manager from IflyTelMgrFactory is
                            // cleared.
                            IflyTelMgrFactory.getTelephonyManager().setKuPaiMainCardFlag(false);
                        }

                        // Order matters here. The speakerphone and SMS checks read the state pair,
                        // restoreWakeState then clears the incoming flag that
                        // handleLoudSpeakerTask needs, and restoreCallState finally sets the
                        // handle state to IDLE.
                        handleLoudSpeakerTask();

                        // 判断是否满足自动回复短信条件
                        startSendAutoSmsTask();

                        // 恢复唤醒状态
                        restoreWakeState();

                        // 恢复通话状态
                        restoreCallState();
                    }

                    break;
                // Posted by sendTtsMessage from the PlayCallback; the action names which playback
                // event occurred.
                case MSG_PLAY_STATE:
                    if (intent == null) {
                        AppLogger.logDebug(TAG, "intent is null");
                        break;
                    }

                    AppLogger.logDebug(TAG, "tts play action = " + intent.getAction());
                    if (intent.getAction().equals(ACTION_PLAY_BEGIN)) {
                        handleTtsBeginTask();
                    } else if (intent.getAction().equals(ACTION_PLAY_COMPLETE)) {
                        handleTtsCompleteTask();
                    } else if (intent.getAction().equals(ACTION_PLAY_INTERRUPT)) {
                        handleTtsInterruptTask();
                    }
                    break;
                // ACTION_WAKE_START comes from sendWakeMessage. The two wake broadcast actions are
                // routed here by onStart.
                case MSG_WAKE_STATE:
                    if (intent == null) {
                        AppLogger.logDebug(TAG, "intent is null");
                        break;
                    }

                    AppLogger.logDebug(TAG, "wake action = " + intent.getAction());
                    if (intent.getAction().equals(ACTION_WAKE_START)) {
                        handleWakeStartTask();
                    }
                    if (intent.getAction().equals(
                            "com.iflytek.viafly.broadcast_success_wake")) {
                        // Only scene 1 is handled. A success broadcast with another or missing
                        // scene (default 0) is ignored.
                        if (1 == intent.getIntExtra(
                                "extra_scene", 0)) {
                            handleWakeResultTask(intent);
                        }
                    }
                    if (intent.getAction().equals("com.iflytek.viafly.broadcast_error_wake")) {
                        handleWakeErrorTask(intent);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        AppLogger.logDebug(TAG, "service onCreate");
        // A dedicated low-priority thread keeps the ring-delay sleeps and speech calls off the
        // main thread.
        HandlerThread thread = new HandlerThread("ViaFly_CallReceiverService");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        
        // The proxy is created after the handler exists, because its playback callbacks post to
        // mServiceHandler.
        mSpeechService = new SpeechServiceProxy(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug(TAG, "service onDestroy");
        // Quitting the looper discards messages still queued, so later TTS or phone events are not
        // processed.
        mServiceLooper.quit();
        
        // stopSpeak takes the listener, so it runs before the listener field is cleared; release
        // comes last.
        mSpeechService.stopSpeak(mITtsListener);
        mITtsListener = null;
        mSpeechService.release();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        AppLogger.logDebug(TAG, "service onStart");

        // 停止手机自身铃声
        if (RingtoneHelper.getInstance(mContext) != null) {
            RingtoneHelper.getInstance(mContext).stopPlayback();
        }

        // The ringtone has already been stopped above even when reading is disabled. The intent is
        // then dropped without updating the phone-state fields.
        if (!CallReceiveHelper.isNeedRead()) {
            AppLogger.logDebug(TAG, "auto notify or call close | service quit");
            return;
        }

        Message msg = mServiceHandler.obtainMessage();
        msg.obj = intent;
        // Wake broadcasts go to MSG_WAKE_STATE, and every other action, such as a phone-state
        // broadcast, goes to MSG_PHONE_STATE. A null intent is still posted, and the handler logs
        // and ignores it.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            if ("com.iflytek.viafly.broadcast_success_wake".equals(action)
                    || "com.iflytek.viafly.broadcast_error_wake".equals(action)) {
                msg.what = MSG_WAKE_STATE;
            } else {
                msg.what = MSG_PHONE_STATE;
            }
        }

        mServiceHandler.sendMessage(msg);
    }

    /**
     * Playback events are reposted as intents to the handler instead of being acted on here, so
     * they are serialized with phone-state changes.
     */
    private PlayCallback mITtsListener = new PlayCallback() {
        public void onProgressCallBack(int percent) {
        }

        @Override
        public void onPlayBeginCallBack() {
            AppLogger.logDebug(TAG, "onPlayBeginCallBack");
            sendTtsMessage(ACTION_PLAY_BEGIN);
        }

        @Override
        public void onPlayCompletedCallBack(int error) {
            AppLogger.logDebug(TAG, "onPlayCompletedCallBack| error = " + error);
            sendTtsMessage(ACTION_PLAY_COMPLETE);
        }

        @Override
        public void onInterruptedCallback() {
            AppLogger.logDebug(TAG, "onInterruptedCallback");
            sendTtsMessage(ACTION_PLAY_INTERRUPT);
        }
    };

    final void handleTtsBeginTask() {
        // If playback begins after the state has already returned to IDLE, the speech is stopped
        // instead of adjusting volumes.
        if (getHandleState() == HandleState.IDLE) {
            AppLogger.logDebug(TAG, "handle state is idle | not speak");
            mSpeechService.stopSpeak(mITtsListener);
            restoreCallState();
            return;
        }

        // In mode 1 the TTS volume is computed by setTtsVolume from the ring maximum, the ring
        // volume and the music maximum. It is truncated to int (7.8 becomes 7) and applied to
        // STREAM_MUSIC, and the ring stream is muted. The original music and ring volumes are
        // cached for restoreCallState. Other modes leave volumes untouched.
        int mode = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_NOTIFY_CALL_MODE", 0);
        if (1 == mode) {
            // 设置音量
            int ringMaxVol = AudioVolumeManager.getInstance(this).getMaxStreamVolume(
                    AudioManager.STREAM_RING);
            int musicMaxVol = AudioVolumeManager.getInstance(this).getMaxStreamVolume(
                    AudioManager.STREAM_MUSIC);
            int musicVol = AudioVolumeManager.getInstance(this).getStreamVolume(AudioManager.STREAM_MUSIC);
            int ringVol = AudioVolumeManager.getInstance(this).getStreamVolume(AudioManager.STREAM_RING);

            // 音量比例调整
            float ttsFinalVol = CallReceiveHelper.setTtsVolume(ringMaxVol, ringVol, musicMaxVol);
            AudioVolumeManager.getInstance(this).setStreamVolume(AudioManager.STREAM_MUSIC,
                    (int) ttsFinalVol);

            // 缓存音量
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_CACHE_MUSIC_VOLUME", musicVol);
            // 静音通话铃声
            AudioVolumeManager.getInstance(this).muteStream(AudioManager.STREAM_RING);
            // 缓存铃声音量值
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_CACHE_RING_VOLUME", ringVol);
        }
    }

    /**
     * An interrupted prompt returns the state to IDLE and restores cached volumes through
     * restoreCallState.
     */
    final void handleTtsInterruptTask() {
        restoreCallState();
    }

    /**
     * Decides the next step after a prompt finishes. In car incoming-call mode, the first prompt
     * (INCOMING_TTS) starts wake listening unless Bluetooth is connected; in that case it only
     * logs and the state stays INCOMING_TTS. The confirmation prompt (START_WAKE) then answers or
     * ends the call through IncomingCallManager. Outside car mode, or in any other state, volumes
     * are restored.
     */
    final void handleTtsCompleteTask() {
        if (CallReceiveHelper.isCarIncomCallMode()
                && getHandleState() == HandleState.INCOMING_TTS) {
            if (BluetoothManager.getInstance(mContext).isConnected()) {
                AppLogger.logDebug(TAG, "handleTtsCompleteTask | bluetooth is connect");
            } else {
                sendWakeMessage(ACTION_WAKE_START);
            }
        } else if (CallReceiveHelper.isCarIncomCallMode()
                && getHandleState() == HandleState.START_WAKE) {

            // mWakeResult was set by handleWakeResultTask before the confirmation prompt. A result
            // of 0 answers the call; 1 or any other value ends it.
            if (mWakeResult == 0) {
                IncomingCallManager.getInstance(mContext).answerRingCall();
            } else {
                IncomingCallManager.getInstance(mContext).endCall();
            }
        }else {
            restoreCallState();
        }
    }

    /**
     * Setting START_WAKE before restarting wake listening makes the next completed prompt count as
     * the confirmation that triggers answer or hang-up.
     */
    final void handleWakeStartTask() {
        AppLogger.logDebug(TAG, "handleWakeStartTask");
        setHandleState(HandleState.START_WAKE);
        SpeechWakeHelper.restartSpeechWake(mContext, 0L);
    }

    final void handleWakeErrorTask(Intent intent) {
        if (intent == null) {
            return;
        }
        AppLogger.logDebug(TAG, "handleWakeErrorTask | error = "
                + intent.getIntExtra("com.iflytek.viafly.broadcast_error_code", 0));
        restoreCallState();
    }

    /**
     * Stores the recognized command and speaks a confirmation. The completion of that prompt, seen
     * in START_WAKE state, is what actually answers or ends the call. A missing result extra reads
     * as 0 and so counts as answer.
     */
    final void handleWakeResultTask(Intent intent) {
        if (intent == null) {
            return;
        }
        //获取识别结果
        mWakeResult = intent.getIntExtra("com.iflytek.viafly.extra_result_id", 0);
        AppLogger.logDebug(TAG, "handleWakeResultTask | wake result = " + mWakeResult);

        if (mWakeResult == 0) {
            AppLogger.logDebug(TAG, "handleWakeResultTask | call answer");
            mSpeechService.speak(
                    mContext.getString(R.string.voice_car_mode_incoming_call_answer),
                    CallReceiveHelper.getCallTtsParams(), mITtsListener);
        } else {
            AppLogger.logDebug(TAG, "handleWakeResultTask | call offhook");
            mSpeechService.speak(
                    mContext.getString(R.string.voice_car_mode_incoming_call_end),
                    CallReceiveHelper.getCallTtsParams(), mITtsListener);
        }
        // 记录语音唤醒-模式切换-点操作日志
        SpeechOpLogHelper.getInstance(mContext).recordModeSwitch(mWakeResult);
    }

    /**
     * Restarts wake listening after a call only when car mode is open.
     */
    private void restartSpeechWake() {
        if (CarModeManager.isCarModeOpen()) {
            AppLogger.logDebug(TAG, "call over | need speech wake");
            SpeechWakeHelper.startSpeechWake(mContext, 0, 1,
                    800L);
        }
    }

    private void setHandleState(HandleState state) {
        mHandleState = state;
    }

    // 记录操作日志
    final void handleLogTask() {
        // Logs only in car mode. An incoming transition records wake result 1. Off-hook and missed
        // transitions are appended as manual operations only while mWakeResult is still -1, so
        // calls that already had a wake result are skipped.
        if (CarModeManager.isCarModeOpen()) {
            if (CallReceiveHelper.isIncomingCallState(mLastPhoneState, mCurrentPhoneState)) {
                // 记录来电
                SpeechOpLogHelper.getInstance(mContext).recordWakeResult(1);
            } else if (CallReceiveHelper.isOffHookCallState(mLastPhoneState, mCurrentPhoneState)) {
                if (mWakeResult == -1) {
                    SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("04004");
                }
            } else if (CallReceiveHelper.isMissCallState(mLastPhoneState, mCurrentPhoneState)) {
                if (mWakeResult == -1) {
                    SpeechOpLogHelper.getInstance(mContext).appendManualOpLog("04005");
                }
            }
        }
    }
    
    /**
     * Turns the speakerphone on when an incoming car-mode call goes off-hook without Bluetooth,
     * and off again when it goes idle. The isSpeakerphoneOn checks avoid redundant switches.
     */
    final void handleLoudSpeakerTask (){
        // 开启扬声器
        if (mIncomingCallFlag && CarModeManager.isCarModeOpen() && 
                (!BluetoothManager.getInstance(mContext).isConnected())) {
            if (CallReceiveHelper.isOffHookCallState(mLastPhoneState, mCurrentPhoneState)) {
                if (!AudioVolumeManager.getInstance(mContext).isSpeakerphoneOn()) {
                    AudioVolumeManager.getInstance(mContext).setSpeakerphoneOn(true);
                }
            }

            if (CallReceiveHelper.isIdleCallState(mLastPhoneState, mCurrentPhoneState)) {
                if (AudioVolumeManager.getInstance(mContext).isSpeakerphoneOn()) {
                    AudioVolumeManager.getInstance(mContext).setSpeakerphoneOn(false);
                }
            }
        }
    }
    
    /**
     * A RINGING to IDLE transition is a call that stopped ringing without going off-hook. When
     * car-mode auto-reply is on and the kept number is a valid mobile number, one SMS is sent to
     * it with the current time filled into the message template, and a toast is shown.
     */
    final void startSendAutoSmsTask() {
        // 判断是否满足自动回复短信条件
        if (mCurrentPhoneState != null && mLastPhoneState != null && 
                mLastPhoneState.equals(TelephonyManager.EXTRA_STATE_RINGING) && 
                mCurrentPhoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            AppLogger.logDebug(TAG, "last phone state is ring and current is idle");
            if (!CallReceiveHelper.isCarModeAutoSendSms()) {
                return;
            }
            SmsContactHelper helper = new SmsContactHelper(this);
            if (mPhoneNumber != null && PhoneNumberHelper.isValidMobileNumber(mPhoneNumber)) {
                List<String> phoneNumberList = new ArrayList<>();
                phoneNumberList.add(mPhoneNumber);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dtStr = sdf.format(System.currentTimeMillis());
                helper.startSendSms(phoneNumberList, String.format(
                        getString(R.string.voice_car_mode_call_send_content), dtStr));
                Toast.makeText(mContext,
                        mContext.getString(R.string.voice_car_mode_call_send_tip),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Speaks the caller announcement for a new incoming call. It does nothing if the ringer is not
     * in normal mode or a flow is already running, which keeps a repeated incoming transition from
     * starting a second prompt.
     */
    final void incomingCallTTS(String incommingNumber) {
        if (!AudioVolumeManager.getInstance(mContext).isRingerNormal()) {
            AppLogger.logDebug(TAG, "audio mode is not normal | not play tts");
            return;
        }

        if (getHandleState() != HandleState.IDLE) {
            AppLogger.logDebug(TAG, "handle state not idle | return");
            return;
        }

        // The state is set before the sleep, so the flow counts as started while waiting. An
        // interrupted sleep is only printed, and the prompt still plays.
        setHandleState(HandleState.INCOMING_TTS);

        try {
            // 等待铃声播放一段时间
            if (IflyTelMgrFactory.getPhoneModel().equals(IflyTelMgrConstant.KUPAI_D530)) {
                Thread.sleep(KUPAI_RING_PLAY_TIME);
            } else {
                Thread.sleep(RING_PLAY_TIME);
            }
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }

        // 通话对方姓名
        String callName = CallReceiveHelper.getCallName(this, incommingNumber);

        // Car mode speaks a car-specific announcement. Otherwise the text comes from
        // getTimesTtsContent, using the stored notify-times setting and the call pattern for the
        // name. Both are wrapped by TextTagUtils.wrapTagX1K2 and share the same TTS params and
        // listener, whose callbacks continue the flow.
        AppLogger.logDebug(TAG, "incomingNumber = " + incommingNumber + " name = " + callName);
        // 获取通话次数
        int times = AppSettings.getInstance().getInt(
                "com.iflytek.viaflyIFLY_NOTIFY_CALL_TIMES");
        // 准备通话内容参数
        if (CallReceiveHelper.isCarIncomCallMode()) {
            mSpeechService.speak(TextTagUtils.wrapTagX1K2(
                    CallReceiveHelper.getCarModeCallContent(this, callName)),
                    CallReceiveHelper.getCallTtsParams(), mITtsListener);

        } else {
            mSpeechService.speak(TextTagUtils.wrapTagX1K2(
                            CallReceiveHelper.getTimesTtsContent(times, 
                                    CallReceiveHelper.getCallPattern(CallReceiverService.this, callName))),                                   
                            CallReceiveHelper.getCallTtsParams(), mITtsListener);
        }
        // Recorded once the speak request is issued, whatever happens to playback later.
        GeneralOpLogHelper.getInstance(mContext).recordOpLog("12000");
    }

    /**
     * Acts only on IDLE. It clears whichever call flag is set, resets mWakeResult to -1 for the
     * next call and restarts wake listening; an incoming call that reaches IDLE also records wake
     * result 2. mCurrentPhoneState is non-null here because the handler stops on a null state.
     */
    final void restoreWakeState() {
        if (mIncomingCallFlag && mCurrentPhoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            mIncomingCallFlag = false;
            mWakeResult = -1;
            restartSpeechWake();

            // 记录语音唤醒-来电-忽略点操作日志
            SpeechOpLogHelper.getInstance(mContext).recordWakeResult(2);
        } else if (mOutgoingCallFlag
                && mCurrentPhoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            mOutgoingCallFlag = false;
            mWakeResult = -1;
            restartSpeechWake();
        }
    }

    /**
     * Ends the flow. It returns at once when already IDLE; otherwise it sets IDLE first, so any
     * TTS callback handled afterwards finds IDLE and does nothing more, and then restores cached
     * volumes.
     */
    final void restoreCallState() {
        if (getHandleState() == HandleState.IDLE) {
            AppLogger.logDebug(TAG, "call state is idle | return");
            return;
        }

        setHandleState(HandleState.IDLE);

        if (mSpeechService.isSpeaking(mITtsListener)) {
            AppLogger.logDebug(TAG, "stop tts speak");
            mSpeechService.stopSpeak(mITtsListener);
        }

        // 恢复音量值
        int cacheMusicVolume = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_CACHE_MUSIC_VOLUME", 0);
        int cacheRingVolume = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_CACHE_RING_VOLUME", 0);

        // Only positive cached values are restored, and a missing key reads as 0, which leaves the
        // stream unchanged. For example, a cached music volume of 6 sets STREAM_MUSIC back to 6
        // after a mode-1 prompt.
        if (cacheMusicVolume > 0) {
            AudioVolumeManager.getInstance(mContext).setStreamVolume(AudioManager.STREAM_MUSIC,
                    cacheMusicVolume);
        }

        if (cacheRingVolume > 0) {
            // 恢复调整铃声音量
            AudioVolumeManager.getInstance(mContext).setStreamVolume(AudioManager.STREAM_RING,
                    cacheRingVolume);
        }
    }

    /**
     * Wraps a playback event in an Intent carrying only an action and posts it as MSG_PLAY_STATE,
     * after any messages already queued.
     */
    final void sendTtsMessage(String action) {
        Intent intent = new Intent();
        intent.setAction(action);

        Message msg = mServiceHandler.obtainMessage();
        msg.obj = intent;
        msg.what = MSG_PLAY_STATE;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * Same pattern as sendTtsMessage but for MSG_WAKE_STATE; handleTtsCompleteTask uses it to
     * start wake listening.
     */
    private void sendWakeMessage(String action) {
        Intent intent = new Intent();
        intent.setAction(action);

        Message msg = mServiceHandler.obtainMessage();
        msg.obj = intent;
        msg.what = MSG_WAKE_STATE;
        mServiceHandler.sendMessage(msg);
    }
}
