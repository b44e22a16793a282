/*
 * Receives press actions in the "PRESSACTION" extra of start intents and decides between short and
 * long presses. A first-down action starts a new Timer that runs a LongPressTask after 1000 ms. An
 * up action whose measured duration is under 1000 ms posts a short-press message to the
 * HeadsetMessageHandler. The static helpers give outside classes access to the private message,
 * media-key, tag and timer members. Media keys are routed by key code, and only play/pause and
 * hook lead to a broadcast.
 */
package com.iflytek.client.headset;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppLogger;
import unnamed.HeadsetManager;
import unnamed.HeadsetMessageHandler;
import unnamed.LongPressTask;

 public class HeadsetService extends Service{    
	 private String tag="HeadsetService-------->";
	 private Timer timer;	 
	 private TimerTask longPressTask;
	 public static final String KEY_FIRST_DOWN_ACTION="com.iflytek.viafly.KEY_FIRST_DOWN_ACTION";
	 public static final String KEY_UP_ACTION="com.iflytek.viafly.KEY_UP_ACTION";
	 //for dispatch mediakeyEvent
	 private static final int DISPATCHPRESS=100;	

	 private Handler handler=new HeadsetMessageHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		AppLogger.logInfo(tag,"Oncreate");
	}
		
	@Override
	public void onDestroy(){
		AppLogger.logInfo(tag,"OnDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onRebind(Intent intent){
		super.onRebind(intent);
	}
		 
	@Override
	public void onStart(Intent intent,int startId){
		AppLogger.logInfo(tag,"onStart");
		if(intent !=null){
			// A fresh task is made on every start, because a java.util.TimerTask can be scheduled
			// only once and rescheduling the same instance throws.
			initLongPressTask();
			Bundle bundle=intent.getExtras();
			String pressAction=bundle.getString("PRESSACTION");
			AppLogger.logInfo(tag, pressAction);
			handlePressAction(pressAction);
			super.onStart(intent,startId);
		}
	}

	@Override
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}	
	
	private void initLongPressTask(){
		longPressTask= new LongPressTask(this);
	} 
	
	private void handlePressAction(String pressAction) {		
		if(pressAction !=null ){
			if(pressAction.equals(KEY_FIRST_DOWN_ACTION)){
				AppLogger.logInfo(tag,"firstDownAndUpReceiver || keyfirstDown");	
				// Each first-down gets its own Timer, and getTimer exposes the latest one to other
				// classes.
				this.timer=new Timer();
				timer.schedule(longPressTask,1000);	
			}else if(pressAction.equals(KEY_UP_ACTION)){
				AppLogger.logInfo(tag,"firstDownAndUpReceiver || keyup");	
				// The duration comes from the start and end times that the receiver stored: for
				// example, 1200 ms down to 1500 ms up gives 300, a short press. A duration of 1000
				// or more sends nothing from this branch.
				if(HeadsetManager.getInstance().getDuration()<1000){
					AppLogger.logInfo(tag,"handleAction || shortPress");
					sendPressMessage(false, DISPATCHPRESS);
				}
			}
		}
	}
	
	/**
	 * The press kind goes in the message bundle under "isLongPress", and whichHandle becomes
	 * msg.what so the handler can choose its branch.
	 */
	private void sendPressMessage(boolean isLongPress,int whichHandle){
		Bundle bundle=new Bundle();
		bundle.putBoolean("isLongPress", isLongPress);
		Message msg=Message.obtain();
		msg.what=whichHandle;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	public static void dispatchPress(HeadsetService headsetService,boolean isLongPress,int whichHandle){
		headsetService.sendPressMessage(isLongPress, whichHandle);
	}
	
	/**
	 * Next and previous keys are only logged, and keys not listed fall to the default log.
	 */
	private void handleMediaKey(int keyCode,boolean isLongPress){
		switch(keyCode){
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			if(isLongPress){
				AppLogger.logInfo(tag,"KEYCODE_MEDIA_NEXT_LongPress");	
			}else{
				AppLogger.logInfo(tag,"KEYCODE_MEDIA_NEXT_ShortPress");		
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			if(isLongPress){
				AppLogger.logInfo(tag,"KEYCODE_MEDIA_PREVIOUS_LongPress");	
			}else{
				AppLogger.logInfo(tag,"KEYCODE_MEDIA_PREVIOUS_ShortPress");		
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
			handleShortPress(isLongPress);
			break;
		default:
			AppLogger.logInfo(tag,"headset other button");
		}
	}
	/**
	 * Acts only on short presses, and broadcasts SHORT_PRESS_ACTION only when the manager reports
	 * that it is neither connected nor pressed.
	 */
	private void handleShortPress(boolean isLongPress) {
		if(!isLongPress){
			AppLogger.logInfo(tag,"shortPress");	
			if(!HeadsetManager.getInstance().isConnected()){
				AppLogger.logInfo(tag,"in iflytek home");
				if(!HeadsetManager.getInstance().isPressed()){
					Intent intent=new Intent("com.iflytek.viafly.SHORT_PRESS_ACTION");
					AppLogger.logInfo(tag,"send "+intent.toString());
					sendBroadcast(intent);
				}
			}
		}
	}
	public static void dispatchMediaKey(HeadsetService headsetService,int keyCode,boolean isLongPress){
		headsetService.handleMediaKey(keyCode, isLongPress);
	}
	public static String getTag(HeadsetService headsetService){
		return headsetService.tag;
	}
	public static Timer getTimer(HeadsetService headsetService){
		return headsetService.timer;
	}
}
