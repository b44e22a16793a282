/*
 * Runs an interactive Bluetooth headset check: a start screen, a playback and speech phase, then a
 * result screen that can be shared. Button clicks become empty messages with numeric codes, sent
 * to a BlueToothHandler built around this activity. The static accessors let code outside the
 * class read and set the private detector, controller and readSupported state and switch to the
 * result view. showDetectionView needs both detector and controller to be set first; it stops
 * playback and drops pending code-9 messages before building the result screen.
 */
package com.iflytek.viafly.carmode.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;

import unnamed.AppLogger;
import unnamed.BlueToothHandler;
import unnamed.BluetoothManager;
import unnamed.BluetoothOpLogHelper;
import unnamed.BluetoothReadView;
import unnamed.BluetoothResultView;
import unnamed.BluetoothSpeechView;
import unnamed.ScreenShareHelper;
import unnamed.StartDetectionView;
import unnamed.StoragePaths;

public class BlueToothDetectionActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = "ViaFly_BlueToothDetectionActivity";

    /**
     * Holds this activity itself once onCreate runs and is null before that.
     */
    private Context context;

    private BluetoothResultView resultView;

    private BluetoothReadView detector;

    private BluetoothSpeechView controller;

    /**
     * Whether headset playback worked; it stays false until set through setReadSupported, and
     * while false the result is a failure.
     */
    private boolean readSupported = false;

    /**
     * Theme directory recorded at the last applyTheme, compared in onResume to detect a theme
     * change.
     */
    private String themeDir;
    protected ThemeManager themeManager;

    // 处理消息的Handler
    private Handler handler = new BlueToothHandler(this);

    /**
     * These static accessors take the activity as a parameter to expose its private fields to
     * outside code; each setter returns the value it stored.
     */
    public static Context getContext(BlueToothDetectionActivity activity)
    {
        return activity.context;
    }

    public static BluetoothReadView setDetector(BlueToothDetectionActivity activity, BluetoothReadView detector)
    {
        activity.detector = detector;
        return detector;
    }

    public static BluetoothSpeechView setController(BlueToothDetectionActivity activity, BluetoothSpeechView controller)
    {
        activity.controller = controller;
        return controller;
    }

    public static boolean setReadSupported(BlueToothDetectionActivity activity, boolean readSupported)
    {
        activity.readSupported = readSupported;
        return readSupported;
    }

    public static BluetoothSpeechView getController(BlueToothDetectionActivity activity)
    {
        return activity.controller;
    }

    public static void showDetection(BlueToothDetectionActivity activity)
    {
        activity.showDetectionView();
    }

    public static BluetoothReadView getDetector(BlueToothDetectionActivity activity)
    {
        return activity.detector;
    }

    public static Handler getHandler(BlueToothDetectionActivity activity)
    {
        return activity.handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any setContentView call, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);

        this.context = this;
        StartDetectionView startDetectionView = new StartDetectionView(BlueToothDetectionActivity.this);
        this.setContentView(startDetectionView.getView());
        applyTheme();
        Button startDetection = startDetectionView.getStartButton();
        startDetection.setOnClickListener(this);
        // Marks the headset as tested as soon as this screen opens, whether or not the check is
        // finished.
        BluetoothManager.setHeadsetTested(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stopping playback and removing queued code-9 messages keeps the handler from touching
        // the detector after the activity is gone; controller is checked separately because either
        // one may be unset.
        if (detector != null)
        {
            detector.stopPlayback();
            handler.removeMessages(9);
        }
        if (null != controller)
            controller.stopSpeech();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the theme only when it changed while the screen was paused; a null themeDir
        // means applyTheme has not run yet, so nothing is compared.
        if(themeDir == null || themeDir.equals(themeManager.getCurrentThemeDir()) ) {
            return;
        }
		applyTheme();
	}
	protected void applyTheme()
	{
        themeManager = ThemeManager.getInstance();	
        // Records the directory so onResume can tell whether the theme changed; the background is
        // left as is when the theme has no window drawable.
        themeDir = themeManager.getCurrentThemeDir();
		Drawable drawable = themeManager.getDrawable("color.window_bg", 0);
		if (drawable != null)
			setWindowBackground(drawable);
	}
	
	public void sendDelayedMessage(int i, long millis) 
	{
		// Lets outside code queue a coded message to the handler after the given number of
		// milliseconds.
		handler.sendEmptyMessageDelayed(i, millis);
    }
    
	protected void setWindowBackground(Drawable drawable)
	{
        this.getWindow().setBackgroundDrawable(drawable);
    }
    
	@Override
	protected void onStop() {
		super.onStop();
		// Stops any running speech recognition when the screen is hidden; onDestroy stops speech
		// separately.
		if (controller != null)
			controller.cancelRecognition();
	}

    @Override
    public void onClick(View v)
    {
        // Each button maps to a handler message code: start 0, heard 1, not heard 2, next step 3,
        // end 4, share 5, retry 8. Unknown ids do nothing.
        switch (v.getId())
        {
            case R.id.bluetooth_start_detection:
            {
                AppLogger.logInfo(TAG, "onClick start detection");
                handler.sendEmptyMessage(0);
            }
                break;
            case R.id.bluetooth_speech_nextstep:
            {
                AppLogger.logInfo(TAG, "bluetooth_see_result");
                handler.sendEmptyMessage(3);
            }
                break;
            case R.id.bluetooth_speech_retry:
            {
                AppLogger.logInfo(TAG, "bluetooth_speech_retry");
                handler.sendEmptyMessage(8);
            }
                break;
            case R.id.bluetooth_end:
            {
                AppLogger.logInfo(TAG, "bluetooth_end");
                handler.sendEmptyMessage(4);
            }
                break;
            case R.id.bluetooth_share:
            {
                AppLogger.logInfo(TAG, "bluetooth_share");
                handler.sendEmptyMessage(5);
            }
                break;
            case R.id.bluetooth_heard_confirm:
            {
                handler.sendEmptyMessage(1);
                AppLogger.logInfo(TAG, "bluetooth_heard_confirm");
            }
                break;
            case R.id.bluetooth_not_heard_confirm:
            {
                handler.sendEmptyMessage(2);
                AppLogger.logInfo(TAG, "bluetooth_not_heard_confirm");
            }
                break;
            default:
                break;
        }
    }

    /**
     * UI显示对话检测结果
     */
    private void showDetectionView()
    {
        // Assumes detector and controller are non-null; a fresh result view is built on each call,
        // with this activity as its button listener.
        detector.stopPlayback();
        handler.removeMessages(9);
        this.resultView = new BluetoothResultView(context);
        resultView.setButtonListener(this);
        setContentView(resultView.getView());
        // Success needs both playback support and a recognized command; any other pair goes to the
        // failure view, and the result is reported in either case.
        if (readSupported && controller.isRecognized())
        {
            // 播放和语音都支持，直接显示成功结果
            showFinalResult();
        } else
        {
            // 否则显示失败结果
            showResultView();
        }
        reportResult();
    }

    /**
     * 直接上报蓝牙检测结果信息
     */
    private void reportResult()
    {
        // Logs and records the device name together with both support flags; controller must be
        // non-null here.
        AppLogger.logInfo(TAG, "reportBlueToothResult || name = "
                + BluetoothManager.peekInstance().getDeviceName() + " readsupport = " + readSupported +
                " order support = " + controller.isRecognized());
        BluetoothOpLogHelper.getInstance(context).recordBluetoothDetectResult(BluetoothManager.peekInstance().getDeviceName(),
                readSupported, controller.isRecognized());
    }

    /**
     * 显示检测成功结果
     */
    private void showFinalResult()
    {
        setContentView(resultView.getView());
        resultView.showSuccess();
    }

    /*
     * 显示检测失败的各种情况
     */
    private void showResultView()
    {
        setContentView(resultView.getView());
        resultView.showFailure();
        // Fills the two support rows for each failure pair. The all-supported pair needs no
        // branch, because showDetectionView sends it to showFinalResult.
        if (readSupported && !controller.isRecognized())
        {
            resultView.setReadSupportImage("image.bluetooth_success");
            resultView.setOrderSupportImage("image.bluetooth_fail");
            resultView.setReadSupportText("支持");
            resultView.setOrderSupportText("不支持");
        } else if (!readSupported && controller.isRecognized())
        {
            resultView.setReadSupportImage("image.bluetooth_fail");
            resultView.setOrderSupportImage("image.bluetooth_success");
            resultView.setReadSupportText("不支持");
            resultView.setOrderSupportText("支持");
        } else if (!readSupported && !controller.isRecognized())
        {
            resultView.setReadSupportImage("image.bluetooth_fail");
            resultView.setOrderSupportImage("image.bluetooth_fail");
            resultView.setReadSupportText("不支持");
            resultView.setOrderSupportText("不支持");
        }
    }

    /**
     * 分享检测结果
     */
    public void shareResult(String shareMsg, boolean shareImage)
    {
        Context context = this.context;
        // Both the screenshot file and the share require mounted external storage; otherwise a
        // toast is shown and nothing is shared.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(context, context.getResources().getString(R.string.tip_no_sdcard),
                    Toast.LENGTH_LONG).show();
            AppLogger.logInfo(TAG, "SD card is not mounted -> return null");
            return;
        }
        String filePath = null;
        if (shareImage)
        {// share result with a image
            View view = resultView.getView().getRootView();

            // Captures the window's root view into bluetooth.png under the app directory; a null
            // path means the capture failed, and sharing stops.
            filePath = ScreenShareHelper.captureViewToFile(view, StoragePaths.viaflyDir,
                    "bluetooth.png");
            if (filePath == null)
            {
                Toast.makeText(context, context.getString(R.string.share_get_screen_shot_fail),
                        Toast.LENGTH_LONG).show();
                return;
            } else
            {
                Toast.makeText(context, context.getString(R.string.share_get_screen_shot_success),
                        Toast.LENGTH_LONG).show();
            }
        }
        // filePath stays null when no image was requested and is passed on as is; a false return
        // shows a failure toast.
        if (!ScreenShareHelper.sendShareIntent(context, context.getString(R.string.share),
                shareMsg, filePath))
        {
            Toast.makeText(context, context.getString(R.string.share_share_to_other_fail),
                    Toast.LENGTH_LONG).show();
        }
    }
}
