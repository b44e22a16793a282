/*
 * Shows a toast-like popup under an anchor view. showMessage() builds a padded, centered, themed
 * text as the popup content. show() displays the popup as a drop-down and queues a DelayedDismiss
 * task on the shared thread pool. showMessage() must run before show(), since show() displays only
 * the content already set.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.viafly.skin.customView.XTextView;

public class ToastHelper {

	PopupWindow popupWindow;

	private Context context;

	public ToastHelper(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		// A fixed 320x240 size is set here, but setWindowLayoutMode below asks for full width and
		// content height instead.
		popupWindow.setWidth(320);
		popupWindow.setHeight(240);
		popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		popupWindow.setBackgroundDrawable(null);
	}

	public void showMessage(int stringId) {
		showMessage(context.getString(stringId));

	}

	public void show(View anchor) {
		show(anchor, 1500);
	}

	public void show(View anchor, int duration) {
		show(anchor, 0, 0, duration);
	}

	public void show(View anchor, int xoff, int yoff) {
		show(anchor, xoff, yoff, 1500);
	}

	public void show(View anchor, int xoff, int yoff, int duration) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		// Durations under 100 become 1000, and the duration divided by 100 goes to DelayedDismiss:
		// 1500 gives 15, and 50 gives 10.
		if (duration < 100) {
			duration = 1000;

		}
		int count = duration / 100;

		ThreadPool.executor.execute(new DelayedDismiss(this, count));
	}

	public void showMessage(String string) {
		float paddingInDP = 9.0f;
		// 9 dp is converted to pixels so the spacing scales with screen density.
		int padding = AndroidUtils.dpToPx(context, paddingInDP);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setPadding(padding, 0, padding, 0);
		layout.setGravity(Gravity.CENTER);

		XTextView textView = new XTextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, padding, 0, padding);
		textView.setCustomBackgound("image.authentication_toast_bg", 0);
		textView.setCustomStyle("style_custom_toast_text", 0);
		textView.setText(string);

		layout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		popupWindow.setContentView(layout);
	}
}
