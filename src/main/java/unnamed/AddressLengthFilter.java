/*
 * Length filter for an address field that shows a limit tip on the owning view, a SurfAddressView
 * if set and otherwise an AddressPanelView. The actual trimming is left to the standard
 * LengthFilter with the max passed to the constructor.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.viafly.R;
import com.iflytek.viafly.surf_internet.ui.SurfAddressView;
import com.iflytek.viafly.ui.model.view.AddressPanelView;

public class AddressLengthFilter extends InputFilter.LengthFilter {
    final AddressPanelView panel;

    /** Set instead of panel when the field belongs to a SurfAddressView. */
    SurfAddressView surfPanel;

    public AddressLengthFilter(AddressPanelView panel, int max) {
        super(max);
        this.panel = panel;
    }

    public AddressLengthFilter(SurfAddressView view, int max) {
        super(max);
        panel = null;
        surfPanel = view;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        if ( source.length() > 0 ) {
            int dLen = dest.length(); //取得原文本框长度
            int sLen = source.length(); //输入长度
            // The tip threshold is fixed at 256 and counts the whole existing text plus the
            // insertion, not the replaced range. For example, 250 existing characters plus 10
            // pasted gives 260, so the tip shows.
            if ( sLen + dLen > 256 ) {
                if (surfPanel != null) {
                    SurfAddressView.showToastTipOf(surfPanel, SurfAddressView.getContextOf(surfPanel).getResources().getString(R.string.r_remind_content_limit));
                } else {
                    AddressPanelView.showTip(panel, AddressPanelView.getContextOf(panel).getResources().getString(R.string.r_remind_content_limit));
                }
            }
        }

        // Runs whether or not the tip was shown, so input is trimmed to the constructor's max
        // either way.
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
