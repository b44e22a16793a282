package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.iflytek.viafly.ui.model.view.AddressPanelView;

public class AddressEditorActionListener implements TextView.OnEditorActionListener {
    final AddressPanelView panel;

    public AddressEditorActionListener(AddressPanelView panel2) {
        panel = panel2;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, KeyEvent event) {
        // Only the Go action submits the URL text. Returning true consumes every action, so other
        // actions do nothing.
        if ( actionId == EditorInfo.IME_ACTION_GO ) {
            AddressPanelView.getListener(panel).onText(panel.getUrlText());
        }
        return true;
    }
}
