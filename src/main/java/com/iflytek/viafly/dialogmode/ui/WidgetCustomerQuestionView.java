/*
 * Layout that shows the user's question text; setQuestionText writes it to the inflated text view,
 * and getQuestionText reads it back.
 */
package com.iflytek.viafly.dialogmode.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;

/**
 * 客户化前端提问内容层
 */
public class WidgetCustomerQuestionView extends LinearLayout {

    /**
     * 提问内容文字
     */
    private TextView questionText;

    /**
     * @param context
     *            上下文环境
     */
    public WidgetCustomerQuestionView(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化本层级显示
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_mode_question_item, this);

        questionText = (TextView) findViewById(R.id.dialog_mode_question_text);
    }

    /**
     * 获取问题
     * @return 提问内容
     */
    public String getQuestionText() {
        // Returns an empty string rather than null when the view or its text is missing.
        return questionText != null && questionText.getText() != null ? questionText.getText().toString() : "";
    }

    /**
     * 设置问题
     * @param question 问题文字
     */
    public void setQuestionText(String question) {
        questionText.setText(question);
    }
}
