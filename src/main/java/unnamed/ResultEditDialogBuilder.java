/*
 * Collects the text, hint, buttons, max length and input type through chained setters and builds a
 * ResultEditDialog from them. create inflates the layout and fills the edit field. It attaches a
 * LengthLimitWatcher tied to the right button and sets up either two buttons or a single one. The
 * watcher and button handlers it creates keep a reference to this builder and read text and the
 * listener fields when they fire. The builder therefore stays shared state for as long as the
 * dialog lives.
 */
package unnamed;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.viafly.R;

public class ResultEditDialogBuilder {
    
    Context context;
    
    CharSequence text; // 文本
    private CharSequence hint;
    
    private CharSequence leftText;
    private CharSequence rightText;
    
    /**
     * These listener fields are read at click time by the button handlers, not copied when the
     * dialog is created.
     */
    ResultEditClickListener leftListener;
    ResultEditClickListener rightListener;
    ResultEditClickListener singleListener;
    
    int maxLength = 30; // 默认最大可输入30个字符
    
    public ResultEditDialogBuilder(Context context) {
        super();
        this.context = context;
    }
    
    public ResultEditDialogBuilder setLeftButton(int resId, ResultEditClickListener listener) {
        this.leftText = context.getText(resId);
        this.leftListener = listener;
        return this;
    }

    public ResultEditDialogBuilder setRightButton(int resId, ResultEditClickListener listener) {
        this.rightText = context.getText(resId);
        this.rightListener = listener;
        return this;
    }
    
    public ResultEditDialogBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }
    
    public ResultEditDialogBuilder setHint(CharSequence hint) {
        this.hint = hint;
        return this;
    }
    
    /**
     * 设置文本长度限制
     */
    public ResultEditDialogBuilder setMaxLength(int maxLength) {
        // Zero or negative values are ignored and keep the previous limit, which is 30 by default.
        if(maxLength > 0)
            this.maxLength = maxLength;
        return this;
    }
    
    /**
     * TYPE_NULL means the input type was never set; create then leaves the field's input type as
     * the layout defines it.
     */
    private int inputType = InputType.TYPE_NULL;
    public ResultEditDialogBuilder setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }
    
    private void bindLeftButton(final Button leftButton, final ResultEditDialog dialog) {
        // create calls this only when both texts are set, so from there the hidden branch is not
        // reached.
        if (this.leftText != null) {
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new LeftButtonClickListener(this, dialog));
        }else {
            //不显示左button
            leftButton.setVisibility(View.GONE);
        }
    }

    private void bindRightButton(final Button rightButton, final ResultEditDialog dialog) {
        if (this.rightText != null) {
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new RightButtonClickListener(this, dialog));
            
        } else {
            //不显示右button
            rightButton.setVisibility(View.GONE);
        }
    }
    
    public ResultEditDialog show() {
        ResultEditDialog dialog = create();
        dialog.show();
        return dialog;
    }
    
    @SuppressWarnings("deprecation")
    public ResultEditDialog create() {
        final ResultEditDialog dialog = new ResultEditDialog(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.viafly_dlg_result_edit, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        final Button singleBtn = (Button)layout.findViewById(R.id.dlg_result_edit_single_cancel_btn);
        final View footBar = layout.findViewById(R.id.dlg_result_edit_foot_bar_level2);
        footBar.setVisibility(View.VISIBLE);
        
        final Button leftBtn = (Button)layout.findViewById(R.id.dlg_result_edit_left_btn);
        final Button rightBtn = (Button)layout.findViewById(R.id.dlg_result_edit_right_btn);
        EditText editText = (EditText)layout.findViewById(R.id.dlg_result_edit);
        editText.requestFocus();
        
        editText.setHint(hint != null ? hint : "");
        // Null or empty text leaves the field blank. Otherwise the cursor goes to the end, so
        // "abc" gives selection 3.
        if (!(text == null || "".equals(text))) {
            editText.setText(text);
            int len = text.length();
            editText.setSelection(len, len);
        }
        if (inputType != InputType.TYPE_NULL) 
            editText.setInputType(inputType);
        // The watcher is added after the initial text is set, so that text is not checked against
        // maxLength until the next edit.
        editText.addTextChangedListener(new LengthLimitWatcher(this, rightBtn, editText));
        if(this.leftText != null && this.rightText != null) {
            bindLeftButton(leftBtn, dialog);
            bindRightButton(rightBtn, dialog);
            singleBtn.setVisibility(View.GONE);
        }else {
            // When only one text is set, a single button takes that text and its listener, with
            // the left one chosen first. When neither is set, no button is bound.
            CharSequence singleBtnText = null;
            if(leftText != null) {
                singleBtnText = leftText;
                singleListener = leftListener;
            }else if(this.rightText != null) {
                singleBtnText = rightText;
                singleListener = rightListener;
            }
            if(singleBtnText != null) {
                //单按钮
                singleBtn.setVisibility(View.VISIBLE);
                singleBtn.setText(singleBtnText);
                singleBtn.setOnClickListener(new SingleButtonClickListener(this, dialog));
            }
        }
        
        dialog.setContentView(layout);
        
        return dialog;
    }
}
