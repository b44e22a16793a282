/*
 * Shows the read-test screen with heard and not-heard buttons and speaks a fixed test sentence
 * through the speech proxy, repeating it until stopPlayback is called.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.iflytek.viafly.R;

public class BluetoothReadView extends BluetoothBaseView{
	boolean keepPlaying = true;
	/**
	 * No initializer here: initViews sets both buttons during the superclass constructor, and an
	 * initializer would reset them afterwards.
	 */
	private Button heardButton;
    private Button notHeardButton;
	SpeechServiceProxy player;
	
	PlayCallback playCallback = new BluetoothReadCallback(this);
	
	public BluetoothReadView(Context context)
	{
		super(context);
		// player is set only after super returns, so the init hooks cannot speak.
		player =  new SpeechServiceProxy(context);
	}
	
	

	final String getBroadcastText() {
		return "您有短信来自张三，我马上就到" + "[p300]" + "[p300]";
	}
	


    @Override
    protected void initViews() {
		View view=LayoutInflater.from(context).inflate(R.layout.viafly_bluetooth_read, bodyLayout);
        heardButton= (Button) view.findViewById(R.id.bluetooth_heard_confirm);
        notHeardButton=(Button) view.findViewById(R.id.bluetooth_not_heard_confirm);
	}
	
	public void setButtonListener(View.OnClickListener listener)
	{
		heardButton.setOnClickListener(listener );
        notHeardButton.setOnClickListener(listener);
	}

	
	
	
    @Override
    protected void initContent() {
    	setTitle("播报检测");
    }
	@Override
    protected void initBody() {
	}
	
	@Override
	protected void initStep()
	{
		this.stepView.setCustomSrc("image.bluetooth_wait_03", 0);
	}
	
	public void startPlayback()
	{
		player.speak(getBroadcastText(),null, playCallback); 
	}
	    

	
	public void stopPlayback()
	{
		// Clearing the flag first stops the completion callback from starting another round once
		// the current speech ends or is stopped.
		keepPlaying = false;
		if (player.isSpeaking(playCallback)) {
			player.stopSpeak(playCallback);
		}
	} 
}
