/*
 * Browser address bar: an editable URL field with clear, go and speech buttons and a horizontal
 * load progress bar. Button taps are debounced and forwarded to a TextCallback: clear calls
 * onCancel, go calls onText with the field's text, and speech calls onFinish. The text watcher,
 * the editor-action listener and the length filter are separate classes that receive this panel.
 * The static getListener, getContextOf and showTip let code outside the class reach the callback,
 * the context and the toast. setSpeechVisible switches which one of the go and speech buttons is
 * shown.
 */
package com.iflytek.viafly.ui.model.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XEditText;
import com.iflytek.viafly.skin.customView.XImageButton;
import com.iflytek.viafly.skin.customView.XProgressBar;
import com.iflytek.viafly.skin.customView.XTextView;

import unnamed.AddressEditorActionListener;
import unnamed.AddressLengthFilter;
import unnamed.AddressTextWatcher;
import unnamed.AppLogger;
import unnamed.TextCallback;

/**
 * 地址栏布局
 * */
public class AddressPanelView extends LinearLayout implements View.OnClickListener {

    // 上次点击时间
    private long lastClickTime = 0;

    // 上下文引用
    private Context context;

    // 布局文件来自这里
    private View contentView;
    // 应用类型展示
    private XTextView applyTypeView;
    // 地址编辑
    private XEditText urlEdit;
    // 清空按钮
    private XImageButton clearButton;
    // go按钮
    private XImageButton goButton;
    // 语音按钮
    private XImageButton speechButton;
    // 加载进度条
    private XProgressBar progressBar;
    /**
     * 0 while the bar is hidden, otherwise the last value shown, between 1 and 99.
     */
    private int progress;

    // 用于交互，回调
    private TextCallback listener;
    /**
     * One Toast is reused, so a new tip replaces the one on screen instead of queueing behind it.
     */
    private Toast toast;

    /**
     * Both constructors inflate the layout at once, so the views exist as soon as the object does.
     */
    public AddressPanelView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AddressPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 地址栏布局
     * */
    private void initView() {
        AppLogger.log("AddressPanelView", "setView()");

        // Inflated with no parent and added as the only child, so the findViewById calls below
        // search this panel's subtree.
        contentView =
                LayoutInflater.from(context).inflate(R.layout.viafly_browser_address_panel, null);
        addView(contentView);

        applyTypeView = (XTextView) findViewById(R.id.tv_apply_type);
        urlEdit = (XEditText) findViewById(R.id.et_url);
        clearButton = (XImageButton) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        goButton = (XImageButton) findViewById(R.id.btn_go);
        goButton.setOnClickListener(this);
        speechButton = (XImageButton) findViewById(R.id.btn_speech);
        speechButton.setOnClickListener(this);

        // isShown is false while the panel has no parent, so during construction this always takes
        // the first branch: speech shown, go hidden.
        setSpeechVisible(true);

        // 加载进度条
        progressBar = (XProgressBar) findViewById(R.id.progressBarHorizontal);
        // Zero takes the hide branch of setProgress, so the bar starts out invisible.
        setProgress(0);

        // 设置相关监听
        initListeners();
    }

    private void initListeners() {
        AppLogger.log("AddressPanelView", "setListener()");
        urlEdit.addTextChangedListener(new AddressTextWatcher(this));
        // Makes the keyboard offer Go; the editor-action listener receives that action.
        urlEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        urlEdit.setOnEditorActionListener(new AddressEditorActionListener(this));
        setMaxLength();
    }

    /**
     * 设置地址栏最大长度<br>
     * */
    private void setMaxLength() {
        AppLogger.log("AddressPanelView", "----------->> setAddressMaxLength()");
        InputFilter[] infs = new InputFilter[1];
        // Replaces any filters from the layout with this single one, given this panel and a limit
        // of 256.
        infs[0] = new AddressLengthFilter(this, 256);
        urlEdit.setFilters(infs);
    }

    /**
     * 获取地址栏编辑内容<br>
     * */
    public String getUrlText() {
        return urlEdit.getText().toString();
    }

    /**
     * 设置加载进度条
     * */
    public void setProgress(final int p) {
        // Only values from 1 to 99 show the bar. 0, 100 and anything outside that range hide it
        // and reset it to 0, so setProgress(100) hides the bar and setProgress(50) shows it at 50.
        if (p > 0 && p < 100) {
            progress = p;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(p);
        } else {
            progress = 0;
            progressBar.setProgress(0);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置语音搜索按钮与go按钮的切换
     * */
    public void setSpeechVisible(boolean visible) {
        // The isShown checks make a repeated call with the same value do nothing.
        if (visible && !speechButton.isShown()) {
            // 显示语音搜索按钮，隐藏go按钮
            goButton.setVisibility(View.GONE);
            speechButton.setVisibility(View.VISIBLE);
            AppLogger.log("AddressPanelView", "set speech button visible success!");

        } else if (!visible && speechButton.isShown()) { // 显示go按钮，隐藏语音搜索按钮
            speechButton.setVisibility(View.GONE);
            goButton.setVisibility(View.VISIBLE);
            AppLogger.log("AddressPanelView", "set go button visible success!");
        }
    }

    /**
     * Returns null until setListener has been called.
     */
    public static TextCallback getListener(AddressPanelView addressPanelView) {
        return addressPanelView.listener;
    }

    public void setListener(TextCallback listener) {
        this.listener = listener;
    }

    public static Context getContextOf(AddressPanelView addressPanelView) {
        return addressPanelView.context;
    }

    /**
     * 显示tip
     * */
    public static void showTip(AddressPanelView ins, String tip) {
        ins.showToast(tip);
    }

    /**
     * 显示Toast提示文本<br>
     * */
    private void showToast(String tip) {
        AppLogger.log("AddressPanelView", "showToastTip()");
        // The first call creates the toast; later calls cancel the one on screen and reuse it with
        // the new text.
        if (null == toast) {
            toast = Toast.makeText(context, tip, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast.setText(tip);
        }
        toast.show();
    }

    @Override
    public void onClick(View v) {
        AppLogger.log("AddressPanelView", "-------------------->>> onClick()");

        // 连续点击屏蔽
        if (System.currentTimeMillis() - lastClickTime < 500) {
            AppLogger.log("AddressPanelView", "-------------------->> Click too much!");
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }

        // The timer is updated even when no callback is set, so a tap before setListener still
        // blocks the next 500 ms.
        if (listener == null) {
            AppLogger.log("AddressPanelView", "-------------------->>> mAddressPanelOnClickListener=null -> return");
            return;
        }

        switch (v.getId()) {
        // 清空按钮
        case R.id.btn_clear:
            listener.onCancel();
            break;
        // go按钮
        case R.id.btn_go:
            listener.onText(getUrlText());
            break;
        // 语音按钮
        case R.id.btn_speech:
            listener.onFinish();
            break;
        default:
            break;
        }
    }

}
