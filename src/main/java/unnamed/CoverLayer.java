/*
 * Holds a transparent popup window sized to the whole screen, meant to cover the main view;
 * dismiss() closes that popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 弹出层</br> 完成一些蒙盖在主界面的功能</br>
 * 
 */
public class CoverLayer {
	private PopupWindow popupWindow;

	private View anchor;

	public CoverLayer(Context context, View anchor) {

		this.anchor = anchor;

		// The screen size in pixels fixes the popup's width and height.
		int screeenWidth = AndroidUtils.getScreenWidth(context);
		int screenHeight = AndroidUtils.getScreenHeight(context);

		TextView textView = new TextView(context);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		popupWindow = new PopupWindow(textView, screeenWidth, screenHeight);
	}

	public void show() {
		AppLogger.logDebug("ViaFly_CoverLayer", "--------------->>> show()");
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

}
