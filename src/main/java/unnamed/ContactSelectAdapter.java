/*
 * Renders each contact row of the selection dialog. It splits the item's key values into a
 * location and a number, bolds a marked stretch of the number and tints the whole number with a
 * theme color. A parse error is printed, and the row keeps whatever was set before the error.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.skin.ThemeManager;

import java.util.List;

class ContactSelectAdapter extends ItemListAdapter {

	final ContactSelectDialog dialog;

	protected ContactSelectAdapter(ContactSelectDialog dialog,
			Context context, List items, int itemId) {
		super(context, items, itemId);
		this.dialog = dialog;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItem item = (ContactItem) getItem(position);
		String location = null;
		SpannableString sStrSpanR = null;

		try {
			// format: location`number parts joined by '^', bold range marked by '&'
			String keyvalues = item.getKeyValues(); 
			String[] key = keyvalues.split("`");
			location = key[0];
			// With two '^' parts the '&' offsets come from the second part and are moved past the
			// first part and its separator; otherwise they come from the only part.
			String[] listNumber = key[1].split("\\^");
			String strNumber = key[1].replace("^", " ");
			String str = listNumber.length == 2 ? listNumber[1] : listNumber[0];
			// Example: "Home`138^12&34&5" gives strNumber "138 12&34&5", str "12&34&5" and offset
			// 4, so a = 6 and b = 9.
			int offset = listNumber.length == 2 ? listNumber[0].length() + 1 : 0;
			int a = offset + str.indexOf('&');
			int b = offset + str.lastIndexOf('&');
			// With no '&' both indexes equal offset - 1, and with one '&' they are equal, so no
			// bold span is set; in the one-'&' case the '&' stays in the text. In the example the
			// text becomes "138 12 34 5" and characters 6 to 9, " 34", are bold.
			if (a != b) {
				strNumber = strNumber.replace("&", " ");
				strNumber = strNumber.trim();
				sStrSpanR = new SpannableString(strNumber);
				sStrSpanR.setSpan(new StyleSpan(Typeface.BOLD), a, b, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				sStrSpanR = new SpannableString(strNumber);
			}
			int lenStrR = sStrSpanR.length();
			int colorfulltext = ThemeManager.getInstance().loadColor("contact_select_dialog_title_text", 0);
			sStrSpanR.setSpan(new ForegroundColorSpan(colorfulltext), 0, lenStrR, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		View view = getConvertView(null);
		TextView v = (TextView) view
				.findViewById(R.id.contact_select_list_item_location);
		TextView v_number = (TextView)view.findViewById(R.id.contact_select_list_item_number);
		// A null or empty location hides the location view instead of showing blank text.
		if (location != null && !"".equals(location)) {
			v.setText(location);
		} else {
			v.setVisibility(View.GONE);
		}
		v_number.setText(sStrSpanR);

		return view;
	}

}
