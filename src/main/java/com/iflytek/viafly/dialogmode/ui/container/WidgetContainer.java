/*
 * A LinearLayout that fills itself with the viafly_dialog_mode_linearlayout children, whether it
 * is built in code or from XML, and then finds the title bar's open-menu button among them.
 */
package com.iflytek.viafly.dialogmode.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.iflytek.viafly.R;

public class WidgetContainer extends LinearLayout {
	private static final String TAG = WidgetContainer.class.getSimpleName();
	private LinearLayout linearLayout;
	private ImageButton mOpenMenuButton;
	public WidgetContainer(Context context) {
		super(context);
		initView(context);
	}

	public WidgetContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Both constructors call this right after super, so the children exist once construction ends.
	 */
	private void initView(Context context) {
		// The layout is attached to this container, and inflate returns the container itself.
		linearLayout = (LinearLayout)LayoutInflater.
				from(context).inflate(R.layout.viafly_dialog_mode_linearlayout, this);
				// The lookup has to come after the inflate, because the button id exists only
				// among the inflated children.
				mOpenMenuButton = (ImageButton) linearLayout
				.findViewById(R.id.dialog_mode_title_bar_open_menu);
	}

}
