/*
 * Reusable dialog frame: it inflates the viafly_dlg layout into itself and keeps references to its
 * title bar, titles, exit button, body, foot bars and buttons. The constructor calls initView, and
 * subclasses override initView, call super first and then add their own content to the fields it
 * filled. Some getters return parts under their layout names, and others return the same fields
 * under role names.
 */
package com.iflytek.viafly.ui.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XButton;

import unnamed.AppLogger;

/**
 * 对话框区域<br>
 * 
 * 布局文件：viafly_dlg
 * */
public class DialogView extends LinearLayout {

    /**
     * Set before initView runs, so an override of initView can inflate with it.
     */
    protected Context context;

    // 主题管理器
    protected ThemeManager themeManager = ThemeManager.getInstance();

    /**
     * All the view fields below are assigned in initView and are null until it runs.
     */
    protected LinearLayout titleBar;
    protected TextView mainTitle;
    protected TextView secondaryTitle;
    protected Button exitButton;
    protected LinearLayout bodyLayout;
    protected LinearLayout footBar;

    protected XButton leftButton;
    protected Button middleButton;
    protected XButton rightButton;

    protected Button singleCancelButton;

    protected LinearLayout footLevel2Bar;

    // 对话框布局
    protected LinearLayout dialogLayout;

    /**
     * create a view object
     * 
     * @param context
     *            the context
     * */
    public DialogView(Context context) {
        // Delegates with null attributes, so initView has already run when the log line below
        // executes.
        this(context, null);
        AppLogger.log("DialogView", "-------------->> DialogView()");
    }

    /**
     * create a view object,with attributions
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attributions
     * */
    public DialogView(Context context, AttributeSet attrs) {
        // Because initView is called here, a subclass override runs before that subclass's field
        // initializers, and any field it sets must have no initializer or it is reset afterwards.
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 加载对话框布局并获取各控件，子类可重写
     * */
    protected void initView() {
        AppLogger.log("DialogView", "-------------->> initView()");

        // Requests a wrap-content size and centres the children.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        // Inflating with this view as the root attaches the layout and returns this view, so
        // dlgMain is this object and the lookups search the inflated children.
        LinearLayout dlgMain = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.viafly_dlg, this);
        titleBar = (LinearLayout) dlgMain.findViewById(R.id.dlg_title_bar);
        mainTitle = (TextView) dlgMain.findViewById(R.id.dlg_main_title);
        secondaryTitle = (TextView) dlgMain.findViewById(R.id.dlg_secondry_title);
        exitButton = (Button) dlgMain.findViewById(R.id.dlg_exit_btn);
        bodyLayout = (LinearLayout) dlgMain.findViewById(R.id.dlg_body);
        footBar = (LinearLayout) dlgMain.findViewById(R.id.dlg_foot_bar);
        singleCancelButton = (Button) dlgMain.findViewById(R.id.dlg_foot_bar_single_cancel_btn);

        footLevel2Bar = (LinearLayout) dlgMain.findViewById(R.id.dlg_foot_bar_level2);
        leftButton = (XButton) dlgMain.findViewById(R.id.dlg_foot_bar_left_btn);

        middleButton = (Button) dlgMain.findViewById(R.id.dlg_foot_bar_middle_btn);
        rightButton = (XButton) dlgMain.findViewById(R.id.dlg_foot_bar_right_btn);

        // The same object is returned by getDialogLayout and getClickArea.
        dialogLayout = (LinearLayout) dlgMain.findViewById(R.id.dlg_layout);

    }

    public LinearLayout getTitleBar() {
        return titleBar;
    }

    public TextView getMainTitle() {
        return mainTitle;
    }

    public LinearLayout getBodyLayout() {
        return bodyLayout;
    }

    public LinearLayout getFootBar() {
        return footBar;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public Button getSingleCancelButton() {
        return singleCancelButton;
    }

    public LinearLayout getFootLevel2Bar() {
        return footLevel2Bar;
    }

    public LinearLayout getDialogLayout() {
        return dialogLayout;
    }

    /*
     * The same parts under the names that the other dialogs use: the left button is the
     * positive one, the right button the negative one.
     */

    public TextView getTitleView() {
        return mainTitle;
    }

    public LinearLayout getTitleLayout() {
        return titleBar;
    }

    public LinearLayout getContentLayout() {
        return bodyLayout;
    }

    /**
     * getButtonLayout and getBottomView both return footBar.
     */
    public LinearLayout getButtonLayout() {
        return footBar;
    }

    public LinearLayout getBottomView() {
        return footBar;
    }

    public LinearLayout getDoubleButtonLayout() {
        return footLevel2Bar;
    }

    /**
     * Returns singleCancelButton itself as a View, the same object that getSingleButton returns.
     */
    public View getSingleButtonLayout() {
        return singleCancelButton;
    }

    public Button getSingleButton() {
        return singleCancelButton;
    }

    public Button getPositiveButton() {
        return leftButton;
    }

    public Button getConfirmButton() {
        return leftButton;
    }

    public Button getOkButton() {
        return leftButton;
    }

    /**
     * In the first, second and third naming, first is the left button, second the middle button
     * and third the right button.
     */
    public Button getFirstButton() {
        return leftButton;
    }

    public Button getNegativeButton() {
        return rightButton;
    }

    public Button getCancelButton() {
        return rightButton;
    }

    public Button getThirdButton() {
        return rightButton;
    }

    public Button getMiddleButton() {
        return middleButton;
    }

    public Button getSecondButton() {
        return middleButton;
    }

    public LinearLayout getClickArea() {
        return dialogLayout;
    }
}
