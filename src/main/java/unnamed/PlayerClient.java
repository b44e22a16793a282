/*
 * Client side of the media player service: it binds to WidgetMediaPlayerService, and
 * PlayerServiceConnection fills or clears the service field as the binding connects or drops.
 * Before the binding completes, play retries through RetryPlayTask every 200 ms and stop does
 * nothing. release stops playback, resets the proxy and unbinds.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.iflytek.viafly.dialogmode.player.WidgetMediaPlayerService;

public class PlayerClient {
	WidgetMediaPlayerService service = null;
	private Context context;
	
	private boolean bound = false;
	private PlayerServiceConnection connection = null;

	static final String TAG = PlayerClient.class.getSimpleName();
	
	/**
	 * Counts delayed play retries and is never reset, so once five have run, later play calls made
	 * before the service connects are dropped.
	 */
	long retryCount = 0;
	
	public PlayerClient(Context context){
		this.context = context;
	}
	
	private void bindPlayerService(){
		if(!this.bound){
		    Intent playerServiceIntent = new Intent(this.context, WidgetMediaPlayerService.class);
            this.connection = new PlayerServiceConnection(this);
            this.bound = this.context.bindService(playerServiceIntent, this.connection, Context.BIND_AUTO_CREATE);
            if(!this.bound){
            	Log.w(TAG, "bind DialogModePlayerService fail");
            }
		}
	}
	
	private void unbindPlayerService(){
		if(this.bound){
			this.bound = false;
			this.context.unbindService(this.connection);
		}
	}
	
	/**
	 * 开启媒体播放服务。<br>
	 */
	public void startService(){
		if(this.service == null){
			this.bindPlayerService();
			WidgetProxyManager.getInstance(context).onNetworkChanged();
		}
	}

	public void play(String path){
		if(this.service != null){
			if(BluetoothManager.peekInstance().isConnected()){
				BluetoothManager.peekInstance().startRecognition();
			}
			this.service.play(path);
		}else{
			// new Handler() uses the calling thread's Looper, so play must be called on a thread
			// that has one.
			Handler handler = new Handler();
			handler.postDelayed(new RetryPlayTask(this, path), 200);
		}
	}
	


	/**
	 * 停止播放
	 */
	public void stop(){
		if (this.service != null
				&& this.service.getCurrentState() != PlayerState.UNINIT
				&& this.service.getCurrentState() != PlayerState.READY) {
			AppLogger.logDebug(TAG, "stop player");
			this.service.stopPlayback();
			if (BluetoothManager.peekInstance().isConnected()) {
				BluetoothManager.peekInstance().stopRecognition();
			}
		}
	}

	/**
	 * 释放所有的相关服务对象
	 */
	public void release(){
		if (this.service != null) {
			this.service.stopPlayback();
		}
		WidgetProxyManager.getInstance(this.context).resetProxy();
		this.unbindPlayerService();
	}
}
