/*
 * Shows a progress dialog with no title and a transparent window background, built from a
 * caller-given layout, and closes it on its own after a timeout. show() posts a delayed message 0
 * to a handler, and when it fires the dialog is dismissed and the OnTimeoutListener is told.
 * dismiss() removes any pending message 0, so a dialog closed before the delay ends never reports
 * a timeout. The timeout is in seconds: 0 becomes the 30-second default and a negative value turns
 * the timer off.
 */
package com.iflytek.womusicplugin.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

/***
 * log:<br/>
 *  1,提供超时时间设置，默认超时时间为30秒，超时后调用{@link OnTimeoutListener#onTimeout()}<br/>
 *    onTimeout()由对话框使用者实现，处理超时后的逻辑<br/>
 *    
 */
public class CustomProgressDialog extends Dialog{

    /**
     * Built with no Looper, so it runs on the thread that creates the dialog; message 0 is the
     * only case handled, and it closes the dialog before calling the listener.
     */
    private Handler mTimeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 0:
                dismiss();
              if(mListener != null){
                  mListener.onTimeout();
              }
              break;  
            }
        }
    };
    
    private OnTimeoutListener mListener;
    
    public static final int DEFAULT_TIMEOUT_TIME = 30;
    private ColorDrawable mBackGround;
    private int mLayoutId = -1;
    /**
     * Seconds, not milliseconds; read only in show().
     */
    private int mTimeoutTime = DEFAULT_TIMEOUT_TIME;
    
    public CustomProgressDialog(Context context,int layoutId,int timeout){
        super(context);
        mLayoutId = layoutId;
        mTimeoutTime = timeout;
    }    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mLayoutId);
        
        if(mBackGround == null){
            mBackGround = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        }
        getWindow().setBackgroundDrawable(mBackGround);
    }
    
    public void setTimeoutListener(OnTimeoutListener l){
        mListener = l;
    }
    
    @Override
    public void show() {
        super.show();
        // Example: a timeout of 0 becomes 30 here, so the message is posted with a 30000 ms delay;
        // -1 posts nothing and the dialog stays until dismissed.
        if(mTimeoutTime == 0){
            mTimeoutTime = DEFAULT_TIMEOUT_TIME;
        }
        if(mTimeoutTime > 0){
            mTimeoutHandler.sendEmptyMessageDelayed(0, mTimeoutTime*1000);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the pending timeout so a later message cannot dismiss the dialog again or fire
        // onTimeout.
        mTimeoutHandler.removeMessages(0);
    }



    /**
     * 超时监听
     */
    public interface OnTimeoutListener{
        public void onTimeout();
    }
}
