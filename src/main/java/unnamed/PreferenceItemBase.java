/*
 * Base for preference rows. The constructor builds the row view once through the subclass's
 * createItemView and keeps it, and the setters then write to whatever title and summary views a
 * subclass found. The title and summary setters do nothing while those views are null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.viafly.skin.customView.XTextView;

/**
 * 首选项的Item基类
 */
public abstract class PreferenceItemBase implements AuthInfoBase {
	private View view;
	protected Context context;
	protected XTextView titleView;
	protected XTextView summaryView;

	protected boolean enabled = true;

	public PreferenceItemBase(Context context) {
		super();
		this.context = context;
		// createItemView runs here, before any subclass constructor body or field initializer.
		// Overrides may therefore only use the inflater, and any fields they assign must have no
		// initializers.
		initView(context);
	}

	private void initView(Context context) {
		view = createItemView(getLayoutInflater(context));
	}

	private LayoutInflater getLayoutInflater(Context context) {
		return LayoutInflater.from(context);
	}

	protected abstract View createItemView(LayoutInflater inflater);

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public View getItemView() {
		return view;
	}

	/**
	 * Shows or hides the whole item view.
	 */
	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setSummary(String summary) {
		if (summaryView != null) {
			summaryView.setText(summary);
			// Setting a summary also forces the summary view visible.
			summaryView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTitleRes(int res) {
		if (titleView != null) {
			titleView.setText(res);
		}
	}

	public void setTitleColor(int color) {
		if (titleView != null) {
			titleView.setTextColor(color);
		}
	}

	public void setSummaryColor(int color) {
		if (summaryView != null) {
			summaryView.setTextColor(color);
		}
	}

	public void setSummaryRes(int res) {
		if (summaryView != null) {
			summaryView.setText(res);
			summaryView.setVisibility(View.VISIBLE);
		}
	}
}
