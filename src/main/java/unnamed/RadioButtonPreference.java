/*
 * A preference row with a skinnable radio button in the widget slot. setEnabled and setChecked
 * store the value on the row and then push it to the button.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XRadioButton;

/**
 * 首选项的RadioButton控件
 */
public final class RadioButtonPreference extends PreferenceLayoutItem {

	public RadioButtonPreference(Context context) {
		super(context);
	}

	/**
	 * This is set from the base constructor's createItemView call; having no initializer keeps
	 * that assignment.
	 */
	protected XRadioButton radioButton;
	private boolean checked;

	@Override
	protected View createItemView(LayoutInflater inflater) {
		View view = super.createItemView(inflater);
		View radioView = inflater.inflate(R.layout.viafly_xpreference_radiobutton, widgetContainer);
		radioButton = (XRadioButton) radioView.findViewById(R.id.xpreference_radiobutton_radiobutton);
		radioButton.setChecked(true);
		return view;
	}
	/**
	 * 设置指定项的状态
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		radioButton.setEnabled(this.enabled);
	}
	/**
	 * 设置指定项的属性值
	 */
	public void setChecked(boolean checked) {
		if(this.checked!=checked){
			this.checked = checked;
		}
		// The button is updated on every call, even when the stored value did not change.
		radioButton.setChecked(this.checked);
	}
}
