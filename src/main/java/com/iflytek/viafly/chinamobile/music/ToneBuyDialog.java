/*
 * Asks the user to open the ringtone service in a dialog with two visible buttons, cancel and
 * open. Only the open button sets RESULT_OK. Every click finishes the dialog, so cancel leaves the
 * activity's default result.
 */
package com.iflytek.viafly.chinamobile.music;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.BaseDialog;

import unnamed.AndroidUtils;
import unnamed.AppLogger;

public final class ToneBuyDialog extends BaseDialog {
    private TextView contentView;

    @Override
    protected void initViews() {
        dialogView.getTitleView().setText("开通彩铃");
        contentView = new XTextView(this);
        // 20 dp is converted to pixels for the left and right padding.
        int padding = AndroidUtils.dpToPx(this, 20.0f);
        contentView.setPadding(padding, 0, padding, 0);
        contentView.setText("需要先开通彩铃业务,每月仅需5元.确定将为您开通彩铃业务.");
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        dialogView.getContentLayout().addView(contentView);
        //隐藏第一个按钮
        dialogView.getFirstButton().setVisibility(View.GONE);
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        //文字第二个按钮
        dialogView.getSecondButton().setText("取消");
        //文字第三个按钮
        dialogView.getThirdButton().setText("开通");
    }

    @Override
    protected void initData() {
        // 第二个按钮
        dialogView.getSecondButton().setOnClickListener(this);
        // 第三个按钮
        dialogView.getThirdButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppLogger.d("Via_ToneBuyDialog", "-------->> onClick()");
        if (v == dialogView.getSecondButton()) {

        }
        if (v == dialogView.getThirdButton()) {
            this.setResult(RESULT_OK, null);
        }
        // Finishing after any click closes the dialog for either button.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.d("Via_ToneBuyDialog", "------------->> onCreate()");
        super.onCreate(savedInstanceState);
    }
}
