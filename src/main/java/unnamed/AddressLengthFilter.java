package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.viafly.R;
import com.iflytek.viafly.ui.model.view.AddressPanelView;

public class AddressLengthFilter extends InputFilter.LengthFilter {
    final AddressPanelView panel;

    public AddressLengthFilter(AddressPanelView panel2, int max) {
        super(max);
        panel = panel2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        // The tip shows when the current length plus the inserted length exceeds 256, for example
        // 250 + 10. A replaced selection still counts. Trimming is left to LengthFilter's max.
        if ( source.length() > 0 ) {
            int dLen = dest.length(); //取得原文本框长度
            int sLen = source.length(); //输入长度
            if ( sLen + dLen > 256 ) {
                AddressPanelView.showTip(panel, AddressPanelView.getContextOf(panel).getResources().getString(R.string.r_remind_content_limit));
            }
        }

        return super.filter(source, start, end, dest, dstart, dend);
    }
}
