/*
 * Handles Home's message codes for the wake-word cycle and related UI. The wait, start, success,
 * error, off, complete, stop and finish wake messages change the mic background images and start
 * or stop the wake engine through Home's static helpers. Wake completion stops the engine and
 * queues MSG_START_RECO to this handler, which picks the pending speech intent and starts
 * recognition. Other codes set up home components, open the agreement page in a browser, leave
 * edit mode, hide the keyboard, resubmit recognised text, refresh the message indicator and apply
 * car-mode results.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.ui.model.view.SpeechViewNew;
import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.CarModeRequestResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.skin.customView.XEditText;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

/**
 * All codes share the single what field, so every value must stay unique. MSG_FINISH_WAKE uses 18
 * rather than the next number in the sequence.
 */
public class HomeMessageHandler extends Handler {
	/**
	 * 等待唤醒
	 */
	public static final int MSG_WAIT_WAKE = 0;

	/**
	 * 唤醒
	 */
	public static final int MSG_START_WAKE = 1;

	/**
	 * 唤醒成功
	 */
	public static final int MSG_WAKE_SUCCESS = 2;

	/**
	 * 唤醒失败
	 */
	public static final int MSG_WAKE_ERROR = 3;

	/**
	 * 关闭唤醒
	 */
	public static final int MSG_OFF_WAKE = 4;

	/**
	 * 唤醒完成
	 */
	public static final int MSG_WAKE_COMPLETE = 5;
	/**
	 * 唤醒完成后拉起语音
	 */
	public static final int MSG_START_RECO = 6;

	/**
	 * 停止唤醒
	 */
	public static final int MSG_STOP_WAKE = 7;

	/**
	 * 结束唤醒
	 */
	public static final int MSG_FINISH_WAKE = 18;

	/**
	 * 初始化首页
	 */
	public static final int MSG_INIT_HOMELAYER = 8;

	/**
	 * 打开协议网页
	 */
	public static final int MSG_BROWSER_OPEN = 9;

	/**
	 * 进入常规模式
	 */
	public static final int COMMAND_NORMAL_MODE = 10;

	/**
	 * 键盘弹出
	 */
	public static final int COMMAND_KEYBOARD_OPEN = 11;

	/**
	 * Resubmits the stored recognition text through the speech handler. It first chooses the
	 * pending intent the same way MSG_START_RECO does.
	 */
	public static final int RECOMMIT_TRANS_RECO_TEXT = 14;

	public static final int MSG_UPDATE_MESSAGE_BUTTON_STATE = 15;

	/**
	 * Carries a CarModeRequestResult in msg.obj, which senders must set to that type.
	 */
	public static final int MSG_HANDLE_CONTROL_MESSAGE = 16;

	final Home home;

	public HomeMessageHandler(Home home) {
		this.home = home;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 等待唤醒
        case MSG_WAIT_WAKE:
            AppLogger.d("ViaFly_Home", "MSG_WAIT_WAKE");
            SpeechViewNew.getMicBackgroundView(Home.getSpeechView(home)).setCustomBackgound("image.main_button_mic_wakeup_bg", 0);
            break;
        // 唤醒
        case MSG_START_WAKE:
            AppLogger.d("ViaFly_Home", "MSG_START_WAKE");
            // The start delay arrives in arg1 as milliseconds. A message sent without arg1 set
            // passes 0.
            long delayMillis = msg.arg1;
            Home.startWakeEngine(home,delayMillis);
            break;
        // 唤醒成功
        case MSG_WAKE_SUCCESS:
            AppLogger.d("ViaFly_Home", "MSG_WAKE_SUCCESS");
            //唤醒成功的时候，将处理权交给当前SpeechHandler
            if(Home.getSpeechWakeHandler(home) != null)
            {
                // The wake handler can be null. When it exists, it is made the active handler
                // before it shows the success state for the dialog context.
                HandleBlackboard.setActivitedHandler(Home.getSpeechWakeHandler(home));
                Home.getSpeechWakeHandler(home).startShowWakeSuccess(Home.getDialogModeContext(home));
            }
            // The mic background returns to its normal image whether or not a wake handler
            // existed.
            SpeechViewNew.getMicBackgroundView(Home.getSpeechView(home)).setCustomBackgound("image.main_button_mic_bg", 0);
            break;
        // 唤醒失败
        case MSG_WAKE_ERROR:
            AppLogger.d("ViaFly_Home", "MSG_WAKE_ERROR");
            SpeechViewNew.getMicBackgroundView(Home.getSpeechView(home)).setCustomBackgound("image.main_button_mic_wakeup_error_bg", 0);
            SpeechViewNew.getMicView(Home.getSpeechView(home)).setCustomBackgound("image.main_button_mic_error", 0);
            //唤醒失败后延迟重新启动唤醒
            Home.startWakeEngine(home,  1200L);
            break;
            // 关闭唤醒
        case MSG_OFF_WAKE:
            AppLogger.d("ViaFly_Home", "MSG_OFF_WAKE");
            SpeechViewNew.getMicBackgroundView(Home.getSpeechView(home)).setCustomBackgound("image.main_button_mic_bg", 0);
            break;
        // 唤醒完成
        case MSG_WAKE_COMPLETE:
            AppLogger.d("ViaFly_Home", "MSG_WAKE_COMPLETE");
            // The engine stops before recognition is requested. MSG_START_RECO is queued rather
            // than run inline, so messages already in the queue are handled first.
            Home.stopWakeEngine(home);
            sendEmptyMessage(MSG_START_RECO);
            break;
            //唤醒完成后
        case MSG_START_RECO:
            //如果是翻译模式，使用翻译的意图
            if(HandleBlackboard.isTranlationMode()){
                Home.setPendingIntent(home, Home.getTranslationIntent(home));
            }
            //正常启动语音识别
            else{
                // Outside translation mode, a speech intent stored on the blackboard takes
                // priority. Without one, the all-scene intent is used.
                if (HandleBlackboard.getSpeechIntent() != null)
                {
                    Home.setPendingIntent(home, HandleBlackboard.getSpeechIntent());
                }
                else
                {
                    Home.setPendingIntent(home, Home.getAllSceneIntent(home));
                }
            }
            //进入语音识别
            Home.startSpeechWithIntentFor(home);
            break;
        // 停止唤醒
        case MSG_STOP_WAKE:
            AppLogger.d("ViaFly_Home", "MSG_STOP_WAKE");
            SpeechViewNew.getMicBackgroundView(Home.getSpeechView(home)).setCustomBackgound("image.main_button_mic_bg", 0);
            Home.stopWakeEngine(home);
            break;
            // 结束唤醒
        case MSG_FINISH_WAKE:
            AppLogger.d("ViaFly_Home", "MSG_FINISH_WAKE");
            SpeechViewNew.getMicBackgroundView(Home.getSpeechView(home)).setCustomBackgound("image.main_button_mic_bg", 0);
            // Finishing wake resets the mic image and refreshes car-mode wake state. It does not
            // stop the wake engine here.
            Home.updateCarModeWake(home);
            break;

        case MSG_INIT_HOMELAYER:
            Home.initHomeComponents(home);
            break;

        case MSG_BROWSER_OPEN:
            // 判断网络是否连接，若未连接，直接弹出提示框
            if (!AndroidUtils.isNetworkAvailable(home)) {
                // With no network, a short toast is shown and the browser is not started.
                Toast.makeText(home, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
                break;
            }
            // 得到协议网址
            String urlNoticement = home.getString(R.string.guide_agreement_url);
            // 若网址不为空，则启动浏览器activity，并显示该网址
            if (urlNoticement != null && urlNoticement.length() > 0) {
                Intent i = new Intent(home, BrowserActivity.class);
                // CLEAR_TOP closes any activities above an already running BrowserActivity in its
                // task instead of stacking another one on top.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The browser gets the URL wrapped in a BrowserCallParam of agreement type under
                // this extra key.
                i.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM",
                        new BrowserCallParam(ResultType.agreement, null, urlNoticement));
                home.startActivity(i);
                AppLogger.d("ViaFly_Home",
                        "openBrowser() start browser activity... | url=" + urlNoticement);
            }
            break;
            // 常规模式
        case COMMAND_NORMAL_MODE:
            // Normal mode only hides the root view's edit mode.
            Home.getHomeRootView(home).hideEditMode();
            break;
            // 键盘弹出模式
        case COMMAND_KEYBOARD_OPEN:
            XEditText editText = Home.getHomeRootView(home).getEditText();
            // 隐藏键盘面板
            AndroidUtils.hideKeyboard(home, editText);
            break;
        case RECOMMIT_TRANS_RECO_TEXT:
            //如果是翻译模式，使用翻译的意图
            if(HandleBlackboard.isTranlationMode()){
                Home.setPendingIntent(home, Home.getTranslationIntent(home));
            }
            //正常启动语音识别
            else{
                if (HandleBlackboard.getSpeechIntent() != null)
                {
                    Home.setPendingIntent(home, HandleBlackboard.getSpeechIntent());
                }
                else
                {
                    Home.setPendingIntent(home, Home.getAllSceneIntent(home));
                }
            }
            
            // Unlike MSG_START_RECO, this calls startSearch directly with Home's current speech
            // intent and the blackboard's stored recognition text, tagged "recommit", instead of
            // calling startSpeechWithIntentFor.
            Home.getSpeechHandler(home).startSearch(Home.getSpeechIntent(home), HandleBlackboard.getAuthRecoContent(), "recommit");
            break;
        case MSG_UPDATE_MESSAGE_BUTTON_STATE:
            // Refreshes the message indicator, the same call HomeBroadcastReceiver makes for
            // push-notice broadcasts.
            home.updateMessageIndicator();
            break;
        case MSG_HANDLE_CONTROL_MESSAGE:
            // Any other obj type makes this cast throw ClassCastException. A null obj passes
            // through to handleCarModeResult.
            CarModeRequestResult result = (CarModeRequestResult) msg.obj;
            Home.handleCarModeResult(home,result);
            break;
        // Any code not listed above is ignored.
        default:
            break;
        }
    }
}
