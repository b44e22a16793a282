/*
 * Answer bubble that shows reply text and a cancel button, bound to the task that created it.
 * showCancelButton reveals the button and schedules HideCancelRunnable, and onDestroy drops any
 * pending hide. On touch, the raw down position is recorded and down and up events are forwarded
 * to the cancel button. An up event inside the view within 24 dp of the down point counts as a
 * click. A script calling exec with "cancelTask" cancels the owning task with reason
 * cancelButton_down.
 */
package com.iflytek.viafly.dialogmode.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.log.Logging;
import com.iflytek.viafly.R;
import com.iflytek.viafly.dialogmode.handleTask.AbsHandleTask;
import com.iflytek.viafly.dialogmode.handleTask.HandleTask.CancelReason;

import unnamed.AndroidUtils;
import unnamed.DialogWidget;
import unnamed.HideCancelRunnable;
import unnamed.AppLogger;

/**
 * 正常文本控件<br>
 * 对应handleTask有TipHandleTask<br>
 * 
 * 主要使用的接口：<br>
 * <p>
 * &nbsp;&nbsp;showCancelButton----显示取消按钮<br>
 * &nbsp;&nbsp;exec----BTN的点击执行处理
 */
public class WidgetViaFlyAnswerView extends LinearLayout implements Components, DialogWidget {

    /**
     * 调试标签
     */
    private static final String TAG = WidgetViaFlyAnswerView.class.getSimpleName();

    /**
     * 回复内容文本
     */
    private TextView answerText;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * 所属任务
     */
    private AbsHandleTask task;

    /**
     * 触碰X值
     */
    private int downX;

    /**
     * 触碰Y值
     */
    private int downY;

    /**
     * 文本内容
     */
    private String content;

    /**
     * 隐藏取消按钮的Handler
     */
    private Handler hideHandler;

    /**
     * @param context
     *            上下文环境
     * @param task
     *            所属任务
     */
    public WidgetViaFlyAnswerView(Context context, final AbsHandleTask task) {
        super(context);
        // The task is used only by exec's cancelTask call; if it is null, that call throws and
        // exec returns the error result.
        this.task = task;
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_mode_anwser_item, this);
        answerText = (TextView) findViewById(R.id.dialog_mode_answer_text);
        cancelButton = (Button) findViewById(R.id.dialog_mode_answer_cancel_button);
    }

    /**
     * 判断事件是否在本控件内且相对按下位置的移动距离未超过允许值
     * 
     * @param event
     *            触碰事件
     * @return 是否为有效的点击
     */
    private boolean isTouchWithinSlop(MotionEvent event) {
        if (AndroidUtils.isTouchInside(event, this)) {
            // Distance is measured in raw screen coordinates from the last ACTION_DOWN: down at
            // (100,100) and up at (112,116) gives sqrt(144+256) = 20 px.
            float distance = (float) Math.sqrt(Math.pow(event.getRawX() - downX, 2) + Math.pow(event.getRawY() - downY, 2));
            // The 24 dp limit is converted to pixels for this screen, so the allowed distance
            // scales with density.
            int max = AndroidUtils.dip2px(getContext(), 24);

            if (distance <= max) {
                Logging.i(TAG, "event is in this view, move distance is " + distance + " ,permit max distance is " + max + " ,handleUpEvent is true");
                return true;
            }
        }
        return false;
    }

    /**
     * 显示取消按钮
     * 
     * @param delayTime
     *            延时时间
     */
    public void showCancelButton(long delayTime) {
        // The hide is always posted through the Handler, so even a delayTime of 0 hides the button
        // on a later loop turn rather than at once.
        cancelButton.setVisibility(View.VISIBLE);
        // Each call posts a hide after delayTime ms, and an earlier pending hide is dropped. The
        // Handler is bound to the calling thread's Looper.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        hideHandler = new Handler();
        hideHandler.postDelayed(new HideCancelRunnable(this), delayTime);
    }

    /**
     * 设置回复文本
     * 
     * @param answerTextParam
     *            回复文本
     */
    public void setAnswerText(String answerTextParam) {

        // Ignores the call if the text view was not found in the layout.
        if (answerText != null) {
            answerText.setText(answerTextParam);
        }

    }

    @Override
    public boolean handlesTouch() {
        // Returns true, unlike the list and news widgets, so this widget claims touch handling.
        return true;
    }

    @Override
    public boolean isTouchInside(MotionEvent event) {
        return AndroidUtils.isTouchInside(event, this);
    }

    /**
     * 获取回复文本
     * 
     * @return 回复文本
     */
    public String getAnswerText() {
        // Returns an empty string instead of null when the view or its text is missing.
        return answerText != null && answerText.getText() != null ? answerText.getText().toString() : "";
    }

    /**
     * 设置文本回复内容
     * 
     * @param content
     *            文本回复内容
     */
    public void setContent(String content) {
        // content is stored apart from the shown text; setting it does not change answerText.
        this.content = content;
    }

    /**
     * 取消按钮是否可见
     * 
     * @return 取消按钮是否可见
     */
    public boolean isCancelButtonVisible() {
        return cancelButton.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancelButton() {
        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * 获取文本回复内容
     * 
     * @return 文本回复内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取取消按钮
     * 
     * @param answerView
     *            对象
     * @return 取消按钮
     */
    public static Button getCancelButton(WidgetViaFlyAnswerView answerView) {
        return answerView.cancelButton;
    }

    @Override
    public void init(Context context, Object data) {
    }

    @Override
    public ComponentsResult exec(String action, String args) {
        AppLogger.i(TAG, "exec start, aciton is " + action + " ,args is " + args);
        if ("cancelTask".equals(action)) {
            try {
                // Any exception from cancelling, including one from a null task, is reported as a
                // "JSON error" result; other actions return the default result.
                task.cancelTask(CancelReason.cancelButton_down);
            } catch (Exception e) {
                return new ComponentsResult("JSON error", "");
            }
        }
        return new ComponentsResult();
    }

    @Override
    public void onDestroy() {
        // Removes a pending hide so HideCancelRunnable does not run after the widget is destroyed.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent, action is " + event.getAction());
        // getAction() is not masked, so multi-touch pointer actions fall to the default branch and
        // are ignored.
        switch (event.getAction()) {
        // 手指滑动
            case MotionEvent.ACTION_MOVE:
                break;
        // 手指触摸到View
            case MotionEvent.ACTION_DOWN:
                // These screen coordinates are what isTouchWithinSlop measures the up event
                // against.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                // Forwards the same event to the cancel button so the button processes this
                // gesture too.
                cancelButton.dispatchTouchEvent(event);
                super.onTouchEvent(event);
                break;
        // 手指离开View
            case MotionEvent.ACTION_UP:
                cancelButton.dispatchTouchEvent(event);

                if (isTouchWithinSlop(event)) {
                    super.onTouchEvent(event);
                    // Only an up event within the slop returns true; every other path returns
                    // false, including ACTION_DOWN after super has handled it.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
