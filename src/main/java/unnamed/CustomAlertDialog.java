/*
 * A dialog that fades its content view in on show and out before it closes. show() starts the show
 * animation and then shows the window. dismiss() starts the dismiss animation and attaches a
 * listener that calls superDismiss() when the animation ends, and that call does the real
 * dismissal. Both animations default to 500 ms alpha fades when none were set. setContentView must
 * run before show() or dismiss(), since both animate the stored content view.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.iflytek.viafly.R;

public class CustomAlertDialog extends Dialog {

	private View contentView;
	private Animation showAnimation;
	private Animation dismissAnimation;

	public CustomAlertDialog(Context context) {
		this(context, R.style.CustomAlertDialog);
	}

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	protected Animation createShowAnimation() {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Keeps the final alpha of 1 after the fade-in ends.
		animation.setFillAfter(true);
		animation.setDuration(500);
		return animation;
	}

	protected void setShowAnimation(Animation animation) {
		this.showAnimation = animation;
	}

	protected Animation createDismissAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(500);
		return animation;
	}

	protected void setDismissAnimation(Animation animation) {
		this.dismissAnimation = animation;
	}

	@Override
	public void dismiss() {
		AppLogger.logDebug("CustomAlertDialog", "dismiss()");
		if (dismissAnimation == null) {
			dismissAnimation = createDismissAnimation();
		}
		// A new listener is attached on each dismiss, so the window closes only when this
		// animation ends, not at once.
		dismissAnimation
				.setAnimationListener(new CustomAlertDialogAnimationListener(
						this));
		contentView.startAnimation(dismissAnimation);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.contentView = view;

	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		this.contentView = view;
	}

	@Override
	public void show() {
		AppLogger.logDebug("CustomAlertDialog", "show()");
		if (showAnimation == null) {
			showAnimation = createShowAnimation();
		}
		contentView.startAnimation(showAnimation);
		super.show();
	}

	/**
	 * Lets the animation listener reach Dialog.dismiss() and skip the animated override.
	 */
	void superDismiss() {
		super.dismiss();
	}

}
