/*
 * Provides the browser's address bar: a text field with clear, go and speech buttons whose clicks
 * go to an AddressPanelListener supplied through setListener. The right-hand button is either
 * speech or go, switched by setSpeechEnable. The text watcher, editor-action listener and length
 * filter are built with this view, and the static getListenerOf, showToastTipOf and getContextOf
 * give outside code holding the view access to its private listener, toast and context. A progress
 * bar is shown only for progress strictly between 0 and 100. Clicks that come less than 500 ms
 * after the last accepted click are dropped.
 */
package com.iflytek.viafly.surf_internet.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XEditText;
import com.iflytek.viafly.skin.customView.XImageButton;
import com.iflytek.viafly.skin.customView.XProgressBar;
import com.iflytek.viafly.skin.customView.XTextView;

import unnamed.AddressEditorActionListener;
import unnamed.AddressLengthFilter;
import unnamed.AddressPanelListener;
import unnamed.AddressTextWatcher;
import unnamed.AppLogger;

public class SurfAddressView extends LinearLayout implements View.OnClickListener {

    private final static String logTag = "SurfAddressView";

    private XTextView applyTypeView;

    private XEditText urlEdit;

    private XImageButton clearButton;

    private XImageButton goButton;

    private XImageButton speechButton;
    private XProgressBar progressBar;

    /**
     * One Toast is reused, so a new tip replaces the previous one instead of queueing behind it.
     */
    private Toast toast;

    private Context context;

    private View rootView;

    /**
     * Time in milliseconds of the last accepted click, shared by all three buttons.
     */
    private long lastClickTime = 0;

    /**
     * May be null, in which case every button click is ignored.
     */
    private AddressPanelListener listener;

    public SurfAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SurfAddressView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public static AddressPanelListener getListenerOf(SurfAddressView view) {
        return view.listener;
    }

    public static void showToastTipOf(SurfAddressView view, String message) {
        view.showToastTip(message);
    }

    public static Context getContextOf(SurfAddressView view) {
        return view.context;
    }

    /**
     * Order matters: the child views must be looked up before setSpeechEnable and setProgressBar
     * use them, and initListener needs urlEdit. findViewById finds them because rootView has
     * already been added as a child.
     */
    private void initView() {
        AppLogger.d(logTag, "setView()");

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with a null parent means the layout_* attributes on the layout's root element
        // are not applied.
        rootView = inflater.inflate(R.layout.si_address_panel, null);
        addView(rootView);
        applyTypeView = (XTextView) findViewById(R.id.tv_apply_type);
        urlEdit = (XEditText) findViewById(R.id.et_url);
        clearButton = (XImageButton) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        goButton = (XImageButton) findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);
        speechButton = (XImageButton) findViewById(R.id.btn_speech);
        speechButton.setOnClickListener(this);
        // This call makes the speech button visible and hides go.
        setSpeechEnable(true);
        progressBar = (XProgressBar) findViewById(R.id.progressBarHorizontal);
        setProgressBar(0);
        initListener();
    }

    private void showToastTip(String message) {
        AppLogger.d(logTag, "showToastTip()");
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast.setText(message);
        }
        toast.show();
    }

    private void initListener() {
        AppLogger.d(logTag, "setListener()");

        TextWatcher mUrlEditWatcher = new AddressTextWatcher(this);
        urlEdit.addTextChangedListener(mUrlEditWatcher);

        // 回车键设为“前往”
        urlEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        urlEdit.setOnEditorActionListener(new AddressEditorActionListener(this));

        setAddressMaxLength();
    }

    private void setAddressMaxLength() {
        AppLogger.d(logTag, "----------->> setAddressMaxLength()");
        InputFilter[] filters = new InputFilter[1];
        // 256 is passed to the length filter; setFilters replaces any filters already set on the
        // field, including ones from the layout XML.
        filters[0] = new AddressLengthFilter(this, 256);
        urlEdit.setFilters(filters);
    }

    public String getAddressContent() {
        AppLogger.d(logTag, "getAddressContent()");

        // Returns the raw text, untrimmed and possibly empty.
        return this.urlEdit.getText().toString();
    }

    // 更新进度条
    public void setProgressBar(int newProgress) {
        AppLogger.d(logTag, "setProgressBar()|newProgress=" + newProgress);
        // Both 0 and 100 reset and hide the bar. For example, 45 shows it at 45, and a later 100
        // hides it at 0.
        if (newProgress == 0 || newProgress == 100) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    public void setListener(AddressPanelListener listener) {
        this.listener = listener;
    }


    /**
     * 设置输入框中的文字并清除焦点，以显示语音button.<br>
     *
     * @param content
     */
    public void setAddressContent(String content) {
        AppLogger.d(logTag, "setAddressContent()|content" + content);
        // A null value leaves the field unchanged; setText also triggers the text watcher
        // registered in initListener.
        if (content != null) {
            urlEdit.setText(content);
            urlEdit.clearFocus();
            setSpeechEnable(true);
            AppLogger.d(logTag, "setAddressContent()|setSpeechShow(true)");
        }
    }

    /**
     * true shows speech and hides go, false does the opposite, so exactly one of the two is
     * visible.
     */
    public void setSpeechEnable(boolean bEnable) {
        // 设置是否有内容决定右边按钮显示speech还是go
        if (bEnable) {
            AppLogger.d(logTag, "setSpeechEnable()|set speech button visible");
            goButton.setVisibility(View.GONE);
            speechButton.setVisibility(View.VISIBLE);
        } else {
            AppLogger.d(logTag, "setSpeechEnable()|set  button visible");
            speechButton.setVisibility(View.GONE);
            goButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the live field, so callers can change its text, filters or listeners directly.
     */
    public EditText getEditText() {
        return urlEdit;
    }

    public void setApply(String str) {
        AppLogger.d(logTag, "setApply()|apply=" + str);
        // Null keeps the current label.
        if (str != null) {
            applyTypeView.setText(str);
        }
    }

    /**
     * 统一处理各按键的点击事件。<br>
     *
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        AppLogger.d(logTag, "-------------------->>> onClick()");

        // Rejected clicks do not move lastClickTime. Clicks at 1000, 1300 and 1600 ms: 1300 is
        // dropped (300 < 500) and 1600 is accepted (600 since 1000). The timestamp is updated even
        // when no listener is set.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500L) {
            AppLogger.d(logTag, "-------------------->> Click too much!");
            return;
        } else {
            lastClickTime = now;
        }

        if (listener == null) {
            AppLogger.d(logTag, "-------------------->>> mAddressPanelOnClickListener=null -> return");
            return;
        }

        switch (v.getId()) {
            case R.id.btn_clear:
                listener.onClearClick();
                break;
            case R.id.btn_go:
                // Passes the current text unchecked; validation is up to the listener.
                listener.onGoClick(getAddressContent());
                break;
            case R.id.btn_speech:
                listener.onSpeechClick();
                break;
            default:
                break;
        }
    }
}
