/*
 * A preference row that puts a skinnable checkbox into the base layout's widget slot and keeps its
 * own checked flag. setChecked pushes that flag to the widget, and isChecked reports it back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XCheckBox;

public final class CheckBoxPreference extends PreferenceLayoutItem {

	public CheckBoxPreference(Context context) {
		super(context);
	}

	/**
	 * This is assigned inside createItemView, which runs from the base constructor. The field has
	 * no initializer, so that assignment survives the subclass's own initialization.
	 */
	protected XCheckBox checkBox;
	private boolean checked;

	@Override
	protected View createItemView(LayoutInflater inflater) {
		View view = super.createItemView(inflater);
		// Inflating with widgetContainer as root attaches the checkbox layout and returns the
		// container, so the lookup below searches inside it.
		View checkboxView = inflater.inflate(
				R.layout.viafly_xpreference_checkbox, widgetContainer);
		checkBox = (XCheckBox) checkboxView
				.findViewById(R.id.preference_checkbox_checkbox);
		applyDefaultWidth();
		return view;
	}

	/**
	 * 设置按钮图标
	 */
	public void setCheckBoxDrawable(String drawableKey, int defaultResId) {
		checkBox.setCustomButtonDrawable(drawableKey, defaultResId);
	}

	/**
	 * 设置指定项的状态
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		checkBox.setEnabled(this.enabled);
	}

	/**
	 * 设置指定项的属性值
	 */
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
		}
		checkBox.setChecked(this.checked);
	}

	/**
	 * 获取指定项的属性值
	 */
	public boolean isChecked() {
		// Returns the value last passed to setChecked; nothing in this class reads the widget's
		// own state back.
		return this.checked;
	}

}
