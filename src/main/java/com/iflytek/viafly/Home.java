/*
 * Runs the home screen of a voice assistant: it builds the views, owns the recognizer, the
 * wake-word control and a shared dialog context, and turns recognition results, pushed notices,
 * typed queries and launch intents into replies shown through that context. onInitialized creates
 * the speech objects first, then initViews wires them into the views and into
 * DialogModeHandlerContext, and only then is the launch intent routed through processIntent, which
 * onNewIntent reuses. Delayed work goes through mainHandler as numbered messages. Helper receivers
 * and handlers built with this activity reach its private state through the static accessors.
 * Recognition results flow from the SpeechViewUpdater callbacks into showAsrResult, an optional
 * locating dialog, then handleAsrResult and the launcher dispatch, and much shared state lives on
 * HandleBlackboard, which the lifecycle methods reset.
 */
package com.iflytek.viafly;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.carmode.CarModeRequestResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.dialogmode.ui.stock.WidgetStockView;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.HandlerResult;
import com.iflytek.viafly.handle.entities.HandlerType;
import com.iflytek.viafly.handle.entities.IntentType;
import com.iflytek.viafly.handle.entities.StartHomeInfo;
import com.iflytek.viafly.handle.impl.ErrorHandler;
import com.iflytek.viafly.handle.impl.SpeechWakeHandler;
import com.iflytek.viafly.handle.impl.SpeechWakeHandler.AfterWakeListener;
import com.iflytek.viafly.handle.util.HandleResultUtil;
import com.iflytek.viafly.motor_violation.MotorViolationResultData;
import com.iflytek.viafly.skin.customView.HomeMenuView;
import com.iflytek.viafly.skin.customView.HomeRootView;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XLinearLayout;
import com.iflytek.viafly.skin.customView.XRelativeLayout;
import com.iflytek.viafly.ui.model.activity.SpeechDialog;
import com.iflytek.viafly.ui.model.activity.WaitingSkinBaseActivity;
import com.iflytek.viafly.ui.model.view.SpeechViewNew;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.ActivationManager;
import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.AuthCallback;
import unnamed.AuthTokenInfo;
import unnamed.CarModeManager;
import unnamed.CarModeRequestHelper;
import unnamed.ConfigManager;
import unnamed.CoverLayer;
import unnamed.DaemonListener;
import unnamed.DownloadController;
import unnamed.EditModeListener;
import unnamed.GeneralOpLogHelper;
import unnamed.GreetingReceiver;
import unnamed.HeadsetManager;
import unnamed.HeadsetPlugReceiver;
import unnamed.HomeActionReceiver;
import unnamed.HomeBroadcastReceiver;
import unnamed.HomeDismissListener;
import unnamed.HomeMessageHandler;
import unnamed.HttpServer;
import unnamed.LauncherManager;
import unnamed.LocatProgressDialog;
import unnamed.LocationHelper;
import unnamed.MobileAgentLogger;
import unnamed.MotorViolationManager;
import unnamed.MscManager;
import unnamed.MusicPlayerListener;
import unnamed.MusicPluginManager;
import unnamed.NoticeShowHelper;
import unnamed.PushManager;
import unnamed.RequestCallback;
import unnamed.ScheduleTestUtils;
import unnamed.ScreenStateChecker;
import unnamed.ShareTextTask;
import unnamed.ShortPressReceiver;
import unnamed.ShortcutHelper;
import unnamed.ShowHandler;
import unnamed.SpeakBtnState;
import unnamed.SpeechButtonListener;
import unnamed.SpeechHandler;
import unnamed.SpeechOpLogHelper;
import unnamed.SpeechResultUtil;
import unnamed.SpeechServiceProxy;
import unnamed.SpeechViewUpdater;
import unnamed.SpeechWakeHelper;
import unnamed.StatLogHelper;
import unnamed.ToastDismissTask;
import unnamed.TranslateMode;
import unnamed.TtsRequest;
import unnamed.UpgradeDialogHelper;
import unnamed.UploadEntry;
import unnamed.CmccAuthManager;
import unnamed.ViolationQueryHandler;

/**
 * 语音助手首页.
 */
public class Home extends WaitingSkinBaseActivity implements SpeechViewUpdater,
    View.OnClickListener, AfterWakeListener, DaemonListener, RequestCallback, AuthCallback,
    Observer {
    /**
     * 语音助手入口.
     */
    private SpeechViewNew speechView;
    /**
     * 语音服务代理.
     */
    private SpeechServiceProxy speechServiceUtil;
    /**
     * 语音识别.
     */
    private SpeechHandler speechHandler;
    /**
     * 语音唤醒.
     */
    private SpeechWakeHandler speechWakeHandler;
    /**
     * 开屏蒙板层.
     */
    private CoverLayer speechViewController;
    /**
     * 数据管理.
     */
    private ConfigManager dataManager;
    /**
     * Home插件页.
     */
    private WidgetContainerInterface widgetContainer;
    /**
     * 初始化界面.
     */
    private static View initLayer;
    /**
     * 初始化界面是否显示.
     */
    private static boolean initLayerShown = false;
    /**
     * 根节点View.
     */
    private View rootView;
    /**
     * 语音控制Intent.
     */
    private Intent speechIntent;
    /**
     * 语点首页面上的分享按钮.
     */
    private ImageButton shareButton;
    /**
     * 语点首页面的菜单按钮.
     */
    private ImageButton menuButton;
    /**
     * 引导页第一页的复选框.
     */
    private CheckBox firstPageCheckBox;
    /**
     * 第一个引导界面.
     */
    private RelativeLayout firstPageLayout;
    /**
     * 引导层.
     */
    private XRelativeLayout guideLayout;
    /**
     * The two guide images are swapped when the second-page guide button is clicked: the first is
     * hidden and the second shown.
     */
    private ImageView guideFirstImage;
    private ImageView guideSecondImage;

    /**
     * 语点首页.
     */
    private HomeRootView homeRootView;
    /**
     * 菜单View.
     */
    private HomeMenuView homeMenuView;
    /**
     * 中间显示区域Layout，包括插件区以及编辑区域.
     */
    private LinearLayout middleLayout;
    /**
     * 退出应用的提示.
     */
    private Toast exitToast;
    /**
     * 引导层容器.
     */
    private LinearLayout guideContainer;
    /**
     * 语点处理Handler处理上下文.
     */
    private DialogModeHandlerContext dialogModeContext;
    /**
     * 错误处理.
     */
    private ErrorHandler errorHandler;
    /**
     * 定位.
     */
    private LocationHelper homeManager;
    /**
     * 当前的语言选择.
     */
    private int languageChoice = 0;
    /**
     * 界面不可见标识.
     */
    private boolean isStopped = false;
    /**
     * 用来标识是否需要唤醒.
     */
    private boolean wakeIntentPending = false;
    /**
     * 是否由VOICE_COMMAND启动.
     */
    private boolean isVoiceCommandLaunch = false;
    /**
     * 暂存语音识别结果.
     */
    private StringBuffer resultBuffer = new StringBuffer();
    /**
     * 上一次点击时间.
     */
    private long lastClickTime = 0L;
    /**
     * 当前在前台显示.
     */
    private boolean isActive;

    /**
     * 回到Home的时间(目前主要判断退出过程使用).
     */
    private long lastKeyTime = (long) Math.pow(10, 50);
    /**
     * 退出提示框是否显示.
     */
    private boolean exitHintShown = false;
    /**
     * 退出提示时间触发器.
     */
    private Handler exitHintHandler = new Handler();
    /**
     * 语音按钮.
     */
    private XButton speechButton = null;
    /**
     * Home界面换肤区域布局.
     */
    private XLinearLayout skinLayout = null;
    /**
     * 引导层展示.
     */
    private boolean isGuideShowing = false;
    /**
     * 主Receiver.
     */
    private BroadcastReceiver mainReceiver = new HomeBroadcastReceiver(this);
    /**
     * Registered on every onResume and unregistered on every onPause, so it only receives the
     * headset short-press action while this screen is in the foreground.
     */
    private BroadcastReceiver shortPressReceiver = new ShortPressReceiver(
        this);
    /**
     * 按键是否已抬起.
     */
    private boolean keyReleased = true;
    /**
     * 主Handler.
     */
    private Handler mainHandler = new HomeMessageHandler(this);
    /**
     * 下载相关广播Receiver.
     */
    private BroadcastReceiver downReceiver = new HomeActionReceiver(this);
    /**
     * 问候语广播Receiver.
     */
    private BroadcastReceiver greetingReceiver = new GreetingReceiver(this);
    /**
     * onResume调用次数.
     */
    private int resumeTimes = 0;
    /**
     * 返回页面次数.
     */
    private int resumeCount;
    /**
     * Receives message 0 from showInitLayer 2500 ms after the init layer is made visible.
     */
    private Handler initLayerHandler = new ShowHandler(this);
    /** 耳机插拔监听器 */
    private HeadsetPlugReceiver headsetReceiver = null;

    /**
     * Pairs with registerShortPressReceiver in onResume; onPause calls this on both of its paths
     * so each registration made on resume is released.
     */
    private void unregisterShortPressReceiver() {
        if (shortPressReceiver != null) {
            unregisterReceiver(shortPressReceiver);
        }
    }

    /**
     * Only the WidgetContainerForMMP implementation has a resume step; other container types are
     * left as they are.
     */
    private void resumeWidgetContainer() {
        if (widgetContainer instanceof WidgetContainerForMMP) {
            ((WidgetContainerForMMP) widgetContainer).resume();
        }
    }

    /**
     * 第一次返回Home时显示推送消息或问候语.
     */
    private void checkWelcome() {
        // Runs from onResume after resumeCount has been incremented, so resumeCount is 1 on the
        // first initialized resume.
        AppLogger.logDebug(
            "ViaFly_Home",
            "---------------->> checkWelcome(), mCount is " + resumeCount);

        // Skipped when a violation query was started from a notice, when this is not the first
        // counted resume (resumeCount 2 onward), or when some handler is still active, so a
        // welcome never replaces ongoing dialog output.
        if (HandleBlackboard.isViolationReqFromNotice() || resumeCount != 1
            || HandleBlackboard.getActivitedHandler() != null) {
            return;
        }

        // A random home-type notice takes priority over a greeting; speaking is enabled only if
        // the notice has a non-empty prompt and the notice itself asks for speech.
        NoticeItem item = NoticeShowHelper.getRandomHomeTypeNotice(this);
        if (item != null) {
            String prompt = item.getPrompt();
            boolean isSpeak = false;
            if (prompt != null && !"".equals(prompt)) {
                isSpeak = item.isSpeak();
            }
            // If pushing the notice throws, the greeting is shown instead so the screen still gets
            // a welcome.
            try {
                dialogModeContext.handleMessagePush(item, isSpeak);
            }
            catch (Exception e) {
                showWelcomeTip();
            }
        }
        else {
            showWelcomeTip();
        }
    }

    /**
     * 显示问候语：首次使用时显示首次问候语，否则随机获取问候语.
     */
    private void showWelcomeTip() {
        String welcomeTip;
        // Selection order: the first-use greeting while the first-use flag is set, otherwise a
        // random greeting, and the fixed default string when the random lookup returns null.
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FIRST_USE")) {
            welcomeTip = this.getResources().getString(R.string.first_greet_welcome);
        }
        else {
            welcomeTip = NoticeShowHelper.getRandomGreeting(this);
        }

        if (welcomeTip == null) {
            welcomeTip = this.getResources().getString(R.string.greet_welcome);
        }

        dialogModeContext.handleWelcomTip(welcomeTip, false);
    }

    /**
     * Returns true when no intent type is recorded or the recorded type is normal. Any other
     * recorded type makes it false, which startWakeEngine uses to skip wake start and
     * speechViewUpdateAfterResult uses to clear the finish flag.
     */
    private boolean isNormalIntentType() {
        boolean result = true;
        if (HandleBlackboard.getIntentType() != null && IntentType.normal != HandleBlackboard.getIntentType()) {
            AppLogger.logDebug("ViaFly_Home", "get Intent Type = "
                + HandleBlackboard.getIntentType());
            result = false;
        }
        return result;
    }

    private void startSpeechWithIntent() {
        // Starts the recognizer with whatever speechIntent currently holds; callers set it
        // beforehand through setPendingIntent or one of the intent builders.
        speechHandler.initWith(null, speechIntent);
    }

    /**
     * Both builders create a fresh Intent with the same engine type and differ only in the local
     * and web scene names: "all" for general recognition, "translation" for translation mode. The
     * send path in onClick picks between them.
     */
    private Intent buildAllSceneIntent() {
        Intent allSceneIntent = new Intent();
        allSceneIntent.putExtra("engine_type", 17);
        allSceneIntent.putExtra("local_scene", "all");
        allSceneIntent.putExtra("web_scene", "all");
        return allSceneIntent;
    }

    private Intent buildTranslationIntent() {
        Intent translationIntent = new Intent();
        translationIntent.putExtra("engine_type", 17);
        translationIntent.putExtra("local_scene", "translation");
        translationIntent.putExtra("web_scene", "translation");
        return translationIntent;
    }

    /**
     * 方法描述：展示初始化界面.
     */
    private void showInitLayer() {
        // The static initLayerShown flag is shared by every Home instance: while it is false the
        // splash is shown, otherwise it is hidden at once. setInitLayerShown is the only writer in
        // this class.
        if (!initLayerShown) {
            AppLogger.logDebug("ViaFly_Home", "init layer need show.");
            try {
                initLayer.setVisibility(View.VISIBLE);

                initLayer.setBackgroundResource(R.drawable.viafly_main_init_bg);

                // Message 0 is queued to initLayerHandler 2500 ms later; hideInitLayerFor is the
                // static entry that hides the layer again.
                Message msg = initLayerHandler.obtainMessage(0);
                initLayerHandler.sendMessageDelayed(msg, 2500);
            }
            catch (Exception e) {
                // If showing the layer throws, for example because initLayer was not found, the
                // body layout is made visible so the screen does not stay blank.
                AppLogger.logError("ViaFly_Home", e.toString());
                this.bodyLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            AppLogger.logDebug("ViaFly_Home", "init layer not need show.");
            initLayer.setVisibility(View.GONE);
        }
    }

    /**
     * 方法描述：隐藏初始化界面.
     */
    private void hideInitLayer() {
        initLayer.setVisibility(View.GONE);
    }

    /**
     * 方法描述：注册耳机广播监听.
     */
    private void registerHeadsetReceiver() {
        // Called once, from onInitialized; the instance is kept in headsetReceiver so that
        // onDestroy can unregister it.
        headsetReceiver = new HeadsetPlugReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    /**
     * 方法描述：注销耳机广播监听.
     */
    private void unregisterHeadsetReceiver() {

        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }

    /**
     * 方法描述：设置语音控制Intent.
     * 
     * @param home
     * @param intent
     * @return
     */
    public static Intent setPendingIntent(Home home, Intent intent) {
        // Static accessors like this one let classes holding a Home, such as the handler and
        // receivers constructed with this activity, read and write its private fields and call its
        // private methods.
        home.speechIntent = intent;
        return home.speechIntent;
    }

    /**
     * 方法描述：获取主Handler.
     * 
     * @param home
     * @return
     */
    public static Handler getMainHandler(Home home) {
        return home.mainHandler;
    }

    /**
     * 方法描述：发送wakeStart消息.
     * 
     * @param timeIntervel
     */
    private void sendWakeMessage(long timeIntervel) {

        // The delay travels in arg1, narrowed to int, and the message itself is sent at once, so
        // the receiving handler must read the delay from arg1. Example: sendWakeMessage(800L)
        // posts what=1 with arg1=800.
        Message msg = mainHandler.obtainMessage();
        msg.arg1 = (int) timeIntervel;
        msg.what = 1;
        mainHandler.sendMessage(msg);
    }

    /**
     * 方法描述：处理Intent.
     * 
     * @param intent
     */
    private void processIntent(Intent intent) {
        AppLogger.logDebug("ViaFly_Home", "intentProcess intent = " + intent);
        // Three cases are checked in order: an explicit result action carrying a recognition
        // result, an intent that carries only a no-result tip, and any other launch, which is
        // routed by the StartHomeInfo left on the blackboard.
        if (intent != null && "com.iflytek.viafly.ACTION_RESULT".equals(intent.getAction())) {

            Parcelable data = intent.getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            // A null conversion, from a missing or unrecognized extra, is reported as a no-result
            // tip instead of being dispatched.
            ViaAsrResult result = SpeechResultUtil.toViaAsrResult(data);

            if (result != null) {
                showAsrResult(result);
            }
            else {
                String strTip = getString(R.string.custom_title_no_result);
                dialogModeContext.handleNormalTip(strTip, true);
            }
        }
        else if (intent != null && intent.getStringExtra("com.iflytek.viafly.NO_RESULT_CONTENT") != null) {
            // A speech screen that closed without a result hands its tip over to be shown here.
            dialogModeContext.handleNormalTip(
                intent.getStringExtra("com.iflytek.viafly.NO_RESULT_CONTENT"), true);
        }
        else {
            AppLogger.logDebug("ViaFly_Home", "intentProcess begin, mCount is " + resumeCount);
            // Relaunches from the recent-tasks list skip routing entirely, so an old launch
            // payload is not replayed; only the statistics call and the StartHomeInfo reset below
            // still run.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                StartHomeInfo startHomeInfo = HandleBlackboard.getStartHomeInfo();
                // When no StartHomeInfo is present the intent is treated as a direct launch and
                // checked for wake or voice-command entry by filterWakeIntent.
                if (startHomeInfo != null) {
                    AppLogger
                        .logDebug("ViaFly_Home", "---->> is launch first time.");
                    if (intent != null && HandleBlackboard.isIntentFromSpeechDialogToHome()) {
                        ViaAsrResult oAsrResult = (ViaAsrResult) startHomeInfo.mAfferentInfo;
                        if (oAsrResult != null) {
                            showAsrResult(oAsrResult);
                        }
                    }
                    else if (startHomeInfo.mFromWhere == 11) {
                        // 显示识别结果，识别结果经过消息处理
                        ViaAsrResult asrResult = (ViaAsrResult) startHomeInfo.mAfferentInfo;
                        if (asrResult != null) {
                            // The resultId comparison drops a result already shown from an earlier
                            // intent, for example when onNewIntent delivers the same payload
                            // twice; the shown result is then remembered for the next comparison.
                            if (HandleBlackboard.getResultFromIntent() == null
                                || !HandleBlackboard.getResultFromIntent().getResultId()
                                    .equals(asrResult.getResultId())) {
                                showAsrResult(asrResult);
                                HandleBlackboard.setResultFromIntent(asrResult);
                            }
                        }

                    }
                    else if (startHomeInfo.mFromWhere == 12) {
                        if (intent.getFlags() == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                            AppLogger.logDebug("ViaFly_Home",
                                "--------->> launch from history");
                        }

                        // 显示消息推送内容
                        NoticeItem mMessageItem = (NoticeItem) startHomeInfo.mAfferentInfo;
                        if (mMessageItem != null) {
                            String prompt = mMessageItem.getPrompt();
                            boolean isSpeak = false;
                            // A pushed notice is handled only when its prompt is non-empty; an
                            // empty or null prompt shows nothing.
                            if (prompt != null && !"".equals(prompt)) {
                                isSpeak = mMessageItem.isSpeak();
                                dialogModeContext.handleMessagePush(mMessageItem, isSpeak);
                            }
                        }
                    }
                    else if (startHomeInfo.mFromWhere == 21) {
                        // 显示查询提示，然后开始查询违章
                        MotorViolationResultData temp = new MotorViolationResultData();
                        // Only the plate type comes from the launch payload; the vehicle and
                        // engine numbers for both the tip and the search are read from
                        // MotorViolationManager.
                        temp.setPlateType((String) startHomeInfo.mAfferentInfo);
                        HandleBlackboard.setFromSearchButtonClick(false);
                        if (!HandleBlackboard.isfromSearchButtonClick()) {
                            String strTip = "正在为您查找"
                                + MotorViolationManager.getViolationVehicleNumber() + "的信息";
                            dialogModeContext.handleNormalTip(strTip, true);
                        }
                        new ViolationQueryHandler(this.dialogModeContext, null).startViolationSearch(
                            MotorViolationManager.getViolationVehicleNumber(),
                            MotorViolationManager.getViolationEngineNumber(), temp);
                    }
                }
                else {
                    AppLogger.logDebug("ViaFly_Home", "intent is not from other entry");
                    filterWakeIntent(intent);
                }
            }
            else {
                AppLogger.logDebug("ViaFly_Home",
                    "---->> is launch from history!");
            }
            // Runs for every launch that is not a result or a no-result tip, including history
            // relaunches; clearing StartHomeInfo afterwards keeps the same payload from being
            // routed a second time.
            StatLogHelper.getInstance(this).recordEntryFromIntent(getIntent());
            HandleBlackboard.setStartHomeInfo(null);
        }
    }

    private void handleAsrResult(ViaAsrResult asrResult) {
        // The optional transform replaces the result only when it returns non-null. The result
        // then goes either to the stored retry handler or, normally, to LauncherManager under the
        // dialog-mode handler type.
        if (asrResult == null) {
            return;
        }
        // 对识别结果进行转换
        ViaAsrResult transformedAsrResult = HandleResultUtil.getTransformResult(
            this.dialogModeContext, asrResult);
        if (transformedAsrResult != null) {
            asrResult = transformedAsrResult;
        }
        
        boolean isRetryScene = false;
        // Because of the short-circuit &&, the retry counter is only read when the result is a
        // retry scene. With a returned count of 0, 1 or 2 the retry path is taken; from 3 on the
        // result is dispatched normally and the count is reset to 0.
        if (HandleResultUtil.isRetryScence(this, asrResult)
            && HandleBlackboard.getAndIncreaceRetryCount() < 3) {
            isRetryScene = true;
        }
        if (isRetryScene) {
            asrResult = HandleResultUtil.parseRetryResult(asrResult);
            // 此处需要对重试处理
            HandleBlackboard.getNewHandler().handle(this.dialogModeContext, asrResult);
        }
        else {
            HandleBlackboard.setRetryCount(0);
            LauncherManager.dispatchHandler(this.dialogModeContext, HandlerType.dialogMode,
                asrResult);
        }
    }
    
    public static void sendWakeMessage(Home activity, long timeIntervel) {
        activity.sendWakeMessage(timeIntervel);
    }
    
    public static void handleAsrResult(Home activity, ViaAsrResult asrResult) {
        activity.handleAsrResult(asrResult);
    }
    
    public static void handleCarModeResult(Home activity, CarModeRequestResult result) {
        activity.showCarModeResult(result);
    }
    
    public static boolean setExitHintShown(Home home, boolean exitHintShown) {
        home.exitHintShown = exitHintShown;
        return home.exitHintShown;
    }
    
    public static boolean setInitLayerShown(boolean initLayerShown) {
        Home.initLayerShown = initLayerShown;
        return Home.initLayerShown;
    }
    
    public static DialogModeHandlerContext getDialogModeContext(Home home) {
        return home.dialogModeContext;
    }

    /**
     * 方法描述：启动唤醒引擎.
     * 
     * @param timeInterval
     *            启动唤醒引擎时延（单位毫秒）
     */
    private void startWakeEngine(long timeInterval) {
        // wakeIntentPending suppresses exactly one wake start: filterWakeIntent sets it when the
        // screen was opened by wake or voice command, and the first call here clears it and
        // returns.
        if (wakeIntentPending) {
            AppLogger.logDebug("ViaFly_Home", "wake intent enter home not start wake engine");
            wakeIntentPending = false;
            return;
        }
        // Wake listening starts only when the feature is enabled, no non-normal intent type is
        // recorded and the recognizer is idle; otherwise the mic background is reset to its idle
        // skin image.
        if (SpeechWakeHelper.isSpeechWakeEnabled() && this.isNormalIntentType()
            && this.speechHandler.getState() == SpeechHandler.STATE_IDLE) {
            SpeechWakeHelper.startSpeechWake(this.getApplicationContext(), 0, 0,
                    timeInterval);
        }
        else {
            speechView.getMicBackgroundImage().setCustomBackgound("image.main_button_mic_bg", 0);
        }
    }

    /**
     * 方法描述：拦截从语音唤醒进入时发来的Intent.
     * 
     * @param intent
     */
    private void filterWakeIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // Wake-entry and voice-command launches set a wake type on the blackboard (voice
            // command always, wake entry only in car mode), queue message 2 after 800 ms and
            // suppress the next wake start. Every other launch, including a null intent or a null
            // action, is counted as an icon launch.
            if (intent.getAction().equals("com.iflytek.viaflywake_enter_home")
                    || intent.getAction().equals("android.intent.action.VOICE_COMMAND")) {

                if (intent.getAction().equals("android.intent.action.VOICE_COMMAND")) {
                    // isVoiceCommandLaunch is read by updateCarModeWake, which starts car-mode
                    // wake even when the car-mode switch is off and then clears the flag.
                    this.isVoiceCommandLaunch = true;
                    StatLogHelper.getInstance(this).recordEvent("1023");
                    HandleBlackboard.setWakeType(20);
                }
                else if (CarModeManager.isCarModeOpen()) {
                    // 车模式条件下进入语点
                    StatLogHelper.getInstance(this).recordEvent("1022");
                    HandleBlackboard.setWakeType(19);
                }
                mainHandler.sendEmptyMessageDelayed(2, 800L);
                wakeIntentPending = true;
            }
            else {
                AppLogger.logDebug("ViaFly_Home", "filterWakeIntent | entry app icon");
                // 桌面图标启动时统计1011
                StatLogHelper.getInstance(this).recordEvent("1011");
            }
        }
        else {
            AppLogger.logDebug("ViaFly_Home", "filterWakeIntent | entry app icon");
            // 桌面图标启动时统计1011
            StatLogHelper.getInstance(this).recordEvent("1011");
        }
    }

    /**
     * 显示语音识别结果.
     * 
     * @param asrResult
     */
    private void showAsrResult(ViaAsrResult asrResult) {
        // handleAsrResult runs directly only when no locating is needed; otherwise the locating
        // dialog is shown with a HomeDismissListener built from this activity and that dialog, and
        // nothing is dispatched here.
        if (asrResult != null) {
            LocatProgressDialog progressDialog = new LocatProgressDialog(this,
                asrResult);
            boolean isNeedShowLocating = progressDialog
                    .isNeedShowLocating();
            if (isNeedShowLocating) {
                // 定位
                progressDialog.setOnDismissListener(new HomeDismissListener(this,
                    progressDialog));
                progressDialog.show();

            }
            else {
                // 可以进行handling分发处理了
                handleAsrResult(asrResult);
            }
        }
    }

    public static void startWakeEngine(Home hf, long timeInterval) {
        hf.startWakeEngine(timeInterval);
    }

    /**
     * @param carModeRequestResult
     *            方法描述：显示车模式彩铃设置结果，以Toast的形式.
     */
    private void showCarModeResult(CarModeRequestResult carModeRequestResult) {
        // Request types 14, 15 and 17 use the setting-success text and 16 the cancel-success text.
        // Result code 00000000 shows that text; any other eight-character code except 80000000
        // shows the result's description; 80000000 and codes of other lengths show nothing. Other
        // request types are ignored.
        if (carModeRequestResult != null) {
            if (carModeRequestResult.getRequestType() == 17
                || carModeRequestResult.getRequestType() == 14
                || carModeRequestResult.getRequestType() == 15) {
                if ("00000000".equals(carModeRequestResult.getResultCode())) {
                    Toast.makeText(this, getString(R.string.carmode_colorring_setting_success),
                        Toast.LENGTH_SHORT).show();
                }
                else if (carModeRequestResult.getResultCode().length() == 8
                        && !"80000000".equals(carModeRequestResult.getResultCode())) {
                    Toast.makeText(this,
                        carModeRequestResult.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
            else if (carModeRequestResult.getRequestType() == 16) {
                if ("00000000".equals(carModeRequestResult.getResultCode())) {
                    Toast.makeText(this, getString(R.string.carmode_colorring_cancel_success),
                        Toast.LENGTH_SHORT).show();
                }
                else if (carModeRequestResult.getResultCode().length() == 8
                        && !"80000000".equals(carModeRequestResult.getResultCode())) {
                    Toast.makeText(this,
                        carModeRequestResult.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static CoverLayer getSpeechController(Home home) {
        return home.speechViewController;
    }

    public static void sendStartWakeMessage(Home home) {
        home.sendStartWakeMessage();
    }

    public static void checkSpeechWakeSwitch(Home home) {
        home.checkSpeechWakeSwitch();
    }

    public static SpeechViewNew getSpeechView(Home home) {
        return home.speechView;
    }

    public static Intent getSpeechIntent(Home home) {
        return home.speechIntent;
    }

    public static SpeechHandler getSpeechHandler(Home home) {
        return home.speechHandler;
    }

    public static SpeechWakeHandler getSpeechWakeHandler(Home home) {
        return home.speechWakeHandler;
    }

    public static void stopWakeEngine(Home home) {
        home.stopWakeEngine();
    }

    public static void updateCarModeWake(Home home) {
        home.updateCarModeWake();
    }

    public static Intent getTranslationIntent(Home home) {
        return home.buildTranslationIntent();
    }

    public static Intent getAllSceneIntent(Home home) {
        return home.buildAllSceneIntent();
    }

    public static void startSpeechWithIntentFor(Home home) {
        home.startSpeechWithIntent();
    }

    private void resetExitHint() {
        // Removing pending callbacks first means a new hint restarts the 600 ms timer instead of
        // stacking several ToastDismissTask runs.
        exitHintHandler.removeCallbacksAndMessages(null);
        exitHintHandler.postDelayed(new ToastDismissTask(this),
                600L);
    }

    public static void initHomeComponents(Home home) {
        home.initHomeComponents();
    }

    public static HomeRootView getHomeRootView(Home home) {
        return home.homeRootView;
    }

    /**
     * 判断用户是否激活.
     */
    private void checkForceExit() {
        // When activation checking is enabled and the inner status is non-zero, the screen
        // finishes itself and then shows the activation dialog with this activity.
        if (ActivationManager.enabled && ActivationManager.getInstance().getInnerStatus() != 0) {
            finish();
            ActivationManager.getInstance().showActivationDialog(this);
        }
    }

    public static ConfigManager getDataManager(Home home) {
        return home.dataManager;
    }

    /**
     * 方法描述：发送语音唤醒开启消息.
     */
    private void sendStartWakeMessage() {
        // Message 7 is queued with no delay; sendStopWakeMessage below does the same with message
        // 18, and onStop uses that one.
        Message msg = mainHandler.obtainMessage();
        msg.what = 7;
        mainHandler.sendMessage(msg);
    }

    /**
     * 方法描述：发送语音唤醒关闭消息.
     */
    private void sendStopWakeMessage() {

        Message msg = mainHandler.obtainMessage();
        msg.what = 18;
        mainHandler.sendMessage(msg);
    }

    public static boolean isActiveFor(Home home) {
        return home.isActive;
    }

    private void stopWakeEngine() {
        SpeechWakeHelper.stopSpeechWake(this.getApplicationContext());
    }

    public static void hideInitLayerFor(Home home) {
        home.hideInitLayer();
    }

    private void updateCarModeWake() {
        // Wake is stopped first in every case. It is restarted in car mode, with the screen lock
        // and the wake start both given an 800 ms delay, when the car-mode total switch is on or
        // the screen was opened by a voice command; the voice-command flag is then cleared so only
        // that one launch gets this path.
        stopWakeEngine();
        if (!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH") && !isVoiceCommandLaunch) {
            stopWakeEngine();
        }
        else {
            // 车模式设置语音唤醒
            SpeechWakeHelper.lockScreen(this.getApplicationContext(),
                800L);
            SpeechWakeHelper.startSpeechWake(this, 0, 1,
                    800L);
            if (isVoiceCommandLaunch) {
                isVoiceCommandLaunch = false;
            }
        }
    }

    /**
     * 方法描述：根据语音唤醒开关切换唤醒状态.
     */
    private void checkSpeechWakeSwitch() {
        // Acts only when car mode is off and speech wake is enabled. The stored switch flag flips
        // on each call: if it was set, a start message is sent and the flag cleared; if it was
        // clear, it is set and a wake message with an 800 ms delay is sent.
        if (!AppSettings.getInstance().getBoolean(
            "com.iflytek.viaflyIFLY_CARMODE_TOTAL_SWITCH")
            && AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_SPEECH_WAKE")) {
            if (AppSettings.getInstance().getBoolean(
                "com.iflytek.viaflyIFLY_SPEECH_WAKE_SWITCH_ON")) {
                sendStartWakeMessage();
                AppLogger
                        .logDebug("ViaFly_Home", "IFLY_SPEECH_WAKE_SWITCH_OFF");
                AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE_SWITCH_ON", false);
            }
            else {
                AppLogger.logDebug("ViaFly_Home", "IFLY_SPEECH_WAKE_SWITCH_ON");
                AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SPEECH_WAKE_SWITCH_ON", true);
                sendWakeMessage(800L);
            }
        }
    }
    
    /**
     * 取消正在进行的语音识别.
     */
    private void stopSpeechHandler() {
        if (speechHandler != null
                && speechHandler.getState() != SpeechHandler.STATE_IDLE) {
            // MSG_CANCEL_RECOGIZE is sent only when the handler is not idle (state 0), so idle
            // recognizers receive nothing.
            speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
    }

    private void initHomeComponents() {
        // Runs the startup checks that need a Context: run config, the optional update dialog, the
        // contact upload, first-use schedule setup and launcher shortcut, and finally the location
        // helper, which is kept in homeManager.
        dataManager.checkRunConfig();

        if (dataManager.isNeedShowUpdate()) {
            dataManager.showUpdateDialog(this.getApplicationContext());
        }

        MscManager.getInstance().uploadContact(UploadEntry.HOME);
        
        // 首次使用时创建桌面快捷方式
        if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FIRST_USE")) {
            ScheduleTestUtils.createScheduleSet(Home.this);
            
            ShortcutHelper.createShortcut(this, getPackageName(),
                SpeechDialog.class.getName(), getString(R.string.home_mic_name),
                Intent.ShortcutIconResource.fromContext(this,
                    R.drawable.viafly_ico_mic_app));
        }

        // 开启定位
        this.homeManager = LocationHelper.getInstance(this);
        homeManager.start();
    }

    /**
     * 方法描述：初始化Home界面中的各组件.
     */
    private void initViews() {
        // initViews must run after speechHandler and speechServiceUtil exist, because both are
        // handed to the speech view and to the dialog context built here; onInitialized keeps that
        // order.
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // 界面的上部分
        headLayout.setPadding(0, AndroidUtils.dpToPx(this, 10), 0,
            AndroidUtils.dpToPx(this, 10));

        // The title-bar background is applied only when the theme supplies one; otherwise the
        // layout keeps its own.
        Drawable headLayoutBg = themeManager.getDrawable("image.main_title_bar_bg", 0);
        if (headLayoutBg != null) {
            headLayout.setBackgroundDrawable(headLayoutBg);
        }

        homeRootView = new HomeRootView(this);
        bodyLayout.addView(homeRootView);

        homeMenuView = homeRootView.getHomeMenuView();

        middleLayout = homeRootView.getMiddleLayout();

        homeRootView.setOnEditModeChangeLintener(new EditModeListener(this));
        homeRootView.setOnSpeechButtonLintener(new SpeechButtonListener(this));

        speechView = homeRootView.getSpeechView();
        // The cover layer wraps the speech view: onClick shows it when a session starts, and the
        // cancel, error and after-result callbacks dismiss it.
        speechViewController = new CoverLayer(this, speechView);
        speechView.setRecognizer(speechHandler);
        speechView.setListener(this);

        homeRootView.getStartEditBtn().setOnClickListener(this);
        homeRootView.getSendBtn().setOnClickListener(this);

        // Called only after speechView is assigned, so the skin images are applied; the same
        // method skips the speech view while it is null.
        onThemeLoaded();

        shareButton = homeRootView.getShareButton();
        menuButton = homeRootView.getMenuButton();

        shareButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        widgetContainer = homeRootView.getWidgetContainerInterface();
        AndroidUtils.useSoftwareLayer((View) widgetContainer);
        AndroidUtils.useSoftwareLayer(homeRootView);
        rootView = middleLayout.getRootView();

        // The dialog context is the hub for replies: this activity observes it through update, it
        // is published on HandleBlackboard for other handlers, and the widget container and the
        // error handler are bound to it. The container is cast to WidgetContainerForMMP without a
        // type check, so initViews expects that implementation.
        dialogModeContext = new DialogModeHandlerContext(this);
        dialogModeContext.addObservers(this);
        dialogModeContext.setWidgetContainer(widgetContainer);
        dialogModeContext.setHomeSpeechView(speechView);
        dialogModeContext.setSpeechHandler(speechHandler);
        dialogModeContext.setSpeechWakeHandler(mainHandler);
        dialogModeContext.setSpeechServiceUtil(speechServiceUtil);
        HandleBlackboard.setDialogModeHandlerContext(dialogModeContext);
        dialogModeContext.setWidgetContainer(widgetContainer);
        ((WidgetContainerForMMP) widgetContainer)
                .setDialogModeHandlerContext(dialogModeContext);

        errorHandler = ErrorHandler.getInstance();
        errorHandler.initErrorHandler(dialogModeContext);
    }

    /**
     * 方法描述：注册广播监听.
     */
    private void registerReceivers() {
        AppLogger.logDebug("ViaFly_Home", "--------->>> registListener()");
        // Three receivers are registered here and unregistered in onDestroy only when the skin was
        // loaded. The menu's download-notice receiver is registered last and relies on
        // homeRootView already being built by initViews.
        IntentFilter mFilterDown = new IntentFilter();
        mFilterDown.addAction("com.iflytek.viafly.ACTION_DOWN_AUTOVER");
        mFilterDown.addAction("com.iflytek.viafly.ACTION_FORCE_CLOSE");
        registerReceiver(downReceiver, mFilterDown);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.viafly.CALL_RECEIVE");
        filter.addAction("com.iflytek.viafly.FINISH_HOME_ACTION");
        filter.addAction("com.iflytek.viafly.NEWS_TTS_STOP_ACTION");
        filter.addAction("com.iflytek.viaflySHOW_COVER_LAYER");
        filter.addAction("com.iflytek.viafly.broadcast_start_wake");
        filter.addAction("com.iflytek.viafly.broadcast_wait_wake");
        filter.addAction("com.iflytek.viafly.broadcast_stop_wake");
        filter.addAction("com.iflytek.viafly.broadcast_success_wake");
        filter.addAction("com.iflytek.viafly.broadcast_error_wake");
        filter.addAction("com.iflytek.viafly.broadcast_off_wake");
        // 手机锁屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 车模式提示的广播
        filter.addAction("com.iflytek.viafly.ACTION_CARMODE_TIPS");

        registerReceiver(mainReceiver, filter);

        // 问候语广播
        IntentFilter greetingFilter = new IntentFilter("com.iflytek.viafly.ACTION_DOWN_GREETING");
        registerReceiver(greetingReceiver, greetingFilter);

        // 下载管理器刷新监听
        homeRootView.getHomeMenuView().registerDownloadNoticeChangeReceiver();
    }

    /**
     * 注册耳机按下按键广播.
     */
    private void registerShortPressReceiver() {
        IntentFilter shortPressFilter = new IntentFilter(
            "com.iflytek.viafly.SHORT_PRESS_ACTION");
        registerReceiver(shortPressReceiver, shortPressFilter);
    }

    @Override
    protected void onInitialized() {
        // Setup order matters: the config manager and splash come first, then the speech service,
        // recognizer and wake handler, then the views that consume them, the receivers, and
        // finally processIntent, which needs the dialog context created in initViews.
        super.onInitialized();

        long t = System.currentTimeMillis();

        dataManager = ConfigManager.getInstance(this);

        // 添加Home的初始化界面
        initLayer = findViewById(R.id.init_layer);
        showInitLayer();

        languageChoice = AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2");

        // Message 8 is queued 800 ms after setup starts.
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(8),
            800L);

        speechIntent = new Intent();

        speechServiceUtil = new SpeechServiceProxy(this);
        speechHandler = new SpeechHandler(this, null, speechServiceUtil);

        speechHandler.setSessionId("Speech handler");

        speechWakeHandler = new SpeechWakeHandler(this);
        speechWakeHandler.setAfterWakeListener(this);

        initViews();
        registerReceivers();
        registerHeadsetReceiver();

        processIntent(this.getIntent());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        HeadsetManager.getInstance().setContext(this);
        HandleBlackboard.setHomeFirstIn(true);
        HandleBlackboard.setMusicInfoDialogDisplayed(false);
        MobileAgentLogger.getInstance(this).listenStart();
        HttpServer.startDaemon(this);
        // 判断用户是否激活
        checkForceExit();
        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_MUSIC_SECONDPAGE_ON", false);
        // 彩铃取消未成功时重新发送取消请求
        if (!AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS")) {
            // While the last ring cancellation is not recorded as successful, request type 16 is
            // sent again on every start of this screen.
            CarModeRequestHelper.getInstance(this).sendCarModeRequest(16);
            CarModeRequestHelper.getInstance(this).setCancelledByNotification(
                    false);
        }
        // Logs the setup duration in milliseconds, measured from t.
        AppLogger.logDebug("ViaFly_Home", "onPost time = "
            + (int) (System.currentTimeMillis() - t));
    }

    @Override
    public void onAuthError(int arg0) {
        AppLogger.logDebug("ViaFly_Home", "onAuthError | errorCode = " + arg0);

    }

    @Override
    public void onOperationError(int errorCode, int beforRequestType) {
        AppLogger.logDebug("ViaFly_Home",
            "onCarModeAuthResult || errorCode = " + errorCode
                + " beforRequestType " + beforRequestType);
        // Only real errors for a known earlier request are forwarded: message 17 carries the error
        // code in arg1 and the request type in arg2, and the remembered operation is then reset to
        // -1.
        if (errorCode != 0 && beforRequestType > 0) {
            mainHandler.sendMessage(mainHandler.obtainMessage(
                17, errorCode,
                beforRequestType));
            CarModeRequestHelper.getInstance(this).setBeforeOperation(
                -1);
        }
    }

    @Override
    public void onRequestResult(CarModeRequestResult carModeRequestResult) {
        AppLogger.logDebug("ViaFly_Home", "onCarModeRequestResult");
        // The result is posted to mainHandler as message 16 with the result in obj, so it is shown
        // on the handler's thread; handleCarModeResult is the static entry that displays it.
        Message msg = mainHandler.obtainMessage();
        msg.obj = carModeRequestResult;
        msg.what = 16;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onAuthSuccess(AuthTokenInfo arg0) {
        AppLogger.logDebug("ViaFly_Home", "onAuthResult");

    }

    @Override
    public void onMessageEvent(String arg0, String arg1) {
        // Any message event, whatever its arguments, starts recognition through the same message
        // the main button uses.
        mainHandler.sendEmptyMessage(HomeMessageHandler.MSG_START_RECO);
    }

    public SpeechServiceProxy getSpeechServiceUtil() {
        return speechServiceUtil;
    }

    /**
     * 方法描述：
     * 根据当前推送的或下载未完成的内容判断是否显示图标，
     * 如果都有则显示，如果都没有则隐藏；
     * 推送或下载未完成数目大于0，那么显示，否则隐藏.
     */
    public void updateMessageIndicator() {
        ImageView messageIndicator = this.homeRootView.getMessageIndicator();

        // The indicator is visible when either count is positive. Example: 0 unread pushes, 2
        // viewable download tasks and a stored unfinished count of 1 give task_count 3, so the
        // indicator is shown and the menu download indicator receives 3.
        int pushCount = PushManager.getUnreadCount();
        int task_count = DownloadController.getInstance(this.getApplicationContext())
                .getViewableTasks().size()
            + AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_DOWNLOAD_UNFINISH");

        AppLogger.logDebug("ViaFly_Home", "showOrHideMessageIndicator count = "
            + task_count);
        AppLogger.logDebug("ViaFly_Home", "IflySetting.IFLY_DOWNLOAD_UNFINISH = "
            + AppSettings.getInstance().getInt(
            "com.iflytek.viaflyIFLY_DOWNLOAD_UNFINISH"));

        // 判断推送是否未读和下载列表中是否还有要显示的任务
        if (pushCount <= 0 && task_count <= 0) {
            messageIndicator.setVisibility(View.GONE);
        }
        else {
            messageIndicator.setVisibility(View.VISIBLE);
        }

        // menu上显示标志
        this.homeMenuView.showMenuNoticeIndicator();
        this.homeMenuView.showMenuDownloadIndicator(task_count);
    }

    @Override
    protected void onThemeLoaded() {

        AppLogger.logDebug("ViaFly_Home", "---------------->>setSkin()");
        // 设置底部组件背景
        if (this.speechView != null) {
            speechView.setCustomBackgound("image.main_foot_background", 0);
            speechView.getMicBackgroundImage()
                    .setCustomBackgound("image.main_button_mic_bg", 0);
            speechView.getMicImage().setCustomBackgound("image.main_button_mic", 0);
            speechView.getLeftVoiceBar().setCustomBackgound("image.main_wave_left_0", 0);
            speechView.getRightVoiceBar().setCustomBackgound("image.main_wave_right_0", 0);
            speechView.getMicWaitingImage()
                    .setCustomBackgound("image.main_button_mic_waiting", 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLogger.logDebug("ViaFly_Home", "-------------------------dispatchKeyEvent");
        return super.dispatchKeyEvent(event);
    }

    /**
     * 方法描述：获取Home activity的rootView.
     * 
     * @return
     */
    public View getRootView() {
        return rootView;
    }

    @Override
    public void finish() {
        super.finish();
        // Session state is reset only when the skin was loaded. Once the first-use flag is false,
        // later launches take the non-first-use paths in showWelcomeTip and initHomeComponents.
        if (isSkinLoaded()) {
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_FIRST_USE", false);
            HandleBlackboard.setHomeFirstIn(false);
            HandleBlackboard.setMusicInfoDialogDisplayed(false);

            HandleBlackboard.setTranlationMode(false);
            HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
            AppSettings.getInstance()
                    .putBoolean("com.iflytek.viaflyIFLY_SWITCH_VOICE", false);
        }
    }

    @Override
    public void handleLastResult(ArrayList wordResultList) {

        // Only the first list entry is used. Results of type 1 whose focus is telephone, message
        // or app are shown as a plain tip of their raw text, the partial buffer is cleared, and
        // nothing is dispatched.
        if (wordResultList != null && wordResultList.size() > 0) {
            ViaAsrResult asrResult = (ViaAsrResult) wordResultList.get(0);
            if (asrResult.getResultType() == 1
                    && ("telephone".equals(asrResult.focus)
                            || "message".equals(asrResult.focus)
                    || "app".equals(asrResult.focus))) {
                dialogModeContext.handleNormalTip(asrResult.rawText, true);
                resultBuffer.delete(0, resultBuffer.length());
                return;
            }
            AppLogger.logDebug("ViaFly_Home",
                "----------->>> handleLastResult():" + asrResult.focus);
            AppLogger.logDebug("ViaFly_Home", "-------->>> xmlDoc: " + asrResult.xml);
            // The final text is appended to the partial results collected in handleParticalResult.
            // Example: partials "打开" then final "音乐" give rawText "打开音乐".
            resultBuffer.append(asrResult.rawText);
            // 添加前面识别出来的结果
            asrResult.rawText = new String(resultBuffer.toString());
            // A pending wake type becomes the entry type and is consumed by resetting it to -1;
            // without one the entry type is 64.
            if(-1 != HandleBlackboard.getWakeType()){
                asrResult.setEntryType(HandleBlackboard.getWakeType());
                HandleBlackboard.setWakeType(-1);
            }else{
                asrResult.setEntryType(64);
            }
            // The buffer is cleared before dispatch so the next session starts empty.
            resultBuffer.delete(0, resultBuffer.length());
            // 对输出的文字串进行处理，然后调用dialogMode的响应语音指令
            showAsrResult(asrResult);
        }
        else {
            // An empty or null list shows the no-result tip.
            String strTip = getString(R.string.custom_title_no_result);
            dialogModeContext.handleNormalTip(strTip, true);
        }
    }

    @Override
    public void handleParticalResult(ArrayList wordResultList) {
        // 累积部分识别结果
        if (wordResultList != null && wordResultList.size() > 0) {
            ViaAsrResult asrResult = (ViaAsrResult) wordResultList.get(0);
            AppLogger.logDebug("ViaFly_Home",
                "----------->>> handleParticalResult():" + asrResult.rawText);
            // Partial texts accumulate in resultBuffer until handleLastResult joins them with the
            // final text and clears the buffer.
            resultBuffer.append(asrResult.rawText);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logDebug("ViaFly_Home", "----------->> onActivityResult()");
        // 取回识别结果
        if (requestCode == 0
            && RESULT_OK == resultCode
            && data != null) {

            // Only request code 0 with RESULT_OK and data is handled; the extra is cast directly,
            // and showAsrResult ignores a null.
            ViaAsrResult asrResult = (ViaAsrResult) data
                    .getParcelableExtra("com.iflytek.viafly.EXTRA_DATA");
            showAsrResult(asrResult);
        }
    }

    @Override
    public void onClick(View v) {
        AppLogger.logDebug("ViaFly_Home", "--------->>>onClick");
        // 防止连续点击
        long now = System.currentTimeMillis();
        // Clicks within 500 ms of the previous accepted one are dropped. Example: accepted at 1000
        // ms, clicked again at 1300 ms gives 300 < 500 and is ignored. If the clock moved
        // backwards the difference is negative, lastClickTime is reset and the click is accepted.
        if (now - lastClickTime < 0) {
            lastClickTime = 0;
        }
        else if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (this.speechView.getMainButton() == v) {
            // Clicks before the recognizer is ready are dropped, but they still use up the 500 ms
            // window because lastClickTime was already updated.
            if (!speechHandler.isReady()) {
                return;
            }

            // Sent before the state check, so every accepted press on a ready main button queues
            // message 7.
            sendStartWakeMessage();

            SpeakBtnState iatSpeakButtonState = this.speechView.getState();

            // The main button toggles by state: idle shows the cover layer and starts a session,
            // recording sends MSG_RECORDOVER, and waiting for a result logs the error and cancels
            // with MSG_CANCEL_RECOGIZE.
            if (iatSpeakButtonState == SpeakBtnState.idle) {
                this.speechViewController.show();
                mainHandler.sendEmptyMessage(HomeMessageHandler.MSG_START_RECO);
                dialogModeContext.onClickBeginSpeakButton();
            }
            else if (iatSpeakButtonState == SpeakBtnState.recording) {
                speechHandler.sendEmptyMessage(SpeechHandler.MSG_RECORDOVER);
            }
            else if (iatSpeakButtonState == SpeakBtnState.waiting_result) {
                SpeechOpLogHelper.getInstance(this).recordErrorForFocus(
                    HandleBlackboard.getIntentType());
                speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
            }
        }
        else if (menuButton == v) {
            if (!homeRootView.isMenuShowing()) {
                homeRootView.toggleMenu(true);
            }
            else {
                homeRootView.toggleMenu(false);
            }
        }
        else if (shareButton == v) {
            int waitTime = 0;
            // When the soft keyboard is up it is hidden first and the share task waits 500 ms;
            // with no keyboard the task is posted with no delay.
            if (dialogModeContext.isSoftInputShowing()) {
                waitTime = 500;
                AndroidUtils.hideKeyboard(this, homeRootView.getEditText());
            }
            mainHandler.postDelayed(new ShareTextTask(this), waitTime);
        }
        else if (v.getId() == R.id.firpg_button) {
            AppLogger.logDebug("ViaFly_Home", "firpg_button");
            // The first guide page is dismissed only when its check box is ticked; the current
            // version code is then saved, auth is run with no callback and the upgrade hint is
            // shown.
            if (this.firstPageCheckBox.isChecked()) {
                // 隐藏第一个引导界面
                this.firstPageLayout.setVisibility(View.GONE);

                // 保存版本号
                AppSettings.getInstance().putInt("com.iflytek.viaflyVERSION_CODE",
                    AndroidUtils.getVersionCode(this));
                CmccAuthManager.getInstance(this).authWithCallback(null);
                AppLogger.logDebug("ViaFly_Home", "version info = "
                    + AppSettings.getInstance().getInt("com.iflytek.viaflyVERSION_CODE"));
                UpgradeDialogHelper.showUpgradeHint(this);
            }
        }
        else if (v.getId() == R.id.guide_close) {
            // 隐藏引导界面
            AppLogger.logDebug("ViaFly_Home",
                "guide close");
            this.guideContainer.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.guide_button_secpg) {
            guideLayout.setCustomBackgound("image.guide_thipg_bg", 0);
            guideFirstImage.setVisibility(View.GONE);
            guideSecondImage.setVisibility(View.VISIBLE);
        }
        else if (v.getId() == R.id.guide_button_thipg) {
            this.guideContainer.setVisibility(View.GONE);
        }
        else if (homeRootView.getStartEditBtn() == v) {
            homeRootView.hideEditMode();
        }
        else if (homeRootView.getSendBtn() == v) {
            // 取出文本，开始识别
            EditText editText = homeRootView.getEditText();

            AndroidUtils.hideKeyboard(this, editText);

            String query = editText.getText().toString().trim();
            // The trimmed text is shown as the user's input before the search is started.
            dialogModeContext.handleEditModeText(query, false);

            // The search intent is chosen by priority: translation mode, then an intent stored on
            // the blackboard, then the all-scene intent. The result overwrites speechIntent, so
            // later code reading that field sees this choice.
            if (HandleBlackboard.isTranlationMode()) {
                speechIntent = buildTranslationIntent();
            }
            else if (HandleBlackboard.getSpeechIntent() != null) {
                speechIntent = HandleBlackboard.getSpeechIntent();
            }
            else {
                speechIntent = buildAllSceneIntent();
            }
            speechHandler.startSearch(speechIntent, query, "input");
            editText.setText("");

            StatLogHelper.getInstance(this).recordEvent("1016");
            GeneralOpLogHelper.getInstance(this).recordOpLog("14000");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.logDebug("ViaFly_Home", "---------->>> onConfigurationChanged()");
    }

    @Override
    protected void onDestroy() {
        AppLogger.logDebug("ViaFly_Home", "----------------->>>> onDestroy()");

        // The speech service and the headset receiver are released on every destroy; everything
        // under the skin check below is torn down only when the skin was loaded.
        if (speechServiceUtil != null) {
            speechServiceUtil.release();
        }

        // 解除耳机插拔监听
        unregisterHeadsetReceiver();

        if (isSkinLoaded()) {
            if (greetingReceiver != null) {
                unregisterReceiver(greetingReceiver);
            }
            if (mainReceiver != null) {
                unregisterReceiver(mainReceiver);
            }

            homeRootView.getHomeMenuView().unRegisterDownloadNoticeChangeReceiver();
            unregisterReceiver(downReceiver);

            // 资源释放

            dialogModeContext.onActivityDestroy();

            // HandleBlackboard is cleared first and specific flags are then set explicitly, so
            // these are the values the next Home instance starts from.
            HandleBlackboard.clear();
            HandleBlackboard.setHandleFinishFlag(true);
            HandleBlackboard.setHomeFirstIn(false);
            HandleBlackboard.setMusicInfoDialogDisplayed(false);
            HandleBlackboard.setViolationReqFromNotice(false);

            // The music listener is removed from the plugin manager before the blackboard
            // reference is dropped, so the manager no longer calls into that listener.
            MusicPlayerListener musicListener = HandleBlackboard.getMusicListener();
            if (musicListener != null) {
                MusicPluginManager.getInstance().removeCallback(musicListener);
            }
            HandleBlackboard.setMusicListener(null);

            // 清空股票数据的图片
            WidgetStockView.deleteStockDataImages(this);

            // 在这里需要清空所有影响业务状态的变量.
            MusicPluginManager.getInstance().reset();
            HandleBlackboard.setTranlationMode(false);
            HandleBlackboard.setTranslateMode(TranslateMode.CnToEn);
            HandleBlackboard.setNewHandler(null);

            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_SWITCH_VOICE", false);
            AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_FIRST_USE", false);

            if (exitToast != null) {
                exitToast.cancel();
            }
        }
        // The daemon is stopped and the logs uploaded after super.onDestroy, on every destroy
        // whatever the skin state.
        super.onDestroy();
        HttpServer.stopDaemon();

        ConfigManager.getInstance(this).uploadLogs();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AppLogger.logDebug("ViaFly_Home", "--------------->> onKeyDown()");
        // Repeats of a held key are swallowed: keyReleased stays false from the first onKeyDown
        // until onKeyUp sets it back to true.
        if (!keyReleased) {
            return true;
        }
        keyReleased = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 弹出Menu菜单
            if (!homeRootView.isMenuShowing()) {
                homeRootView.toggleMenu(true);
            }
            else {
                homeRootView.toggleMenu(false);
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes one layer per press, in order: the guide, the menu, edit mode, a running
            // recognition, a non-idle speech button, then the widget pop-up. Only after all of
            // these does the exit hint logic run.
            if (isGuideShowing) {
                if (this.guideContainer != null) {
                    guideContainer.setVisibility(View.GONE);
                }
                isGuideShowing = false;
                return true;
            }
            if (homeRootView.isMenuShowing()) {
                homeRootView.toggleMenu(false);
                lastKeyTime = System.currentTimeMillis();
                return true;
            }

            if (homeRootView.isEditMode()) {
                homeRootView.hideEditMode();
                lastKeyTime = System.currentTimeMillis();
                return true;
            }

            // A recognizer that is not idle is cancelled without stamping lastKeyTime, unlike the
            // other layers closed by back.
            if (this.speechHandler.getState() != SpeechHandler.STATE_IDLE) {
                speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
                return true;
            }

            if (speechView.getState() != SpeakBtnState.idle) {
                SpeechOpLogHelper.getInstance(this).recordErrorForFocus(
                    HandleBlackboard.getIntentType());
                speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
                lastKeyTime = System.currentTimeMillis();
                return true;
            }

            if (this.widgetContainer instanceof WidgetContainerForMMP) {
                WidgetContainerForMMP aWidgetCon = (WidgetContainerForMMP) this.widgetContainer;
                // 插件浮层显示时先关闭浮层
                if (aWidgetCon.isPopMenuShowing()) {
                    aWidgetCon.loadJavaScript("hideFloatLayer()");
                    lastKeyTime = System.currentTimeMillis();
                    return true;
                }
            }
            // 判断两次返回之间的时间间隔，决定是否展示退出提示
            long nowTime = System.currentTimeMillis();
            long DValue = nowTime - lastKeyTime;
            AppLogger.logDebug("ViaFly_Home", "------>DValue = " + DValue
                + "mHomeOnKeyDownTime = " + nowTime + "mToHomeTime = "
                + lastKeyTime);
            // The hint shows only when back comes within 800 ms after lastKeyTime. lastKeyTime
            // starts as (long) 1e50, which the cast saturates to Long.MAX_VALUE, so DValue is
            // negative and no hint shows until a resume or a closed layer stamps the time.
            // Example: stamped at 10000, back at 10300 gives 300 and shows the hint; back at 12000
            // gives 2000 and falls through.
            if (DValue >= 0 && DValue < 800L
                && !exitHintShown) {

                if (exitToast == null) {
                    exitToast = Toast.makeText(this,
                        getString(R.string.tip_exit_programe), Toast.LENGTH_SHORT);

                    exitToast.setGravity(Gravity.CENTER, 0,
                        AndroidUtils.dpToPx(this, 70));
                }

                exitToast.show();

                // While exitHintShown is true every back press is consumed; it is only written
                // back through setExitHintShown.
                exitHintShown = true;
                // 重置退出提示的状态.
                resetExitHint();
            }
            // 退出提示显示期间不处理返回键
            if (exitHintShown) {
                return true;

            }

        }
        else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // 记录进入后台状态
            HandleBlackboard.setInBackground(true);
        }
        // Menu and Home presses, and back presses that neither close a layer nor meet an active
        // hint, reach the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppLogger.logDebug("ViaFly_Home", "--------------->> onKeyUp()");
        // Re-enables onKeyDown for the next press.
        keyReleased = true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppLogger.logDebug("ViaFly_Home", "----------------->>>onNewIntent()");
        // 判断是否显示menu,如果显示,隐藏
        if (homeRootView.isMenuShowing()) {
            homeRootView.toggleMenu(false);
        }

        // onNewIntent reuses the same routing as the first launch, so results, notices and wake
        // entries sent to the running screen are handled in the same way.
        processIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without a loaded skin only the short-press receiver is released, so isActive is not
        // cleared by this method.
        if (!isSkinLoaded()) {
            // The short-press receiver is released on both paths because onResume registers it on
            // every resume.
            unregisterShortPressReceiver();
            return;
        }
        this.isActive = false;

        AppLogger.logDebug("ViaFly_Home", "----------->>> onPause()");

        unregisterShortPressReceiver();
        // onActivityStop also runs in onStop; stopSpeechHandler cancels any recognition that is
        // still running when the screen loses focus.
        if (dialogModeContext != null) {
            dialogModeContext.onActivityStop();
        }
        stopSpeechHandler();
        HandleBlackboard.setIntentFromSpeechDialogToHome(false);
        dataManager.flushLogs();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.isStopped = false;
        // resumeTimes counts every resume, while resumeCount below counts only resumes after
        // initialization with a loaded skin.
        resumeTimes++;
        // From the third resume on, each resume stamps lastKeyTime, so a back press within 800 ms
        // of returning meets the exit hint logic.
        if (resumeTimes > 2) {
            lastKeyTime = System.currentTimeMillis();
        }
        // The widget, welcome, wake and language steps run only when initialization and skin
        // loading are done; the short-press receiver and car-mode callback below are set on every
        // resume.
        if (initialized && isSkinLoaded()) {
            this.resumeWidgetContainer();
            // 获取语音助手入口光标
            if (speechView != null) {
                speechView.requestFocus();
            }
            resumeCount++;
            checkWelcome();
            // Message 15 is queued 4 s after each initialized resume.
            mainHandler.sendEmptyMessageDelayed(15,
                4000L);
            // Wake is not restarted when returning from the speech dialog; that flag is cleared
            // later in onPause or onStop.
            if (!HandleBlackboard.isIntentFromSpeechDialogToHome()) {
                sendWakeMessage(800L);
            }

            // 返回到首页才更新
            if (resumeCount > 1) {
                // Only on later resumes: when the stored language choice differs from the
                // remembered one, the container refreshes its focus view with the old and new
                // values. Example: remembered 0 and stored 1 run invalidFocusView(0, 1) once, then
                // languageChoice becomes 1.
                int currentLanuageChoice = AppSettings.getInstance().getInt(
                    "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2");
                // 防止有多余的操作
                if (languageChoice != currentLanuageChoice) {
                    ((WidgetContainerForMMP) widgetContainer).invalidFocusView(languageChoice,
                        currentLanuageChoice);
                    languageChoice = currentLanuageChoice;
                    AppLogger.logInfo("ViaFly_Home",
                        "invalid function is called");
                }
            }
        }
        // 注册耳机短按广播
        registerShortPressReceiver();

        // 车模式回到Home界面后，监听RequestCallback
        CarModeRequestHelper.getInstance(this).setCallback(this);

        AppLogger
                .logDebug("ViaFly_Home", "onresume count = " + resumeTimes);
    }

    /**
     * 根据高度变化判断软键盘是否显示.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLogger.logDebug("ViaFly_Home", "oldh = " + oldh + " , newh = " + h);
        // A shrinking height is taken as the soft keyboard opening. Example: oldh 1200 and h 700
        // mark it showing; any equal or larger height marks it hidden.
        if (oldh > h) {
            dialogModeContext.setSoftInputShowing(true);
        }
        else {
            dialogModeContext.setSoftInputShowing(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logDebug("ViaFly_Home", "----------------- >>> onStop()");

        // The state flags and the wake stop are only touched when the skin was loaded; the cancel
        // after this block runs either way.
        if (isSkinLoaded()) {
            this.isActive = false;
            this.isStopped = true;

            if (dialogModeContext != null) {
                dialogModeContext.onActivityStop();
            }

            HandleBlackboard.setIntentFromSpeechDialogToHome(false);
            // 停止手机状态监控
            ScreenStateChecker.getInstance(this).stop();
            // Wake stop goes through mainHandler as message 18 rather than calling stopWakeEngine
            // directly.
            sendStopWakeMessage();

            stopSpeechHandler();
        }

        if (this.speechHandler != null
                && this.speechHandler.getState() != SpeechHandler.STATE_IDLE) {
            speechHandler.sendEmptyMessage(SpeechHandler.MSG_CANCEL_RECOGIZE);
        }
    }

    @Override
    public void onWakePlayCompletedCallback() {
        AppLogger.logDebug("ViaFly_Home", "onWakePlayCompletedCallback");
        // Message 5 is queued when the wake prompt finishes playing.
        Message msg = mainHandler.obtainMessage();
        msg.what = 5;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void speechViewUpdateAfterResult() {
        this.speechViewController.dismiss();
        // The finish flag is true only for a normal intent type; the cancel callback and the
        // generic error path read it to decide whether to restart wake after 800 ms.
        if (this.isNormalIntentType()) {
            HandleBlackboard.setHandleFinishFlag(true);
        }
        else {
            HandleBlackboard.setHandleFinishFlag(false);
        }
    }

    @Override
    public void speechViewUpdateInCancelState() {
        this.speechViewController.dismiss();
        if (dialogModeContext != null) {
            dialogModeContext.onStopRecording();
        }
        // Any pending wake type is dropped so it is not applied to the next result; wake restarts
        // only while the screen is not stopped and handling has finished.
        HandleBlackboard.setWakeType(-1);
        if (!isStopped && HandleBlackboard.isHandleFinishFlag()) {
            AppLogger.logDebug("ViaFly_Home", "speechViewUpdateInCancelState | start speech wake");
            sendWakeMessage(800L);
        }
    }

    @Override
    public boolean speechViewUpdateInErrorState(int errorTitleId, int errorMsgId,
                                                int onErrorCode) {
        AppLogger.logDebug("ViaFly_Home", "---------------"
            + ">>> speechViewUpdateInErrorState()");
        // Error operation logs are appended only when the current focus is telephone or message.
        if ("telephone".equals(HandleBlackboard
                .getFocus())
                || "message"
                        .equals(HandleBlackboard.getFocus())) {
            // 此处增加错误日志和业务日志同步
            SpeechOpLogHelper.getInstance(this).appendErrorOpLog(
                HandleBlackboard.getIntentType(),
                onErrorCode);
        }
        HandleBlackboard.setWakeType(-1);
        // Codes 800010 and 10118 only reset the wake type. Others try the contact retry first,
        // then choose a view: 800008 gives the no-network views, 800004 or any code from 10001 to
        // 19999 the timeout views, and everything else a generic tip. Example: 10500 shows a
        // timeout view; 20000 shows the generic tip.
        if (onErrorCode != 800010 && onErrorCode != 10118) {
            // 选择联系人时的输入错误，交给对话处理重试
            if ((onErrorCode == 800003 || onErrorCode == 800022 || onErrorCode == 800023)
                && (HandleBlackboard.getIntentType() == IntentType.select_contact_name 
                    || HandleBlackboard.getIntentType() == IntentType.select_contact_number)
                && HandleBlackboard.getAndIncreaceRetryCount() < 3) {
                // During contact name or number selection, codes 800003, 800022 and 800023 are
                // passed to the dialog context for a retry while the retry count is still below 3.
                dialogModeContext.onSpeechError(onErrorCode);
                return true;
            }
            
            boolean existNetwork = false;
            // existNetwork is true only on the first error outside edit mode and only when offline
            // recognition is supported. The stored first-error flag is cleared on that check, so
            // later errors get the plain no-network and timeout views.
            if (AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FIRST_ERROR") && !dialogModeContext.isEditMode()) {
                AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_FIRST_ERROR", false);
                if (speechServiceUtil.isSupportOffline()) {
                    existNetwork = true;
                }
            }

            if (800008 == onErrorCode) {
                if (existNetwork) {
                    errorHandler.addNoNetWithTipView();
                }
                else {
                    errorHandler.addNoNetWorkErrorAccessView(); // 无网络
                }
            }
            else if (onErrorCode == 800004
                    || (10000 < onErrorCode && onErrorCode < 20000)) {
                if (existNetwork) {
                    errorHandler.addOverTimeWithTipView();
                }
                else {
                    errorHandler.addNetWorkOverTimeView();
                }
            }
            else {
                // Only the generic path shows the error text, marks the headset as pressed,
                // dismisses the cover layer and may restart wake.
                errorHandler.showSpeechErrorTip(getString(errorMsgId));
                HeadsetManager.getInstance().setPressed(true);
                speechViewController.dismiss();
                if (!isStopped && HandleBlackboard.isHandleFinishFlag()) {
                    sendWakeMessage(800L);
                }
            }
        }
        // Always returns true, including for the ignored codes 800010 and 10118.
        return true;
    }

    @Override
    public void speechViewUpdateInInitState() {
    }

    @Override
    public void speechViewUpdateInRecodingState() {
        if (dialogModeContext != null) {
            dialogModeContext.onStartRecording();
        }
    }

    @Override
    public void speechViewUpdateInSNState(TtsRequest arg0) {
    }

    @Override
    public void speechViewUpdateInWaitingResultState() {
        if (dialogModeContext != null) {
            dialogModeContext.onStopRecording();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null notifications are ignored. Any other data is cast to HandlerResult: message codes 1
        // and 2 start auth with UI on the speech view, and every other code shows the message
        // summary as a tip.
        if (data != null) {
            HandlerResult handlerResult = (HandlerResult) data;
            int messageWhat = handlerResult.getMessageWhat();
            if (messageWhat == 1
                    || messageWhat == 2) {
                CmccAuthManager.getInstance(this).authWithUi(this,
                    homeRootView.getSpeechView(), this);
            }
            else {
                String strMessage = handlerResult.getMessageSummary();
                dialogModeContext.handleNormalTip(strMessage, true);
            }
        }
    }
}
