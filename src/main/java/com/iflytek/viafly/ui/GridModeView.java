/*
 * A ScrollView that inflates home_grid into itself and hands out its speech mode button and
 * layout, its mode switch button and its MyGridView grid, so other code can wire them up. Once a
 * GestureDetector is set through setGestureDetector, each touch event goes both to the detector
 * and to the normal ScrollView handling, so gestures and scrolling see the same stream. With no
 * detector set, the view acts as a plain ScrollView.
 */
package com.iflytek.viafly.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;

import unnamed.AppLogger;

public class GridModeView extends ScrollView {

    private final String logTag = "GridModeView";

    private XImageView speechModeButton;
    
    private LinearLayout speechModeLayout;
    
    private GestureDetector gestureDetector;
    
    private ImageButton modeSwitchButton;
    
    private MyGridView gridView;

    public GridModeView(Context context) {
        super(context);
        initView(context);
    }

    public GridModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        AppLogger.d(logTag, "-------->>initView()");
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // 加载布局文件
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // With this as root, the layout is attached as a child and inflate returns this view
        // itself, so the lookups below search this view. A ScrollView accepts only one direct
        // child, so home_grid needs a single root.
        View gridViewLayout = layoutInflater.inflate(R.layout.home_grid, this);

        speechModeButton = (XImageView) gridViewLayout.findViewById(R.id.main_title_bar_speechmode_button);
        speechModeLayout = (LinearLayout)gridViewLayout.findViewById(R.id.speech_mode_layout);
        // Searches this view directly, which finds the same tree as gridViewLayout.
        modeSwitchButton = (ImageButton) findViewById(R.id.main_title_bar_mode_switch);
        // 获取布局组件
        gridView = (MyGridView) gridViewLayout.findViewById(R.id.main_gridview);
        
    }

    public LinearLayout getSpeechModeLayout(){
        return speechModeLayout;
    }
    
    public void setGestureDetector(GestureDetector detect){
        gestureDetector = detect;
    }
    
    public XImageView getSpeechModeButton() {
        return speechModeButton;
    }
    
    public ImageButton getModeSwitchButton() {
        return modeSwitchButton;
    }
    
    public MyGridView getGridView(){
        return gridView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        // The detector sees the event before the children do. The result is forced to true so this
        // view keeps receiving the whole gesture even when neither the children nor the scroll
        // handling consume it.
        if(gestureDetector != null){
            gestureDetector.onTouchEvent(event);
            // also let the super class dispatch the event
            super.dispatchTouchEvent(event);
            result = true;
        } else {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Scrolling still runs through super, but its return value is dropped; the detector's
        // answer becomes this method's result.
        if(gestureDetector != null){
            // 父类的操作，用于响应滑动操作
            super.onTouchEvent(event);
            // 下面处理gestureDetector的消息
            result = gestureDetector.onTouchEvent(event);
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
