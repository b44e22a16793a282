package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.viafly.surf_internet.ui.SurfAddressView;
import com.iflytek.viafly.ui.model.view.AddressPanelView;

/**
 * Watches an address field: while it is empty the panel shows the speech button, once it holds
 * text the go button.
 */
public class AddressTextWatcher implements TextWatcher {

	private AddressPanelView addressPanelView;

	private SurfAddressView surfAddressView;

	public AddressTextWatcher(AddressPanelView view) {
		addressPanelView = view;
	}

	public AddressTextWatcher(SurfAddressView view) {
		surfAddressView = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean empty = s == null || s.length() == 0;
		if (addressPanelView != null) {
			addressPanelView.setSpeechVisible(empty);
		} else {
			surfAddressView.setSpeechEnable(empty);
		}
	}
}
