/*
 * Show the result page of the Bluetooth headset check inside the base view's body area. initViews
 * inflates the layout and caches its widgets, and the public setters then fill in the two support
 * rows. showSuccess and showFailure pick which of the two result panels is visible. The setters
 * and setButtonListener dereference fields that initViews assigns, so they only work after it has
 * run.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XImageView;

public class BluetoothResultView extends BluetoothBaseView {

	private XImageView orderSupportImage;

	private XImageView readSupportImage;

	private TextView orderSupportText;

	private TextView readSupportText;

	private TextView resultTips;

	private Button endButton;

	private Button shareButton;
	
	private TextView bodyTitle;
	
	private RelativeLayout successLayout, failLayout;
	
	private ImageView wakeTipsIcon;
	
	public BluetoothResultView(Context context) {
		super(context);
	}
	

	@Override
	protected void initViews() {
		// The layout is inflated straight into bodyLayout, which comes from the base class, so
		// every lookup below finds children of that container.
		View currentView = LayoutInflater.from(context).inflate(R.layout.viafly_bluetooth_result, bodyLayout);
		orderSupportImage = (XImageView) currentView.findViewById(R.id.bluetooth_order_support);
		readSupportImage = (XImageView) currentView.findViewById(R.id.bluetooth_read_support);

		orderSupportText = (TextView) currentView.findViewById(R.id.bluetooth_order_support_result);
		readSupportText = (TextView) currentView.findViewById(R.id.bluetooth_read_support_result);

		resultTips = (TextView) currentView.findViewById(R.id.bluetooth_result_tips);

		endButton = (Button) currentView.findViewById(R.id.bluetooth_end);
		shareButton = (Button) currentView.findViewById(R.id.bluetooth_share);
		
		bodyTitle=(TextView) currentView.findViewById(R.id.bluetooth_result_body_title);
		
		successLayout = (RelativeLayout) currentView.findViewById(R.id.bluetooth_result_success);
		failLayout = (RelativeLayout) currentView.findViewById(R.id.bluetooth_result_fail);
		
		wakeTipsIcon=(ImageView) currentView.findViewById(R.id.bluetooth_wake_tips_icon);
		// Tapping the wake tips icon only pops a short toast, through ResultToastClickListener.
		wakeTipsIcon.setOnClickListener(new ResultToastClickListener(this));
	}

	/**
	 * Both buttons share one listener, so the caller must tell them apart by view id.
	 */
	public void setButtonListener(View.OnClickListener listener) {
		endButton.setOnClickListener(listener);
		shareButton.setOnClickListener(listener);
	}

	@Override
	protected void initContent() {
		setTitle("检测结果");
	}

	@Override
	protected void initBody() {
	}

	public void setOrderSupportImage(String resourcePath) {
		orderSupportImage.setCustomSrc(resourcePath, 0);
	}

	@Override
	protected void initStep() {
		// INVISIBLE rather than GONE hides the step image but keeps its space in the layout.
		stepView.setVisibility(View.INVISIBLE);
	}

	public void setReadSupportImage(String resourcePath) {
		readSupportImage.setCustomSrc(resourcePath, 0);
	}

	public void setOrderSupportText(String text) {
		orderSupportText.setText(text);

	}


	/**
	 * showSuccess and showFailure always set the two panels to opposite states, so only one of
	 * them is on screen after either call.
	 */
	public void showSuccess(){
		successLayout.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);
	}
	
	public void setReadSupportText(String text) {
		readSupportText.setText(text);
	}
	
	public void showFailure(){
		successLayout.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
	}

}
