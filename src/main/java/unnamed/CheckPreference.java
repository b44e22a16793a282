package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XCheckBox;

/**
 * Row with a checkbox in the widget container. The screen toggles it on click.
 */
public class CheckPreference extends PreferenceItem {

	/**
	 * No initializer, so the checkbox set by createItemView during the super constructor is kept.
	 */
	private XCheckBox checkBox;
	private boolean checked;

	public CheckPreference(Context context) {
		super(context);
	}

	public CheckPreference(Context context, int titleRes) {
		super(context);
		setTitle(titleRes);
	}

	public CheckPreference(Context context, int titleRes, int summaryRes) {
		super(context);
		setTitle(titleRes);
		setSummary(summaryRes);
	}

	@Override
	protected View createItemView(LayoutInflater inflater) {
		View view = super.createItemView(inflater);
		View checkboxView = inflater.inflate(R.layout.viafly_xpreference_checkbox, widgetContainer);
		checkBox = (XCheckBox) checkboxView.findViewById(R.id.preference_checkbox_checkbox);
		applyDefaultWidth();
		return view;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		checkBox.setEnabled(enabled);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		checkBox.setChecked(checked);
	}

	public boolean isChecked() {
		return checked;
	}
}
