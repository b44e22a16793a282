/*
 * Handles the keyboard Go action of an address field by passing the field's current text to the
 * owning view's listener. It holds one of two owners: a SurfAddressView, which is used whenever it
 * is set, or else an AddressPanelView.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.iflytek.viafly.surf_internet.ui.SurfAddressView;
import com.iflytek.viafly.ui.model.view.AddressPanelView;

public class AddressEditorActionListener implements TextView.OnEditorActionListener {
    final AddressPanelView panel;

    /** Set instead of panel when the field belongs to a SurfAddressView. */
    SurfAddressView surfPanel;

    public AddressEditorActionListener(AddressPanelView panel) {
        this.panel = panel;
    }

    public AddressEditorActionListener(SurfAddressView view) {
        panel = null;
        surfPanel = view;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, KeyEvent event) {
        // Only the Go action triggers a callback, but true is returned for every action, so this
        // listener consumes all editor actions, including Done or Next.
        if ( actionId == EditorInfo.IME_ACTION_GO ) {
            if (surfPanel != null) {
                // The surf view's listener may be absent, in which case Go is consumed and nothing
                // else happens.
                if (SurfAddressView.getListenerOf(surfPanel) != null) {
                    SurfAddressView.getListenerOf(surfPanel).onGoClick(surfPanel.getAddressContent());
                }
            } else {
                AddressPanelView.getListener(panel).onText(panel.getUrlText());
            }
        }
        return true;
    }
}
