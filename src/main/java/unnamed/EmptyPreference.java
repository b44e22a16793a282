/*
 * A blank preference row that inflates its own layout without calling the base builder, so the
 * title, summary, divider and widget container handles stay null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.viafly.R;

public class EmptyPreference extends PreferenceLayoutItem {

	public EmptyPreference(Context context) {
		super(context);
	}

	@Override
	protected View createItemView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.viafly_xpreference_empty_base, null);
	}

}
