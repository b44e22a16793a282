/*
 * A dialog that lists contacts to choose from. Callers store a title, items and an optional click
 * listener, and show() builds the layout from them, so these must be set before show() to take
 * effect.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.R;

import java.util.List;

public class ContactSelectDialog extends Dialog {

	private List items;
	private AdapterView.OnItemClickListener itemClickListener;
	private CharSequence title;

	public ContactSelectDialog(Context context) {
		this(context, R.style.CustomDialog);
	}

	public ContactSelectDialog(Context context, int theme) {
		super(context, theme);
		// A zero color makes the window background transparent, so only the layout draws.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setItems(List items) {
		this.items = items;
	}

	/**
	 * Only stores the title; show() writes it into the layout's title view, and it is not passed
	 * to the base class.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	@Override
	public void show() {
		super.show();

		// The content view, title and a new adapter are set up after super.show() on every call,
		// so each show reflects the current items.
		setContentView(R.layout.viafly_contact_select_dialog);
		TextView t = (TextView) findViewById(R.id.contact_select_dialog_title);
		t.setText(title);

		ListView list = (ListView) findViewById(R.id.contact_select_dialog_list);

		if (itemClickListener != null) {
			list.setOnItemClickListener(itemClickListener);
		}

		ContactSelectAdapter adapter = new ContactSelectAdapter(this,
				getContext(), items, R.layout.viafly_contact_select_list_item);
		list.setAdapter(adapter);
	}
}
