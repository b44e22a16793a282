/*
 * Shows a bottom-anchored, full-width message window as its own Activity, with a fade-in on open
 * and a fade-out on close. onCreate sets the window attributes, inflates the custom layout, and
 * starts the show animation. It then fills the title and message, and shows or hides the close
 * button. The overridden finish() only starts the fade-out; finishDirectly and superFinish are the
 * routes to Activity.finish without it. The close button, Back (when cancelable) and a touch
 * released outside contentView all end in finish().
 */
package com.iflytek.viafly.ui.model.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;

import unnamed.AlertDialogAnimationListener;
import unnamed.AndroidUtils;
import unnamed.AppLogger;

/**
 * @ClassName: AlertDialog
 * @Description: 提示信息
 */
public final class AlertDialog extends Activity implements View.OnClickListener {
    /**
     * Root of the inflated layout. Both animations and the outside-touch test use it, so finish()
     * and onTouchEvent depend on onCreate having set it.
     */
    private View contentView;
    /**
     * Stored by setTitle and read only in onCreate, so it must be set before onCreate to appear;
     * null hides the title view.
     */
    private CharSequence title;
    /**
     * Null leaves the message view with whatever text the layout gives it.
     */
    private CharSequence message;
    /**
     * Each animation is built lazily on first use and reused afterwards.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    protected Button positiveButton;
    protected Button neutralButton;
    protected Button negativeButton;
    protected ImageButton closeButton;
    /**
     * False by default; when false, onCreate hides the close button and sets the container's
     * margins to 0.
     */
    private boolean showCloseButton;
    /**
     * Only decides whether Back closes the window; a touch outside contentView closes it
     * regardless of this flag.
     */
    private boolean cancelable = true;
    /**
     * Scratch buffer of two ints handed to AndroidUtils.isTouchInsideView on each ACTION_UP.
     */
    int[] location = new int[2];

    /**
     * Finishes the dialog without the hide animation.
     */
    public static void finishDirectly(AlertDialog dialog) {
        // Goes through the private superFinish, so the Activity ends at once with no fade.
        dialog.superFinish();
    }

    /**
     * 显示动画
     *
     * @return
     */
    protected Animation createShowAnimation() {
        // Alpha 0 to 1 over 500 ms; fillAfter keeps the view at full opacity once the animation
        // ends.
        AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(500);
        return showAnimation;
    }

    /**
     * 消失动画
     *
     * @return
     */
    protected Animation createHideAnimation() {
        // Alpha 1 to 0 over 500 ms; fillAfter is not set here, unlike the show animation.
        AlphaAnimation hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimation.setDuration(500);
        return hideAnimation;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        AppLogger.d("ViaFly_AlertDialog", "finish()");
        if (null == hideAnimation) hideAnimation = createHideAnimation();
        // setAnimationListener replaces any listener from an earlier call, so repeated finish()
        // calls leave one listener, which is given this dialog.
        hideAnimation.setAnimationListener(new AlertDialogAnimationListener(
                AlertDialog.this));
        // The Activity itself is not finished here; only the fade-out starts.
        contentView.startAnimation(hideAnimation);
    }

    @Override
    public void onClick(View v) {
        // In onCreate only closeButton gets this as its click listener; each of the four branches
        // starts the same fade-out.
        if (v == closeButton) {
            finish();
        } else if (v == positiveButton) {
            finish();
        } else if (v == negativeButton) {
            finish();
        } else if (v == neutralButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.d("ViaFly_AlertDialog", "------------->> onCreate()");

        // The window attributes are changed before super.onCreate and before any content is set.
        Window w = this.getWindow();
        WindowManager.LayoutParams pm = w.getAttributes();
        // Anchors the window at the bottom at full screen width with no horizontal margin;
        // FLAG_DIM_BEHIND is set, but dimAmount 0 leaves what is behind undarkened.
        pm.gravity = Gravity.BOTTOM;
        pm.width = AndroidUtils.getScreenWidth(this);
        pm.horizontalMargin = 0;
        pm.dimAmount = 0f;
        pm.alpha = 1f;
        // Plain assignment replaces every flag already in the attributes with just these two.
        pm.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        w.setAttributes(pm);
        super.onCreate(savedInstanceState);
        // Fill the width and wrap the height; applied in setContentView at the end of onCreate.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent, so the size comes from params rather than from the layout's
        // root attributes.
        contentView = LayoutInflater.from(this).inflate(
                R.layout.viafly_custom_alertdialog, null);
        if (null == showAnimation) showAnimation = createShowAnimation();
        contentView.startAnimation(showAnimation);
        LinearLayout container = (LinearLayout) contentView
                .findViewById(R.id.custom_dialog_layout);
        closeButton = (ImageButton) contentView
                .findViewById(R.id.custom_dialog_close_btn);
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
        } else {
            closeButton.setVisibility(View.GONE);
            // The cast requires the container's parent in the layout to be a RelativeLayout; all
            // four margins go to 0 while the close button is hidden.
            RelativeLayout.LayoutParams paramsContainer = (RelativeLayout.LayoutParams) container
                    .getLayoutParams();
            paramsContainer.leftMargin = 0;
            paramsContainer.rightMargin = 0;
            paramsContainer.topMargin = 0;
            paramsContainer.bottomMargin = 0;
            container.setLayoutParams(paramsContainer);

        }
        TextView titleTextView = (TextView) contentView
                .findViewById(R.id.custom_dialog_title);

        // Only null hides the title; an empty string still leaves the view visible.
        if (title != null) {

            titleTextView.setText(title);
        } else {

            titleTextView.setVisibility(View.GONE);
        }

        if (message != null) {
            ((TextView) contentView.findViewById(R.id.custom_dialog_message))
                    .setText(message);

        }

        contentView.findViewById(R.id.custom_dialog_button_panel);
        // The buttons are kept in fields so onClick can match them by identity; no text or
        // listener is set on them here.
        positiveButton = (Button) contentView
                .findViewById(R.id.custom_dialog_positiveButton);
        neutralButton = (Button) contentView
                .findViewById(R.id.custom_dialog_neutralButton);
        negativeButton = (Button) contentView
                .findViewById(R.id.custom_dialog_negativeButton);
        this.setContentView(contentView, params);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean ret;
        // Back is always consumed by returning true, even when not cancelable, so the default Back
        // handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts: a release outside contentView starts finish(), and the event still
        // goes on to the default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!AndroidUtils.isTouchInsideView(event, contentView, location)) {
                    finish();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and hands it to setTitle(CharSequence), which only stores
        // it.
        setTitle((String) getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Private bridge to Activity.finish, which the overridden finish() never reaches.
     */
    private void superFinish() {
        super.finish();
    }

}
