/*
 * A Handler that drives the share button and the stop-or-replay and progress widgets around
 * playback. onPlayBegin shows progress and sets prepare. Message 1 sets playing and starts a 300
 * ms Timer that cycles a three-frame play image; message 2 stops the timer and returns to idle;
 * message 3 stops it and may show a network toast. UI updates go to the WidgetShare views and, for
 * a WidgetContainerForMMP, to JavaScript calls naming the display component. A share click cancels
 * the active result handler, ends playback and later captures a screenshot to share.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.ui.WidgetShare;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerInterface;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.Timer;
import java.util.TimerTask;

public class ShareAndStopReplayController extends Handler {
    /**
     * Grows by one per frame; taken modulo 3 it picks the frame.
     */
    private int frameCounter;
    private ReplayState playState = ReplayState.idle;
    private TimerTask progressTask;
    /**
     * Counts onPlayBegin calls; while it is 0 the MMP showProgressBar call is skipped.
     */
    private int playCount = 0;
    /**
     * Progress state that isProgressShowing reports for MMP containers, which have no native
     * widget to inspect.
     */
    private boolean progressVisible;
    WidgetContainerInterface widgetContainer;
    private DialogModeHandlerContext handlerContext;
    private ResultDisplayController handlerHelper;
    private Context context;
    private String shareText;
    private boolean replayEnabled;
    private WidgetShare shareWidget;
    /**
     * Time of the last accepted share click, read and written by ShareButtonClickListener for its
     * one-second debounce.
     */
    long lastClickTime;
    /**
     * Created lazily and nulled by stopProgressTimer, since a cancelled java.util.Timer cannot
     * schedule again.
     */
    private Timer timer;
    DisplayComponent displayComponent;

    public ShareAndStopReplayController(DialogModeHandlerContext handlerContext) {
        this.handlerContext = handlerContext;
        context = handlerContext.getContext();
        widgetContainer = handlerContext.getWidgetContainer();
        handlerHelper = handlerContext.getHandlerHelper();
    }

    /**
     * Cancels any earlier task so only one PlayAnimTask ticks, then schedules a new instance at
     * once and every 300 ms; a TimerTask cannot be scheduled twice.
     */
    private void startProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTask = new PlayAnimTask(this);
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(progressTask, 0L, 300L);
    }

    /**
     * Does nothing until a task has been started. progressTask is not cleared after cancel, so
     * every later call still posts another delayed hide.
     */
    private void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            postDelayed(new HideProgressRunnable(this), 300L);
        }
    }

    /**
     * Makes the result handler the active one and cancels it, then sends message 2 to end playback
     * state. If soft input is showing, message 11 goes to the wake handler and the screenshot runs
     * 500 ms later; otherwise it is posted without delay.
     */
    public void onShareClick() {
        AppLogger.logDebug("ShareAndStopReplayController", "----------------->> sharebutton Click");
        ResultHandler handler = handlerHelper.getResultHandler();
        HandleBlackboard.setActivitedHandler(handler);
        handler.cancel(null);
        this.sendEmptyMessage(2);
        int delay = 0;
        if (handlerContext.isSoftInputShowing()) {
            delay = 500;
            handlerContext.getSpeechWakeHandler().sendEmptyMessage(11);
        }
        handlerContext.getNormalHandler().postDelayed(new ShareScreenshotRunnable(this), delay);
    }

    /**
     * A null widget is accepted; the display component is still stored, and later widget updates
     * are skipped.
     */
    public void bindShareWidget(WidgetShare shareWidget, DisplayComponent displayComponent) {
        this.shareWidget = shareWidget;
        this.displayComponent = displayComponent;
        if (this.shareWidget != null) {
            shareWidget.getShareBtn().setOnClickListener(new ShareButtonClickListener(this));
        }
    }

    public void setShareText(String shareText)
    {
        this.shareText = shareText;
    }

    public void setPlayState(ReplayState playState)
    {
        this.playState = playState;
    }

    public void setReplayEnabled(boolean replayEnabled)
    {
        this.replayEnabled = replayEnabled;
    }

    public ReplayState getPlayState()
    {
        return this.playState;
    }

    public void shareScreenshot()
    {
        // Without mounted external storage only a toast is shown and nothing is captured.
        if (!Environment.getExternalStorageState().equals("mounted"))
        {
            Toast.makeText(context, context.getResources().getString(R.string.tip_no_sdcard), 1).show();
            AppLogger.logDebug("ShareAndStopReplayController", "SD card is not mounted -> return null");
        }
        else
        {
            String path = null;
            // A Home activity is captured from its root view; any other context captures the
            // widget container, which must then be a View.
            if ((this.context instanceof Home))
            {
                path = ScreenShareHelper.captureViewToFile(((Home)this.context).getRootView(), StoragePaths.viaflyDir, "share.jpg");
            }
            else
            {
                path = ScreenShareHelper.captureViewToFile((View)this.widgetContainer, StoragePaths.viaflyDir, "share.jpg");
            }

            // A null path means the capture failed, so no share intent is sent.
            if (path == null)
            {
                Toast.makeText(context, context.getString(R.string.share_get_screen_shot_fail), 1).show();
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.share_get_screen_shot_success), 1).show();
                if(!ScreenShareHelper.sendShareIntent(context,
                        context.getString(R.string.share), this.shareText, path)){
                    Toast.makeText(context, context.getString(R.string.share_share_to_other_fail), 1).show();
                }

            }


        }

    }

    /**
     * Hides the stop-or-replay button and shows the progress bar (8 is View.GONE, 0 is
     * View.VISIBLE), then sets prepare.
     */
    public void onPlayBegin()
    {
        if (this.shareWidget != null)
        {
            this.shareWidget.getStopOrReplayBtn().setVisibility(8);
            this.shareWidget.getProgressBarContainer().setVisibility(0);
        }
        this.progressVisible = true;
        if (((this.widgetContainer instanceof WidgetContainerForMMP)) && (this.displayComponent != null) && (this.playCount != 0))
            ((WidgetContainerForMMP)this.widgetContainer).loadJavaScript("showProgressBar('" + this.displayComponent.toString() + "')");
        this.playCount += 1;

        this.playState = ReplayState.prepare;
    }

    /**
     * Runs from messages 1, 2 and 3 and from the delayed HideProgressRunnable. The replay button
     * reappears with the play image only when replayEnabled is set.
     */
    public void hideProgress()
    {
        if (this.shareWidget != null)
        {
            this.shareWidget.getProgressBarContainer().setVisibility(8);
            if (this.replayEnabled)
            {
                this.shareWidget.getStopOrReplayBtn().setVisibility(0);
                this.shareWidget.getStopOrReplayBtn().setCustomBackgound("image.dialogmode_content_play_normal", 0);
            }
        }
        this.progressVisible = false;
        if (((this.widgetContainer instanceof WidgetContainerForMMP)) && (this.displayComponent != null))
            ((WidgetContainerForMMP)this.widgetContainer).loadJavaScript("dismissProgressBar('" + this.displayComponent.toString() + "')");
    }

    /**
     * Runs on the Timer thread from PlayAnimTask, and once directly from message 1. Frames go 1,
     * 2, 0, 1 as frameCounter grows. From an Activity context the JavaScript call is posted to the
     * UI thread; otherwise it runs on the calling thread.
     */
    public void updatePlayImage()
    {
        frameCounter += 1;
        int i = this.frameCounter % 3;
        if (((this.widgetContainer instanceof WidgetContainerForMMP)) && (this.displayComponent != null))
            if ((this.context instanceof Activity))
                ((Activity)this.context).runOnUiThread(new PlayImgRunnable(this, i));
            else
                ((WidgetContainerForMMP)this.widgetContainer).loadJavaScript("showPlayImg(" + i + ",'" + this.displayComponent.toString() + "')");
    }

    /**
     * MMP containers report the tracked flag; otherwise the widget's visibility is read, where 0
     * means VISIBLE. No widget gives false.
     */
    public boolean isProgressShowing()
    {
        if ((this.widgetContainer instanceof WidgetContainerForMMP))
            return this.progressVisible;
        if ((this.shareWidget != null) && (this.shareWidget.getProgressBarContainer().getVisibility() == 0))
            return true;
        return false;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1:
                AppLogger.logDebug("ShareAndStopReplayController", "---------------------------->> play begin");
                this.playState = ReplayState.playing;
                hideProgress();
                startProgressTimer();
                updatePlayImage();
                break;
            case 2:
                AppLogger.logDebug("ShareAndStopReplayController", "---------------------------->> play complete");
                // Ignored while idle, so a repeated complete message does not stop or hide again.
                if (this.playState != ReplayState.idle)
                {
                    stopProgressTimer();
                    hideProgress();
                    this.playState = ReplayState.idle;
                }
                break;
            case 3:
                stopProgressTimer();
                hideProgress();
                // obj must hold a Boolean. When it is true, arg1 800008 shows the no-network toast
                // and any other non-zero arg1 the timeout toast; zero shows none.
                if (((Boolean)msg.obj).booleanValue())
                {
                    if (msg.arg1 == 800008)
                    {
                        Toast.makeText(this.context, this.context.getString(R.string.tip_no_network_access_tip), 1).show();
                    }
                    else
                    {
                        if (msg.arg1 != 0)
                            Toast.makeText(this.context, this.context.getString(R.string.tip_network_access_overtime), 1).show();
                    }
                }
                break;
            default:
                break;
        }

    }

}
