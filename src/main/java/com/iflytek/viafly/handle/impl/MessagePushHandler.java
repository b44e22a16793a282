/*
 * Shows a pushed notice item as a message-push answer view, speaking its filtered prompt or
 * showing the view directly. If the item has no local picture URL, a picture load is scheduled on
 * the context's normal handler 5000 ms later. run starts PushUtil.loadPic with this object as
 * callback, and a pool thread polls a volatile flag once a second for 8 seconds. If the load has
 * not finished by then, onError is posted back to the handler. onResult and onError set the flag
 * and call the page's reloadMessagePushPic in JavaScript with a status and either the file path or
 * a fixed escaped text.
 */
package com.iflytek.viafly.handle.impl;

import android.os.Handler;

import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.interfaces.TipHandler;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.NoticePicCallback;
import unnamed.PlayCallback;
import unnamed.PushUtil;
import unnamed.ResultDisplayController;
import unnamed.ThreadPool;

/**
 * 消息推送处理器 
 * 在加载图片前，用户看到的是一个空的MessagePushView,在图片加载完成之后，
 * 原来空的MessagePushView上则显示图片
 */
public class MessagePushHandler extends ResultHandler implements TipHandler, Runnable, NoticePicCallback{
    private static final String TAG = "MessagePushHandler";
    private static final int STATUS_OK = 0;
    private static final int STATUS_KO = 2;
    
    /**
     * handle sets this and run reads it when the delayed load fires, so a second handle call
     * before the delay passes changes which item gets loaded.
     */
    private NoticeItem mNoticeItem;

    private PlayCallback mTtsListener;
    /**
     * The load callbacks and run write it, and the watchdog thread reads it; volatile makes the
     * writes visible to the pool thread.
     */
    volatile boolean isDownLoadFinished;
    /**
     * The normal handler from the context; it runs the delayed run calls and the watchdog's error
     * post.
     */
    Handler mHandler;
    
    public MessagePushHandler(DialogModeHandlerContext context){
        mTtsListener = context.getTtsListener();
        mHandlerHelper = new ResultDisplayController(context, this);
        mHandler = context.getNormalHandler();
    }

    /**
     * Any path without the file: prefix, such as a bare /a/b.png, counts as a failed load in
     * onResult.
     */
    private boolean isLocalFile(String str) {
        return str.startsWith("file:");
    }

    public boolean handle(NoticeItem noticeItem, boolean needTTS) {
        AppLogger.logD(TAG,
                "----------------->> handle()");
        if(noticeItem != null){
            mNoticeItem = noticeItem;
            // A load is scheduled only when the local URL is missing; an item that already has one
            // is shown as it is.
            if (mNoticeItem.getLocalPicUrl() == null) {
                reloadPic(5000);
            }
            
            // Casting null selects the FilterResult overload; the view takes its content from the
            // notice item set below.
            mAnswerView = 
                    mHandlerHelper.createAnswerView((FilterResult) null);
            
            //消息推送页面插入的是携带数据的页面而不是单纯的一段文本
            mAnswerView.setType(WidgetViaFlyAnswerView.Type.MSG_PUSH);
            
            mAnswerView.setNoticeItem(noticeItem);
            
            if(AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_FUNCTION_LIST")){
                mAnswerView.setWelcomeListFlag(true);
            }
            mAnswerView.setLanguageMode(AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2"));
            if(needTTS){
            	// Keeps only ASCII letters, digits and characters in the escaped range before
            	// speaking, e.g. "Hi, there 2!" becomes "Hithere2"; the view still holds the full
            	// item.
            	String filterWelcomeStr = noticeItem.getPrompt().replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", "");
            	AppLogger.logI(TAG, "filterWelcomeStr is "+filterWelcomeStr);
                mHandlerHelper.showWelcomeComponent(
                        mAnswerView, filterWelcomeStr, mTtsListener, 500,
                        20000);
            }else {
                mHandlerHelper.showComponentDelayed(mAnswerView, 0);
            }
        }
        
        return true;
    }

    @Override
    public boolean handle(Object handleObj, boolean needTTS) {
        
        return handle((NoticeItem) handleObj, needTTS);
    }

    @Override
    public void onError(String uri, int reason) { 
        // The flag is set first, so a watchdog still polling stops at its next check.
        isDownLoadFinished = true;
        AppLogger.logD(TAG, "----------->>>onError()");
        ((WidgetContainerForMMP) mHandlerHelper.getWidgetContainer())
                .loadJavaScript("messagePushView.reloadMessagePushPic("
                        + STATUS_KO + ",'" + "\u52a0\u8f7d\u5931\u8d25" + "')");
    }

    @Override
    public void onResult(String uri, String filepath) { 
        String filePointer = "\u52a0\u8f7d\u5931\u8d25";
        isDownLoadFinished = true;
        AppLogger.logD(TAG, "----------->>>onResult()");
        int status = STATUS_KO;
        // Status 0 with the path only for a non-null path starting with file:; otherwise status 2
        // with the same fixed escaped text onError sends, e.g. a null filepath gives
        // reloadMessagePushPic(2,'...').
        if(null != filepath && isLocalFile(filepath)) {
            status = STATUS_OK;
            filePointer = filepath;
        }
        ((WidgetContainerForMMP) mHandlerHelper.getWidgetContainer())
        .loadJavaScript("messagePushView.reloadMessagePushPic("
                + status + ",'" + filePointer + "')");
     
    }
    
    /**
     * 隔一段时间后 重载图片failed刷新
     * @param delayed
     */
    public void reloadPic(long delayed) {
        // Each call posts this object again, so two calls before the first fires start two loads,
        // each with its own watchdog.
        mHandler.postDelayed(this, delayed);
    }
    @Override
    public void run() {
        // Reset before loading, so a finished flag left by an earlier load does not end the new
        // watchdog at its first check.
        isDownLoadFinished = false;
        PushUtil.loadPic(mContext, this, mNoticeItem);
        // The watchdog sleeps on a pool thread rather than on mHandler's thread.
        ThreadPool.executor.execute(new Runnable() {
            
            @Override
            public void run() {
                // 最多等待 8 秒，仍未加载完成则提示失败
                for(int i =0 ; i < 8 ; i++){
                    AppLogger.logD(TAG, "------>> 第"+i+"秒");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                    // Checked after each one-second sleep, so a load ending at 2.5 s stops the
                    // loop at the third check; an interrupt only cuts that sleep short, and the
                    // loop goes on.
                    if (isDownLoadFinished) {
                        return;
                    }
                }
                // onError is posted through mHandler, so the JavaScript call runs on that
                // handler's thread rather than on the pool thread.
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        onError("", 0);
                    }
                });
            }
        });
        
    }

}
