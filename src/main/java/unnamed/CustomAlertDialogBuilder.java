/*
 * Collects texts, callbacks, background, animations and flags for an alert dialog, and builds the
 * dialog with create(). create() inflates the dialog layout and shows or hides each part according
 * to what was set. show(), showAtPosition() and showAtView() create the dialog on first use and
 * reuse it after that. Texts, flags and animations changed after that first creation therefore do
 * not reach the dialog. Callbacks are different: the button listeners read them from this builder
 * at tap time.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;

public class CustomAlertDialogBuilder {
	private Context context;

	private View layout;

	private CharSequence message;
	private CharSequence positiveText;
	private CharSequence neutralText;
	private CharSequence negativeText;
	private CharSequence title;

	/**
	 * Read by the button listeners at tap time; when a callback is null, the tap only dismisses
	 * the dialog.
	 */
	ButtonClickCallback positiveListener;
	ButtonClickCallback neutralListener;
	ButtonClickCallback negativeListener;
	ButtonClickCallback closeListener;

	private Drawable background;

	private Animation showAnimation;
	private Animation dismissAnimation;
	private boolean cancelable = true;
	private boolean closeButtonVisible = true;

	/**
	 * Cached by create(); the show methods reuse it instead of building a new dialog.
	 */
	private CustomAlertDialog dialog;
	private View customView;

	public CustomAlertDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Shows the button with its text and a listener only when text was set; otherwise the button
	 * is set to GONE and takes no space. The neutral and negative variants work the same way.
	 */
	private void bindPositiveButton(Button button, Dialog dialog) {
		if (positiveText != null) {
			button.setVisibility(View.VISIBLE);
			button.setText(positiveText);
			button.setOnClickListener(new PositiveButtonListener(this, dialog));
		} else {
			button.setVisibility(View.GONE);
		}
	}

	private void bindNeutralButton(Button button, Dialog dialog) {
		if (neutralText != null) {
			button.setVisibility(View.VISIBLE);
			button.setText(neutralText);
			button.setOnClickListener(new NeutralButtonListener(this, dialog));
		} else {
			button.setVisibility(View.GONE);
		}
	}

	private void bindNegativeButton(Button button, Dialog dialog) {
		if (negativeText != null) {
			button.setVisibility(View.VISIBLE);
			button.setText(negativeText);
			button.setOnClickListener(new NegativeButtonListener(this, dialog));
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * 这里使用inflate{@link LayoutInflater}创建ViewGroup。
	 */
	public CustomAlertDialog create() {
		CustomAlertDialog dialog = new CustomAlertDialog(context);
		LayoutParams matchParentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Inflated without a parent, so the layout params come from setContentView further down.
		layout = LayoutInflater.from(context).inflate(
				R.layout.viafly_custom_alertdialog, null);

		LinearLayout customDialog = (LinearLayout) layout
				.findViewById(R.id.custom_dialog_layout);
		if (background != null) {
			customDialog.setBackgroundDrawable(background);
		}
		ImageButton closeButton = (ImageButton) layout
				.findViewById(R.id.custom_dialog_close_btn);
		if (closeButtonVisible) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new CloseButtonListener(this, dialog));
		} else {
			// Without the close button, the margins of the dialog body are cleared; the cast
			// assumes the body's parent in the layout is a RelativeLayout.
			closeButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customDialog
					.getLayoutParams();
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = 0;
			customDialog.setLayoutParams(layoutParams);
		}

		TextView titleView = (TextView) layout
				.findViewById(R.id.custom_dialog_title);

		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}

		// A message takes precedence: a custom view is used only when no message was set, and it
		// replaces everything in the content container.
		if (message != null) {
			TextView messageView = (TextView) layout
					.findViewById(R.id.custom_dialog_message);
			messageView.setText(message);
		} else if (customView != null) {
			LinearLayout contentView = (LinearLayout) layout
					.findViewById(R.id.custom_dialog_content);
			contentView.removeAllViews();
			contentView.addView(customView, matchParentParams);
		}

		View buttonPanelView = layout
				.findViewById(R.id.custom_dialog_button_panel);

		Button positiveButton = (Button) layout
				.findViewById(R.id.custom_dialog_positiveButton);
		Button neutralButton = (Button) layout
				.findViewById(R.id.custom_dialog_neutralButton);
		Button negativeButton = (Button) layout
				.findViewById(R.id.custom_dialog_negativeButton);

		// When no button text was set, the whole panel is hidden; otherwise each button decides
		// its own visibility.
		if (positiveText == null && neutralText == null && negativeText == null) {
			buttonPanelView.setVisibility(View.GONE);
		} else {
			buttonPanelView.setVisibility(View.VISIBLE);
			bindPositiveButton(positiveButton, dialog);
			bindNeutralButton(neutralButton, dialog);
			bindNegativeButton(negativeButton, dialog);

		}

		// Null animations here make the dialog fall back to its default fades.
		dialog.setShowAnimation(showAnimation);
		dialog.setDismissAnimation(dismissAnimation);
		// This must come before show, since the dialog animates the view passed here.
		dialog.setContentView(layout, matchParentParams);
		dialog.setCancelable(cancelable);

		this.dialog = dialog;
		return dialog;
	}

	/**
	 * 在特定位置显示提示框
	 */
	public CustomAlertDialog showAtPosition(int gravity, int x, int y) {
		if (null == dialog) {
			dialog = create();
		}
		// Position is applied only while the dialog isn't showing, so repeated calls on a visible
		// dialog change nothing.
		if (!dialog.isShowing()) {
			WindowManager.LayoutParams layoutParams = dialog.getWindow()
					.getAttributes();

			// A gravity of 0 means none was chosen, so x and y are measured from the top-left
			// corner.
			if (gravity == 0) {
				gravity = Gravity.LEFT | Gravity.TOP;
			}

			layoutParams.gravity = gravity;
			layoutParams.x = x;
			layoutParams.y = y;
			dialog.show();
		}

		return dialog;
	}

	/**
	 * 在视图上方显示提示框
	 */
	public CustomAlertDialog showAtView(View anchor, int x, int y) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// With bottom gravity, y counts up from the screen bottom, so the dialog's bottom edge
		// lands at the anchor's top plus y. Example: screen height 1920, anchor top at 1500 and y
		// 0 give y = 420.
		int screenHeight = AndroidUtils.getScreenHeight(context);
		return showAtPosition(Gravity.LEFT | Gravity.BOTTOM, location[0] + x,
				screenHeight - location[1] + y);
	}

	public CustomAlertDialogBuilder setBackground(Drawable background) {
		this.background = background;
		return this;
	}

	public CustomAlertDialogBuilder setCustomView(View view) {
		this.customView = view;
		return this;
	}

	public CustomAlertDialogBuilder setShowAnimation(Animation animation) {
		this.showAnimation = animation;
		return this;
	}

	public CustomAlertDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public CustomAlertDialogBuilder setNegativeButton(int id,
			ButtonClickCallback listener) {
		// The resource text is read as a plain String.
		return setNegativeButton(context.getString(id), listener);
	}

	public CustomAlertDialogBuilder setPositiveButton(String positiveText,
			ButtonClickCallback listener) {
		this.positiveText = positiveText;
		this.positiveListener = listener;
		return this;
	}

	public CustomAlertDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * Builds the dialog only once; a dialog that is already showing is returned as it is.
	 */
	public CustomAlertDialog show() {
		if (null == dialog) {
			dialog = create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	public CustomAlertDialog showAtAnchor(View anchor) {
		return showAtView(anchor, 0, 0);
	}

	public CustomAlertDialogBuilder setDismissAnimation(Animation animation) {
		this.dismissAnimation = animation;
		return this;
	}

	public CustomAlertDialogBuilder setNegativeButton(String negativeText,
			ButtonClickCallback listener) {
		this.negativeText = negativeText;
		this.negativeListener = listener;
		return this;
	}

	/**
	 * Read only by create(), so it must be called before the dialog is first built.
	 */
	public void setCloseButtonVisible(boolean visibility) {
		this.closeButtonVisible = visibility;
	}
}
