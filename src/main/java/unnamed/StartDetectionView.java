/*
 * Show the first page of the Bluetooth check: inflate a body containing a start button, show the
 * app icon and set the first step image. The caller gets the button from getStartButton to attach
 * its own handler.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.iflytek.viafly.R;

public class StartDetectionView extends BluetoothBaseView {
	
	private Button startButton;

	public StartDetectionView(Context context) {
		super(context);
	}
	
	@Override
	protected void initViews()
	{
		View startView = LayoutInflater.from(context).inflate(R.layout.viafly_bluetooth_start_detection,bodyLayout);
		startButton = (Button) startView.findViewById(R.id.bluetooth_start_detection);
		
		setAppIconVisibility(View.VISIBLE);
	}

	@Override
	protected void initContent() {
	
	}

	@Override
	protected void initBody() {
		
	}

	@Override
	protected void initStep() {
		stepView.setCustomSrc("image.bluetooth_wait_01", 0);
	}
	
	/**
	 * Returns null until initViews has run.
	 */
	public Button getStartButton(){
		return startButton;
	}

}
